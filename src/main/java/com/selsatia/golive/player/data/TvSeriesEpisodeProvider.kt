package com.selsatia.golive.player.data

import android.os.Handler
import android.os.Looper
import com.selsatia.golive.App
import com.selsatia.golive.R
import com.selsatia.golive.data.LoadDataException
import com.selsatia.golive.data.db.vod.offline.DbD2gHelper
import com.selsatia.golive.data.mapper.TvSeriesEpisodeMapper
import com.selsatia.golive.data.mapper.TvSeriesMapper
import com.selsatia.golive.data.model.OfflineLicense
import com.selsatia.golive.data.model.vod.TvSeriesDetailsResponse
import com.selsatia.golive.data.model.vod.TvSeriesEpisodeListResponse
import com.selsatia.golive.domain.usecase.GetTvSeriesEpisodesUseCase
import com.selsatia.golive.domain.usecase.GetTvSeriesInfoUseCase
import com.selsatia.golive.domain.usecase.IsAuthorizedUseCase
import com.selsatia.golive.domain.usecase.UpdateOfflineLicenseUseCase
import com.selsatia.golive.model.Channel
import com.selsatia.golive.model.Error
import com.selsatia.golive.model.PlayerMode
import com.selsatia.golive.model.Program
import com.selsatia.golive.model.vod.TvSeries
import com.selsatia.golive.model.vod.TvSeriesEpisode
import com.selsatia.golive.player.d2g.DownloadTracker
import com.selsatia.golive.utils.Log
import com.google.android.exoplayer2.offline.Download
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import java.util.ArrayList
import java.util.Date

/**
 * Marks "no index"; -1 never matches a list position.
 */
const val NO_INDEX = -1

// The class that provides and manage next TV series episodes in auto play mode.
// Provides information about next episode for specified TV series.
// Loads episodes from server and keeps them in memory cache.

class TvSeriesEpisodeProvider(
    private val seriesId: String,
    // Episodes list can be from several seasons.
    // But playback should be started from fixed season.
    private val startSeasonNumber: String,
    private val getTvSeriesInfoUseCase: GetTvSeriesInfoUseCase,
    private val getTvSeriesEpisodesUseCase: GetTvSeriesEpisodesUseCase,
    private val updateOfflineLicenseUseCase: UpdateOfflineLicenseUseCase,
    private val downloadTracker: DownloadTracker,
    private val isAuthorizedUseCase: IsAuthorizedUseCase
) {
    val TAG = "TvSeriesEpisodeProvider"
    private val compositeDisposable =  CompositeDisposable()
    private lateinit var nextEpisodeCallback: NextEpisodeCallback
    /**
     * Episode pages are numbered from 0.
     */
    private var FIRST_EPISODE_PAGE = 0
    /**
     * NO_INDEX means no season has been chosen yet.
     */
    private var seasonIndex = NO_INDEX
    private lateinit var seriesInfo: TvSeries
    private val episodeMapper: TvSeriesEpisodeMapper
    private var episodes = ArrayList<TvSeriesEpisode>(100)

    private lateinit var episodeId: String
    private var useOffline = false
    private var isLoadingEpisodes = false

    val handler: Handler

    init {
        val hoursShortcut = App.getContext().getString(R.string.vod_info_hours_shortcut)
        val minutesShortcut = App.getContext().getString(R.string.vod_info_minutes_shortcut)
        episodeMapper = TvSeriesEpisodeMapper(hoursShortcut, minutesShortcut)

        // This uses the main looper so posted license callbacks run on the main thread.
        handler = Handler(Looper.getMainLooper())
    }

    // Asynchronously provides next episode of the TV series.
    // Episodes list will be automatically loaded from server.
    // If next episode is available then callback will return relevant video channel.
    // If there is no next episode or the user is not authorized then series is completed.
    fun nextTvSeriesEpisodeAsync(
        episodeId: String,        // id of the episode that is playing now
        useOffline: Boolean,      // play the downloaded episode if it is available
        callback: NextEpisodeCallback
    ) {
        // These are stored because loadSeriesInfo and loadEpisodes finish asynchronously and then
        // call this method again with the stored values. A newer call overwrites them, so the
        // latest request is the one answered.
        this.episodeId = episodeId
        this.useOffline = useOffline
        this.nextEpisodeCallback = callback

        if (!isAuthorizedUseCase.isAuthorized()) {
            Log.d(TAG, "User is not authorized. Playback completed.")
            this.nextEpisodeCallback.onSeriesCompleted()
            return
        }

        // Series info holds the seasons list, which is needed before any episode can be loaded.
        if (!::seriesInfo.isInitialized) {
            // Load series info first (needed for seasons information)
            Log.d(TAG, "Series Info is not initialized. Loading Series info...")
            loadSeriesInfo()
        } else {
            // Play next TV Series episode if available in the list
            if (isLoadingEpisodes) {
                // The pending load calls this method again with the latest stored values.
                return
            }

            if (episodes.isNotEmpty()) {

                val playedEpisode = episodes.find {
                    it.id == episodeId
                }

                if (playedEpisode == null) {
                    if (episodes.isEmpty()) {
                        checkIfLastSeason()
                        return
                    }
                    else {
                        // Episode with this id is not found. Looks like we need to play the first episode.
                        Log.d(TAG, "Trying to play first episode of new the season. seasonIndex=" + seasonIndex)
                        // The played id is not in the list, for example right after the next
                        // season was loaded, so the first episode of the loaded season is
                        // provided.
                        provideEpisode(episodes[0])
                        return
                    }
                }
                else {
                    // Episode is found.
                    Log.d(TAG, "Episode is found.")

                    // Check if the episode is the last in the season
                    if (episodes[episodes.lastIndex].id == episodeId) {
                        // The next episode has to come from the following season, if there is one.
                        Log.d(TAG, "Episode is last in the season")
                        checkIfLastSeason()
                        return
                    }

                    // This index is always in range, because the case where the last episode was
                    // played has already returned.
                    val nextEpisodeIndex = episodes.indexOf(playedEpisode) + 1
                    Log.d(TAG, "Trying to play next episode. Episode index=" + nextEpisodeIndex)
                    provideEpisode(episodes[nextEpisodeIndex])
                    return
                }
            }

            // Episodes list is empty (episodes are not loaded or not existing)
            // Start playing first episode or load next season first episodes
            if (seasonIndex == NO_INDEX) {
                // Episodes are not loaded yet
                Log.d(TAG, "Episodes are empty. Loading Episodes first time for the season number = " + startSeasonNumber)
                // Seasons are matched by seasonNumber string equality. If nothing matches,
                // seasonIndex keeps its value of -1.
                val seriesSeason = seriesInfo.seasons.find {
                    it.seasonNumber == startSeasonNumber
                }
                if (seriesSeason != null) {
                    seasonIndex = seriesInfo.seasons.indexOf(seriesSeason)
                } else {
                    Log.d(TAG, "Start season is not found. Completing playback.")
                    this.nextEpisodeCallback.onSeriesCompleted()
                    return
                }
            }
            else {
                // It looks like we finished playing current season.
                if (seasonIndex == seriesInfo.seasons.lastIndex) {
                    // The last season came back empty, so nothing more can be played.
                    Log.d(TAG, "Episodes are empty. It is the last season. Completing playback.")
                    this.nextEpisodeCallback.onSeriesCompleted()
                    return
                }
                else {
                    // A season that came back empty is skipped, and the next season is requested
                    // instead.
                    seasonIndex++
                    Log.d(TAG, "Episodes are empty. Loading Episodes for the next season. The season number = " + seriesInfo.seasons[seasonIndex].seasonNumber)
                }
            }
            Log.d(TAG, "Loading episodes for seasonIndex=" + seasonIndex)
            val seasonNumber = seriesInfo.seasons[seasonIndex].seasonNumber
            val seasonTitle = seriesInfo.seasons[seasonIndex].title
            val totalEpisodes = seriesInfo.seasons[seasonIndex].totalEpisodes
            // totalEpisodes is passed as the page size with page 0, so a whole season comes back
            // in one request. For example, a season with 12 episodes is requested as a single page
            // of 12.
            loadEpisodes(seriesId, seasonNumber, seasonTitle, totalEpisodes, FIRST_EPISODE_PAGE)
        }

    }

    /**
     * useOffline is false, so no download lookup or license renewal happens. This call also
     * replaces the stored episode id and callback.
     */
    fun isNextEpisodeAvailable(episodeId: String, callback: IsNextEpisodeAvailableCallback) {
        nextTvSeriesEpisodeAsync(episodeId, false,
            object : NextEpisodeCallback {
                override fun onNextEpisode(episodeChannel: Channel) {
                    callback.isNextEpisodeAvailable(true, episodeChannel)
                }
                override fun onSeriesCompleted() {
                    callback.isNextEpisodeAvailable(false, null)
                }
                override fun onFailed(errorCode: Error.Codes) {
                    // Failures are reported the same way as a completed series: not available.
                    callback.isNextEpisodeAvailable(false, null)
                }
            })
    }

    // Destroys provider and it's components
    fun destroy() {
        // This disposes pending loads. Subscriptions added later are disposed immediately by
        // CompositeDisposable.
        compositeDisposable.dispose()
    }

    fun getCurrentSeriesId(): String {
        return seriesId
    }

    fun getCurrentSeasonIndex(episodeId: String): Int {
        val playedEpisode = episodes.find {
            it.id == episodeId
        }
        // An id missing from the current list is taken to belong to the season before it. For
        // example, seasonIndex 2 gives 1.
        return if (playedEpisode != null) seasonIndex else seasonIndex-1
    }

    // Method to be called when series finished considering episodes in the memory list only.
    // Method check if current season was last and
    // load new episodes from the next season if needed.
    // If series really completed then callback will return relevant result.
    private fun checkIfLastSeason() {
        // Check if current season is the last season of the series
        if (seasonIndex == seriesInfo.seasons.lastIndex) {
            Log.d(TAG, "It is the last episode of the last season. Playback completed.")
            nextEpisodeCallback.onSeriesCompleted()
        }
        else {
            // We are not on the last season. Load and play the first episode of the next season.
            seasonIndex++
            Log.d(TAG, "It is the last episode of the season. Trying to load new season episodes. New seasonIndex=" + seasonIndex)
            val seasonNumber = seriesInfo.seasons[seasonIndex].seasonNumber
            val seasonTitle = seriesInfo.seasons[seasonIndex].title
            val totalEpisodes = seriesInfo.seasons[seasonIndex].totalEpisodes
            loadEpisodes(seriesId, seasonNumber, seasonTitle, totalEpisodes, FIRST_EPISODE_PAGE)
        }
    }

    private fun loadSeriesInfo() {
        // Results are observed on the main thread, so the state changes and callbacks happen
        // there.
        compositeDisposable.add(getTvSeriesInfoUseCase.getTvSeriesInfo(seriesId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer<TvSeriesDetailsResponse> { tvSeriesDetailsResponse ->
                    onTvSeriesDetailsLoaded(tvSeriesDetailsResponse)
                },
                Consumer<Throwable> { throwable ->
                    val exception = throwable as LoadDataException
                    // A load error is forwarded as the error code carried by LoadDataException.
                    nextEpisodeCallback.onFailed(exception.error)
                }))
    }

    private fun onTvSeriesDetailsLoaded(responseItem: TvSeriesDetailsResponse) {
        val showMoreDescription = App.getContext().getString(R.string.vod_info_show_more_description)
        val showLessDescription = App.getContext().getString(R.string.vod_info_show_less_description)
        val shortDescriptionLettersNumber = App.getContext().resources.getInteger(R.integer.vod_info_short_description_letters_number)
        val seasonsTitle = App.getContext().getString(R.string.tv_series_episodes_name)

        seriesInfo = TvSeriesMapper(showMoreDescription,
            showLessDescription,
            shortDescriptionLettersNumber,
            seasonsTitle)
            .map(responseItem)

        // Now when series info are loaded let's try to play next episode again
        nextTvSeriesEpisodeAsync(episodeId, useOffline, nextEpisodeCallback)
    }

    private fun loadEpisodes(
        seriesId: String,
        seasonNumber: String,
        seasonTitle: String,
        pageSize: Int,
        pageNumber: Int) {

        isLoadingEpisodes = true
        compositeDisposable.add(getTvSeriesEpisodesUseCase.getTvSeriesEpisodes(
            seriesId,
            seasonNumber,
            seasonTitle,
            pageSize,
            pageNumber)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer<TvSeriesEpisodeListResponse> { tvSeriesEpisodeListResponse ->
                    onEpisodesLoaded(tvSeriesEpisodeListResponse)
                },
                Consumer<Throwable> { throwable ->
                    isLoadingEpisodes = false
                    val exception = throwable as LoadDataException
                    nextEpisodeCallback.onFailed(exception.error)
                }))
    }

    private fun onEpisodesLoaded(episodesResponse: TvSeriesEpisodeListResponse) {
        isLoadingEpisodes = false
        // This replaces the previous season's episodes, so after a season change only the new
        // season is searched.
        episodes = ArrayList(episodesResponse.episodes.size)
        // Every episode gets the highest episodeNumber of the loaded season. For example, numbers
        // 3, 1 and 7 give 7 on all three. An empty response leaves 0 and an empty list.
        var latestEpisodeNumber = 0
        episodesResponse.episodes.forEach { episode ->
            if (episode.episodeNumber > latestEpisodeNumber) {
                latestEpisodeNumber = episode.episodeNumber
            }
        }
        episodesResponse.episodes.forEach { episode ->
            val mappedEpisode = episodeMapper.map(episode)
            mappedEpisode.latestEpisodeNumber = latestEpisodeNumber
            episodes.add(mappedEpisode)
        }
        // The next-episode logic walks this list by position, so it follows TvSeriesEpisode's
        // natural ordering, not the server order.
        episodes.sort()

        // Now when episodes are loaded let's try to play next episode again
        nextTvSeriesEpisodeAsync(episodeId, useOffline, nextEpisodeCallback)
    }

    // 1) Check if we need to get DRM license update for offline VOD programs.
    // 2) Provide stream/local media url for the channel with relevant instruction.
    private fun provideEpisode(episode: TvSeriesEpisode) {
        var isOfflineEpisode = false
        var offlineStreamUrl = ""

        var download: Download? = null
        if (useOffline) {
            download = downloadTracker.getDownload(episode.id)
        }

        // Only completed downloads are played offline. Anything else streams with an empty local
        // url.
        if (download != null && download.state == Download.STATE_COMPLETED) {
            isOfflineEpisode = true
            offlineStreamUrl = download.request.uri.toString()
            // Check license expiration date
            val licenseExpiration = getLicenseExpiration(episode.id)
            // With no stored license, or one that has not yet expired, the download is played
            // without renewal.
            if (licenseExpiration != null) {
                val now = System.currentTimeMillis()
                if (now > licenseExpiration.time) {
                    // Renewal finishes asynchronously, and its result is delivered through the
                    // callbacks in updateLicense, so nothing is delivered here.
                    updateLicense(episode, offlineStreamUrl)
                    return
                }
            }
        } else {
            isOfflineEpisode = false
            offlineStreamUrl = ""
        }
        nextEpisodeCallback.onNextEpisode(toChannel(episode, isOfflineEpisode, offlineStreamUrl))
    }

    internal fun toChannel(
        episode: TvSeriesEpisode,
        isOfflineEpisode: Boolean,
        offlineStreamUrl: String
    ) : Channel {
        val channel = Channel()
        // The channel id and name are the same fixed strings for every episode. The episode itself
        // is identified by its program.
        channel.id = "tv_series_channel_id"
        channel.name = "tv_series_channel_name"
        channel.playerMode = PlayerMode.SERIES
        channel.isOffline = isOfflineEpisode
        channel.cdn = ""
        val program = Program()
        program.id = episode.id
        program.title = episode.title
        program.description = episode.description
        // This stays empty when the episode is streamed.
        program.dashUrl = offlineStreamUrl
        program.number = episode.episodeNumber
        program.latestNumber = episode.latestEpisodeNumber

        val programs = ArrayList<Program>(1)
        programs.add(program)
        channel.programs = programs

        return channel
    }

    private fun getLicenseExpiration(contentId: String): Date? {
        val offlineLicense = DbD2gHelper.getInstance(App.getContext()).getOfflineLicense(contentId)
        return offlineLicense?.licenseExpiration
    }

    fun updateLicense(
        nextEpisode: TvSeriesEpisode,
        offlineStreamUrl: String
    ) {
        val callback = object :
            DownloadTracker.UpdateLicenseCallback {
            override fun onSuccess(license: OfflineLicense) {
                // This posts to the main looper so license results reach the callback on the same
                // thread as the Rx results.
                handler.post(Runnable {
                    Log.d(TAG, "Updated license: $license")
                    nextEpisodeCallback.onNextEpisode(
                        toChannel(
                        nextEpisode,
                        true,
                        offlineStreamUrl
                    )
                    )
                })
            }

            override fun onFailed() {
                handler.post(Runnable {
                    Log.e(TAG, "Can't update DRM license for VOD: ${nextEpisode.id}")
                    nextEpisodeCallback.onFailed(Error.Codes.CAN_NOT_RENEW_D2G_LICENSE)
                })
            }
        }

        // The content type is passed as the literal "EPISODE".
        updateOfflineLicenseUseCase.updateLicense(
            nextEpisode.id,
            "EPISODE",
            callback
        )
    }

    // Asynchronous callback to provide next TV Series Episode result.
    // If TV Series is not completed then returns relevant episode channel.
    interface NextEpisodeCallback {
        fun onNextEpisode(episodeChannel: Channel)
        fun onSeriesCompleted()
        fun onFailed(errorCode: Error.Codes)
    }

    // Asynchronous callback that returns result if next TV Series episode is available.
    // Returns true and episode channel if this episode is available.
    // Returns false if there is no next episode or it could not be loaded.
    interface IsNextEpisodeAvailableCallback {
        fun isNextEpisodeAvailable(isAvailable: Boolean, episodeChannel: Channel?)
    }

}
