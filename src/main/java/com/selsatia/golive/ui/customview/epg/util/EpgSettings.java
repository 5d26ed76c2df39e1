/*
 * Collects the guide's layout sizes in pixels. All sizes except the view width come from dimension
 * resources, read once in the constructor. The view width comes from the caller, and the programs
 * area is whatever the channel column leaves of it. Zoom limits run from 1 to 8, and the default
 * equals the minimum.
 */
package com.selsatia.golive.ui.customview.epg.util;

import android.content.Context;

import com.selsatia.golive.R;

public class EpgSettings {
    public static final float ZOOM_MIN = 1f;
    public static final float ZOOM_MAX = 8f;
    public static final float ZOOM_DEFAULT = ZOOM_MIN;

    private final int channelsColumnWidth;
    private final int timebarHeight;
    private final int datebarHeight;
    private final int channelRowHeight;
    private int epgViewWidth;
    private int headerbarSumHeight;
    private int footerLoadingHeight;
    private final int livePointLineWidth;

    /**
     * Needs a Context whose resources define every dimension read below; getDimensionPixelSize
     * converts each one to whole pixels.
     */
    public EpgSettings(Context context, int epgViewWidth) {
        this.epgViewWidth = epgViewWidth;

        channelsColumnWidth = context.getResources().getDimensionPixelSize(R.dimen.epg_channel_layout_width);
        timebarHeight = context.getResources().getDimensionPixelSize(R.dimen.epg_time_bar_layout_height);
        datebarHeight = context.getResources().getDimensionPixelSize(R.dimen.epg_date_bar_layout_height);
        channelRowHeight = context.getResources().getDimensionPixelSize(R.dimen.epg_channel_layout_height);
        // Shadow and divider heights are only needed for the header sum, so they are not kept as
        // fields.
        int timeBarShadowHeight = context.getResources().getDimensionPixelSize(R.dimen.epg_time_bar_shadow_height);
        int headerDividedHeight = context.getResources().getDimensionPixelSize(R.dimen.epg_header_bottom_divider_height);
        // Header height is date bar plus time bar plus shadow plus divider; for example 40 + 32 +
        // 4 + 1 gives 77 px.
        headerbarSumHeight = getDatebarHeight() + getTimebarHeight() + timeBarShadowHeight + headerDividedHeight;
        footerLoadingHeight = context.getResources().getDimensionPixelSize(R.dimen.epg_footer_loading_layout_height);
        livePointLineWidth = context.getResources().getDimensionPixelSize(R.dimen.epg_live_point_line_view_width);
    }

    public int getChannelRowHeight() {
        return channelRowHeight;
    }

    /**
     * With a view width of 1080 px and a channel column of 240 px, the programs area is 840 px;
     * this can go negative if the view is narrower than the column.
     */
    public int getProgramsAreaWidth() {
        return getEpgViewWidth() - channelsColumnWidth;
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
