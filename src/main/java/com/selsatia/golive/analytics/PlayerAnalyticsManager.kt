/*
 * Reports player activity to an analytics service as named events with matching name and value
 * arrays. A channel passed to startTrackEvent is remembered, and if it is a movie, catchup or
 * series episode it triggers an opened event and arms a flag. checkIfEventWatched then sends the
 * matching viewed event at most once per arming. Download events go out directly without touching
 * that state.
 */
package com.selsatia.golive.analytics

import com.selsatia.golive.data.model.vod.VodDetailsResponse
import com.selsatia.golive.domain.service.FirebaseAnalyticsService
import com.selsatia.golive.model.Channel
import com.selsatia.golive.model.PlayerMode
import com.selsatia.golive.model.vod.downloads.DownloadedEpisode

class PlayerAnalyticsManager {
    /**
     * Channel from the last startTrackEvent call that got past its two early returns;
     * checkIfEventWatched reads it to choose and fill the viewed event.
     */
    private var previousChannel: Channel? = null

    private var firebaseAnalyticsService: FirebaseAnalyticsService? = null

    /**
     * True only between an opened event being sent and the first checkIfEventWatched(true) that
     * follows; each later startTrackEvent call clears or re-arms it.
     */
    private var isTrackingEvent: Boolean = false
    companion object {
        @JvmStatic
        var instance: PlayerAnalyticsManager? = null
            get() = field ?: PlayerAnalyticsManager().also {
                field = it
            }
            private set
    }

    /**
     * Passing null, or never calling this, makes every method return without sending anything or
     * changing state.
     */
    fun setFirebaseAnalyticsService(firebaseAnalyticsService: FirebaseAnalyticsService?) {
        this.firebaseAnalyticsService = firebaseAnalyticsService
    }

    fun startTrackEvent(trackChannel: Channel) {
        firebaseAnalyticsService?.let { firebaseAnalyticsService ->
            if (previousChannel != null && trackChannel.event == null && previousChannel!!.event == null) {
                // Reached when a channel is already remembered and neither it nor the new one has
                // an event; previousChannel keeps its old value. On the first call previousChannel
                // is null, so this check never stops it.
                isTrackingEvent = false
                return
            }

            // The same channel with the same event is already being tracked
            if (trackChannel == previousChannel && trackChannel.event == previousChannel?.event) {
                // Returning here also disarms the flag, so reopening the same channel and event
                // sends no second opened event and drops any pending viewed event.
                isTrackingEvent = false
                return
            }

            // Stored before a branch is chosen, so a channel matching no branch, or a series
            // channel without an event, still becomes previousChannel.
            previousChannel = trackChannel
            // Branch order settles overlaps: the movie id beats catchup mode, which beats the
            // series id. Example: a CATCHUP channel with an ordinary id sends catchup_opened with
            // channel id, channel name, event id and event title, then arms the flag.
            isTrackingEvent = when {
                trackChannel.id == "vod_channel_id" -> {
                    firebaseAnalyticsService.sendEvent(
                        Event.MOVIE_OPENED,
                        arrayOf(Param.ID, Param.NAME),
                        arrayOf(
                            trackChannel.event!!.id,
                            trackChannel.event!!.title
                        )
                    )
                    true
                }

                trackChannel.playerMode == PlayerMode.CATCHUP -> {
                    firebaseAnalyticsService.sendEvent(
                        Event.CATCHUP_OPENED,
                        arrayOf(Param.CHANNEL_ID, Param.CHANNEL_NAME, Param.ID, Param.NAME),
                        arrayOf(
                            trackChannel.id,
                            trackChannel.name,
                            trackChannel.event!!.id,
                            trackChannel.event!!.title
                        )
                    )
                    true
                }

                trackChannel.id == "tv_series_channel_id" -> {
                    // A series channel without an event returns here with the flag cleared, after
                    // previousChannel was already replaced.
                    val eventToTack = trackChannel.event ?: run { isTrackingEvent = false; return }

                    firebaseAnalyticsService.sendEvent(
                        Event.EPISODE_OPENED,
                        arrayOf(
                            EpisodeParam.EPISODE_ID,
                            EpisodeParam.EPISODE_NAME,
                            EpisodeParam.EPISODE_SEASON_NUMBER,
                            EpisodeParam.EPISODE_SEASON_TITLE,
                            EpisodeParam.SERIES_NAME,
                            EpisodeParam.SERIES_ID
                        ),
                        arrayOf(
                            eventToTack.id,
                            eventToTack.title,
                            eventToTack.seasonNumber,
                            eventToTack.seasonTitle,
                            eventToTack.seriesName,
                            eventToTack.seriesId
                        )
                    )

                    true
                }

                else -> false
            }
        }
    }

    /**
     * Example: after catchup_opened, a first call with true sends catchup_viewed and a second call
     * with true sends nothing.
     */
    fun checkIfEventWatched(isWatched: Boolean) {
        firebaseAnalyticsService?.let { firebaseAnalyticsService ->
            previousChannel?.let { channel ->
                if (isTrackingEvent && isWatched) {
                    // Cleared before sending, so repeated calls cannot report the same viewing
                    // twice.
                    isTrackingEvent = false
                    when {
                        channel.id == "vod_channel_id" -> {
                            firebaseAnalyticsService.sendEvent(
                                Event.MOVIE_VIEWED,
                                arrayOf(Param.ID, Param.NAME),
                                arrayOf(
                                    channel.event!!.id,
                                    channel.event!!.title
                                )
                            )
                        }

                        // Unlike episode_opened, these values come from the first entry of
                        // programs rather than from event, so programs must not be empty here.
                        channel.id == "tv_series_channel_id" -> {
                            firebaseAnalyticsService.sendEvent(
                                Event.EPISODE_VIEWED,
                                arrayOf(
                                    EpisodeParam.EPISODE_ID,
                                    EpisodeParam.EPISODE_NAME,
                                    EpisodeParam.EPISODE_SEASON_NUMBER,
                                    EpisodeParam.EPISODE_SEASON_TITLE,
                                    EpisodeParam.SERIES_NAME,
                                    EpisodeParam.SERIES_ID
                                ),
                                arrayOf(
                                    channel.programs[0].id,
                                    channel.programs[0].title,
                                    channel.programs[0].seasonNumber,
                                    channel.programs[0].seasonTitle,
                                    channel.programs[0].seriesName,
                                    channel.programs[0].seriesId
                                )
                            )
                        }

                        else -> {
                            // An armed flag means startTrackEvent took one of its branches for
                            // this channel, so reaching here means neither special id matched and
                            // it was opened as catchup.
                            firebaseAnalyticsService.sendEvent(
                                Event.CATCHUP_VIEWED,
                                arrayOf(Param.CHANNEL_ID, Param.CHANNEL_NAME, Param.ID, Param.NAME),
                                arrayOf(
                                    channel.id,
                                    channel.name,
                                    channel.event!!.id,
                                    channel.event!!.title
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Sent whenever a service is set, independent of the tracking flag; the series name parameter
     * takes the episode's seriesTitle.
     */
    fun episodeDownloadedEvent(dowloadedEpisode: DownloadedEpisode) {
        firebaseAnalyticsService?.sendEvent(
            Event.EPISODE_DOWNLOADED,
            arrayOf(
                EpisodeParam.EPISODE_ID,
                EpisodeParam.EPISODE_NAME,
                EpisodeParam.EPISODE_SEASON_NUMBER,
                EpisodeParam.EPISODE_SEASON_TITLE,
                EpisodeParam.SERIES_NAME,
                EpisodeParam.SERIES_ID
            ),
            arrayOf(
                dowloadedEpisode.id,
                dowloadedEpisode.title,
                dowloadedEpisode.seasonNumber,
                dowloadedEpisode.seasonTitle,
                dowloadedEpisode.seriesTitle,
                dowloadedEpisode.seriesId
            )
        )
    }

    /**
     * Sends only the movie id and title and leaves tracking state alone.
     */
    fun movieDownloadedEvent(vodDetailsResponse: VodDetailsResponse) {
        firebaseAnalyticsService?.sendEvent(
            Event.MOVIE_DOWNLOADED,
            arrayOf(Param.ID, Param.NAME),
            arrayOf(vodDetailsResponse.id, vodDetailsResponse.title)
        )
    }
}
