/*
 * Maps between time and horizontal pixels for the EPG. The constructor takes the programmes area
 * width from EpgSettings and sets a static viewport duration scaled to that width. resetBoundaries
 * then derives milliseconds per pixel and the total grid width from the provider's total duration,
 * and the conversion methods all divide or multiply by that one ratio. A new zoom only takes
 * effect once resetBoundaries runs again after setAdapterZoom. getEventItem separately builds an
 * EventItem from a channel, a programme and its response data.
 */
package com.selsatia.golive.ui.epg.util;

import android.util.DisplayMetrics;

import com.selsatia.golive.App;
import com.selsatia.golive.R;
import com.selsatia.golive.data.model.EpgEventResponse;
import com.selsatia.golive.model.EventItem;
import com.selsatia.golive.ui.epg.EpgProvider;
import com.selsatia.golive.ui.epg.model.EpgItemChannel;
import com.selsatia.golive.ui.epg.model.EpgItemProgram;

/**
 * Calculates bounds for EPG views
 * which is dependent on zoom and device type.
 */
public class EpgUtil {
    /**
     * Static and rewritten by every constructor call, so all instances share the value from the
     * most recently built one.
     */
    private static long HOURS_IN_VIEWPORT_MILLS;
    private double adapterZoom = 1;
    private String TAG = EpgUtil.class.getName();
    private EpgProvider epgProvider;
    private double millsPerPixel;
    private int totalWidth;
    private int programsAreaViewWidthPx;
    private final EpgSettings epgSettings;

    public EpgUtil(EpgProvider epgProvider, EpgSettings epgSettings) {
        this.epgProvider = epgProvider;
        this.epgSettings = epgSettings;

        programsAreaViewWidthPx = this.epgSettings.getProgramsAreaWidth();

        determineHoursInViewport(epgSettings, programsAreaViewWidthPx);

        resetBoundaries();
    }

    private static synchronized void determineHoursInViewport(
            EpgSettings epgSettings, int programsAreaViewWidthPx) {
        DisplayMetrics metrics = App.getContext().getResources().getDisplayMetrics();
        float PIXEL_DENSITY = metrics.density;
        // Phones start from 1.5 hours against a 375 dp reference width, and other devices from 3
        // hours against 1024 dp, each reference reduced by the channel column in dp. Example: at
        // density 2, a 160 px column (80 dp) and an 885 px area (442.5 dp) give 5,400,000 × 442.5
        // / 295, about 8,100,000 ms.
        if (App.getContext().getResources().getBoolean(R.bool.device_is_phone)) {
            HOURS_IN_VIEWPORT_MILLS = (60 * 60 * 1000) * 3/2;
            float iPhone6ScreenWidth = 375 -
                    ((float) epgSettings.getChannelsColumnWidth() / PIXEL_DENSITY);
            HOURS_IN_VIEWPORT_MILLS = (long) (HOURS_IN_VIEWPORT_MILLS *
                    ((float) programsAreaViewWidthPx / PIXEL_DENSITY) / iPhone6ScreenWidth);
        } else {
            HOURS_IN_VIEWPORT_MILLS = 3 * 60 * 60 * 1000;
            float iPad2ScreenWidth =
                    1024 - ((float) epgSettings.getChannelsColumnWidth() / PIXEL_DENSITY);
            HOURS_IN_VIEWPORT_MILLS = (long) (HOURS_IN_VIEWPORT_MILLS *
                    ((float) programsAreaViewWidthPx / PIXEL_DENSITY) / iPad2ScreenWidth);
        }
    }

    public int getXFrom(long timestamp) {
        // Truncates toward zero: at 9000 ms per pixel, 30 minutes after the EPG start (1,800,000
        // ms) maps to x = 200; earlier times give a negative x.
        return (int)((timestamp - epgProvider.getEpgStart()) / millsPerPixel);
    }

    public long getMillsAtX(int x) {
        return epgProvider.getEpgStart() + (long)(x * millsPerPixel);
    }

    private double getHoursInViewportMillis() {
        return HOURS_IN_VIEWPORT_MILLS / getAdapterZoom();
    }

    private double calculateMillisPerPixel() {
        // Example: 5,400,000 ms at zoom 2 over 600 px gives 2,700,000 / 600 = 4500 ms per pixel.
        return getHoursInViewportMillis() / programsAreaViewWidthPx;
    }

    public void resetBoundaries() {
        millsPerPixel = calculateMillisPerPixel();
        // A 24-hour EPG at 9000 ms per pixel spans 9600 px, plus the channel column width.
        totalWidth = (int)(epgProvider.getTotalDuration() / millsPerPixel) +
                epgSettings.getChannelsColumnWidth();
    }

    public int getEventWidth(long millsDuration) {
        return (int) (millsDuration / millsPerPixel);
    }

    public int getTotalWidth() {
        return totalWidth;
    }

    public double getAdapterZoom() {
        return adapterZoom;
    }

    /**
     * Only stores the factor; call resetBoundaries afterwards, or the pixel mappings keep the old
     * scale.
     */
    public void setAdapterZoom(double adapterZoom) {
        this.adapterZoom = adapterZoom;
    }

    public double getZoomForViewPortMillis(long viewportMillis) {
        // Inverse of the viewport rule: asking for 2,700,000 ms when the base viewport is
        // 5,400,000 ms returns zoom 2.
        return HOURS_IN_VIEWPORT_MILLS / (double)viewportMillis;
    }

    /**
     * The channel id, logo and name come from the channel item, the times and title from the
     * programme item, and the description, preview, dash and CDN values from the response.
     */
    public static EventItem getEventItem(EpgItemChannel channelItem, EpgItemProgram programItem,
         EpgEventResponse programItemResponse) {
        EventItem item = new EventItem();
        item.setChannelId(channelItem.getId());
        item.setLogo(channelItem.getImageUrl());
        item.setChannelName(channelItem.getName());
        item.setId(programItem.getId());
        item.setTitle(programItem.getTitle());
        item.setDescription(programItemResponse.getDescription());
        item.setStart(programItem.getStart());
        item.setStop(programItem.getEnd());
        item.setExpiryTime(programItem.getExpirationTime());
        item.setThumbUrl(programItemResponse.getPreviewUrl());
        item.setDash(programItemResponse.getDashUrl());
        item.setCdn(programItemResponse.getCdn());
        return item;
    }

}
