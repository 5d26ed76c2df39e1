/*
 * Holds app-wide feature switches as static properties backed by the persisted Settings, with
 * fixed values for connected apps (off) and video quality (on).
 */
package com.selsatia.golive.data

import com.selsatia.golive.App

class FeatureConfig private constructor() {

    companion object {
        private const val FEATURE_LIVE = "feature_live"
        private const val FEATURE_MOVIES = "feature_vod"
        private const val FEATURE_TV_SERIES = "feature_tv_series"
        private const val FEATURE_D2G = "feature_d2g"

        /**
         * Resolved once, on first access to the companion, from the application context; every
         * toggle reads and writes through it.
         */
        private val settings: Settings = Settings.getInstance(App.getContext())

        /**
         * Live and movies default to enabled when nothing is stored; TV series and D2G default to
         * disabled.
         */
        var isFeatureLiveEnabled: Boolean
            get() = settings.isFeatureEnabled(FEATURE_LIVE, true)
            set(isEnabled) {
                settings.setFeatureEnabled(FEATURE_LIVE, isEnabled)
            }

        var isFeatureMoviesEnabled: Boolean
            get() = settings.isFeatureEnabled(FEATURE_MOVIES, true)
            set(isEnabled) {
                settings.setFeatureEnabled(FEATURE_MOVIES, isEnabled)
            }

        var isFeatureTvSeriesEnabled: Boolean
            get() = settings.isFeatureEnabled(FEATURE_TV_SERIES, false)
            set(isEnabled) {
                settings.setFeatureEnabled(FEATURE_TV_SERIES, isEnabled)
            }

        var isFeatureD2gEnabled: Boolean
            get() = settings.isFeatureEnabled(FEATURE_D2G, false)
            set(isEnabled) {
                settings.setFeatureEnabled(FEATURE_D2G, isEnabled)
            }

        val isFeatureConnectedAppsEnabled: Boolean
            get() = false

        val isFeatureVideoQualityEnabled: Boolean
            get() = true
    }

    /**
     * Instantiation is blocked twice: the constructor is private, and reflective calls still hit
     * this throw.
     */
    init {
        throw IllegalAccessError("Utility class")
    }
}
