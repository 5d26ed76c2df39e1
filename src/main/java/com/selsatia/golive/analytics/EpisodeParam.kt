/*
 * Parameter names attached to episode opened, viewed and downloaded events; the id and name keys
 * share their values with Param.
 */
package com.selsatia.golive.analytics

class EpisodeParam {
    companion object {
        const val EPISODE_ID = "id"
        const val EPISODE_NAME = "name"
        const val EPISODE_SEASON_NUMBER = "season_number"
        const val EPISODE_SEASON_TITLE = "season_title"
        const val SERIES_NAME = "series_name"
        const val SERIES_ID = "series_id"
    }
}
