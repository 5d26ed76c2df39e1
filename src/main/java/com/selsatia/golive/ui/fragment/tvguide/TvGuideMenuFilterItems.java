package com.selsatia.golive.ui.fragment.tvguide;

import androidx.annotation.IdRes;
import androidx.annotation.StringRes;

import com.selsatia.golive.R;

/**
 * Items of the tv guide filter popup. The id is the menu item resource id, which is also the value
 * stored in Settings for the selected filter.
 */
public enum TvGuideMenuFilterItems {
    /** Only the channels of the user's subscription. */
    SUBSCRIPTION_CHANNELS(R.id.tvguide_filter_menu_item_subscription_channels,
            R.string.tvguide_filter_subscription_channels),
    /** Subscribed channels followed by the non-entitled ones. */
    ALL_CHANNELS(R.id.tvguide_filter_menu_item_all_channels, R.string.tvguide_filter_all_channels);

    private final int id;
    private final int titleRes;

    TvGuideMenuFilterItems(@IdRes int id, @StringRes int titleRes) {
        this.id = id;
        this.titleRes = titleRes;
    }

    public int getId() {
        return id;
    }

    public int getTitleRes() {
        return titleRes;
    }
}
