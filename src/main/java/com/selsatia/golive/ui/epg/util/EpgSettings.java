/*
 * Holds the pixel sizes the EPG layout uses: most come from dimension resources read once in the
 * constructor, and the overall view width comes from the caller. From these it derives the width
 * left for programmes and the total height of the header stack above the rows. Nothing is
 * recomputed after construction.
 */
package com.selsatia.golive.ui.epg.util;

import android.content.Context;

import com.selsatia.golive.R;

public class EpgSettings {

    private final int channelsColumnWidth;

    private final int timebarHeight;

    private final int datebarHeight;

    private final int channelRowHeight;

    private int headerbarSumHeight;

    private int footerLoadingHeight;

    private final int livePointLineWidth;

    private int epgViewWidth;

    /**
     * Zoom factors, where 1 is the unzoomed scale; the default equals the minimum.
     */
    public static final float ZOOM_DEFAULT = 1f;

    public static final float ZOOM_MIN = 1;

    public static final float ZOOM_MAX = 8.0f;

    public EpgSettings(Context context, int epgViewWidth) {
        this.epgViewWidth = epgViewWidth;

        // getDimensionPixelSize converts each resource dimension to whole pixels for the current
        // display.
        channelsColumnWidth = context.getResources().
                getDimensionPixelSize(R.dimen.epg_channel_layout_width);
        timebarHeight = context.getResources().
                getDimensionPixelSize(R.dimen.epg_time_bar_layout_height);
        datebarHeight = context.getResources().
                getDimensionPixelSize(R.dimen.epg_date_bar_layout_height);
        channelRowHeight = context.getResources().
                getDimensionPixelSize(R.dimen.epg_channel_layout_height);
        int timeBarShadowHeight = context.getResources().
                getDimensionPixelSize(R.dimen.epg_time_bar_shadow_height);
        int bottomDividerH =  context.getResources().
                getDimensionPixelSize(R.dimen.epg_header_bottom_divider_height);

        // Relies on datebarHeight and timebarHeight already being set just above; for example, 40
        // + 50 + 4 + 1 gives a 95 px header.
        headerbarSumHeight = getDatebarHeight() + getTimebarHeight() +
                timeBarShadowHeight + bottomDividerH;
        footerLoadingHeight = context.getResources().
                getDimensionPixelSize(R.dimen.epg_footer_loading_layout_height);
        livePointLineWidth = context.getResources().
                getDimensionPixelSize(R.dimen.epg_live_point_line_view_width);
    }

    public int getChannelRowHeight() {
        return channelRowHeight;
    }

    /**
     * A 1080 px view with a 240 px channel column leaves 840 px; a view narrower than the column
     * gives a negative width.
     */
    public int getProgramsAreaWidth() {
        return epgViewWidth - channelsColumnWidth;
    }

    public int getEpgViewWidth() {
        return epgViewWidth;
    }

    public int getChannelsColumnWidth() {
        return channelsColumnWidth;
    }

    public int getDatebarHeight() {
        return datebarHeight;
    }

    public int getTimebarHeight() {
        return timebarHeight;
    }

    public int getHeaderbarHeight() {
        return headerbarSumHeight;
    }

    public int getFooterLoadingHeight() {
        return footerLoadingHeight;
    }

    public int getLivePointLineWidth() {
        return livePointLineWidth;
    }
}
