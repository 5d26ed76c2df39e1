/*
 * Maps between guide time and horizontal pixels. A static base viewport span is derived from
 * device type and screen widths. Dividing it by the zoom gives milliseconds per pixel, from which
 * x positions, event widths and the total scrollable width are computed. After changing the zoom,
 * callers must call resetBoundaries, because setAdapterZoom alone does not recompute the scale. It
 * also builds catch-up EventItems from guide data.
 */
package com.selsatia.golive.ui.customview.epg.util;

import com.selsatia.golive.App;
import com.selsatia.golive.R;
import com.selsatia.golive.data.model.EpgEventResponse;
import com.selsatia.golive.model.EventItem;
import com.selsatia.golive.model.PlayerMode;
import com.selsatia.golive.ui.customview.epg.EpgProvider;
import com.selsatia.golive.ui.customview.epg.model.EpgItemChannel;
import com.selsatia.golive.ui.customview.epg.model.EpgItemProgram;

public class EpgUtil {
    private EpgProvider epgProvider;
    private final EpgSettings epgSettings;
    private double millsPerPixel;
    private int totalWidth;
    private int programsAreaViewWidthPx;

    private double adapterZoom = EpgSettings.ZOOM_DEFAULT;

    private String TAG = EpgUtil.class.getName();

    /**
     * Static, so every instance shares the value most recently computed by any constructor.
     */
    private static long HOURS_IN_VIEWPORT_MILLS;

    public EpgUtil(EpgProvider epgProvider, EpgSettings epgSettings) {
        this.epgProvider = epgProvider;
        this.epgSettings = epgSettings;
        programsAreaViewWidthPx = epgSettings.getProgramsAreaWidth();
        determineHoursInViewport(epgSettings, programsAreaViewWidthPx);
        resetBoundaries();
    }

    /**
     * The base span is scaled by how wide the programs area is compared with a reference screen
     * width minus the channel column, both in dp. On a phone with density 2, a 160 px column (80
     * dp) and a 590 px area (295 dp): 375 - 80 = 295, so the ratio is 1 and the span stays 90
     * minutes.
     */
    private static synchronized void determineHoursInViewport(EpgSettings epgSettings, int programsAreaViewWidthPx) {
        float scale = App.getContext().getResources().getDisplayMetrics().density;

        if (App.getContext().getResources().getBoolean(R.bool.device_is_phone)) {
            HOURS_IN_VIEWPORT_MILLS = 1000 * 60 * 90; //90 mins
            float applicationMenuWidthDp = 375f;
            float epgChannelColumnWidthDp = epgSettings.getChannelsColumnWidth() / scale;
            float visitedApplicationMenuWidthDp = applicationMenuWidthDp - epgChannelColumnWidthDp;
            HOURS_IN_VIEWPORT_MILLS = (long) (HOURS_IN_VIEWPORT_MILLS * (programsAreaViewWidthPx / scale) / visitedApplicationMenuWidthDp);
        } else {
            HOURS_IN_VIEWPORT_MILLS = 1000 * 60 * 180; //180 mins
            float applicationMenuWidthDp = 1024f;
            float epgChannelColumnWidthDp = epgSettings.getChannelsColumnWidth() / scale;
            float visitedApplicationMenuWidthDp = applicationMenuWidthDp - epgChannelColumnWidthDp;
            HOURS_IN_VIEWPORT_MILLS = (long) (HOURS_IN_VIEWPORT_MILLS * (programsAreaViewWidthPx / scale) / visitedApplicationMenuWidthDp);
        }
    }

    /**
     * Offset from the guide start divided by the scale, truncated toward zero; times before the
     * start give negative x.
     */
    public int getXFrom(long millis) {
        return (int) ((millis - epgProvider.getEpgStart()) / millsPerPixel);
    }

    /**
     * Inverse of getXFrom, apart from the truncation done there.
     */
    public long getMillsAtX(int x) {
        return epgProvider.getEpgStart() + (long) (x * millsPerPixel);
    }

    private double getHoursInViewportMillis() {
        return HOURS_IN_VIEWPORT_MILLS / getAdapterZoom();
    }

    /**
     * At zoom 1 a 5,400,000 ms span over 590 px gives about 9152.5 ms per pixel; zoom 2 halves
     * that.
     */
    private double calculateMillisPerPixel() {
        return getHoursInViewportMillis() / programsAreaViewWidthPx;
    }

    /**
     * Must run again after setAdapterZoom or any provider change, because the scale and total
     * width are cached. The total width adds the channel column to the pixel width of the whole
     * guide duration.
     */
    public void resetBoundaries() {
        millsPerPixel = calculateMillisPerPixel();
        totalWidth = (int) (epgProvider.getTotalDuration() / millsPerPixel) + epgSettings.getChannelsColumnWidth();
    }

    /**
     * Converts a duration to pixels, truncating; for example 1,800,000 ms at 9152.5 ms per pixel
     * is 196 px.
     */
    public int getEventWidth(long mills) {
        return (int) (mills / millsPerPixel);
    }

    public int getTotalWidth() {
        return totalWidth;
    }

    public double getAdapterZoom() {
        return adapterZoom;
    }

    public void setAdapterZoom(double adapterZoom) {
        this.adapterZoom = adapterZoom;
    }

    /**
     * Returns the zoom that shows the given span. For a 5,400,000 ms base, asking for 2,700,000 ms
     * gives 2. Because this is double division, 0 gives infinity instead of throwing.
     */
    public double getZoomForViewPortMillis(long viewPortMillis) {
        return ((double) HOURS_IN_VIEWPORT_MILLS) / viewPortMillis;
    }

    /**
     * Combines the channel, the program and the event response into an EventItem that is always
     * set to catch-up mode.
     */
    public static EventItem getEventItem(EpgItemChannel epgItemChannel, EpgItemProgram epgItemProgram, EpgEventResponse epgEventResponse) {
        EventItem eventItem = new EventItem();

        eventItem.setChannelId(epgItemChannel.getId());
        eventItem.setLogo(epgItemChannel.getImageUrl());
        eventItem.setChannelName(epgItemChannel.getName());
        eventItem.setPlayerMode(PlayerMode.CATCHUP);
        eventItem.setId(epgItemProgram.getId());
        eventItem.setTitle(epgItemProgram.getTitle());
        eventItem.setDescription(epgEventResponse.getDescription());
        eventItem.setStart(epgItemProgram.getStart());
        eventItem.setStop(epgItemProgram.getEnd());
        eventItem.setExpiryTime(epgItemProgram.getExpirationTime());
        eventItem.setThumbUrl(epgEventResponse.getPreviewUrl());
        eventItem.setDash(epgEventResponse.getDashUrl());
        eventItem.setCdn(epgEventResponse.getCdn());

        return eventItem;
    }
}
