/*
 * Presenter for a TV series detail screen: it loads series details through a use case, maps them
 * into a TvSeries, shows the first season and then loads that season's episodes into the view
 * along with their download state. The compositeDisposable must be created in onCreateView before
 * any load and is disposed in onDestroyView. The episodes list stays in the presenter, so onStart
 * can push it back to a recreated view. A season click, a closed fullscreen player or a retry each
 * reload page 0 of the selected season and replace any earlier episode request. Playing an
 * episode, or seeing a completed download, gives the VideoPlayer singleton an episode provider for
 * the selected season.
 */
package com.selsatia.golive.ui.fragment.vod.iteminfo.series

import android.content.Context
import android.view.View

import com.selsatia.golive.App
import com.selsatia.golive.R
import com.selsatia.golive.data.LoadDataException
import com.selsatia.golive.data.mapper.TvSeriesEpisodeMapper
import com.selsatia.golive.data.mapper.TvSeriesMapper
import com.selsatia.golive.data.model.vod.TvSeriesDetailsResponse
import com.selsatia.golive.data.model.vod.TvSeriesEpisodeListResponse
import com.selsatia.golive.domain.usecase.GetTvSeriesEpisodesUseCase
import com.selsatia.golive.domain.usecase.GetTvSeriesInfoUseCase
import com.selsatia.golive.domain.usecase.IsAuthorizedUseCase
import com.selsatia.golive.domain.usecase.UpdateOfflineLicenseUseCase
import com.selsatia.golive.model.Error
import com.selsatia.golive.model.EventItem
import com.selsatia.golive.model.vod.TvSeries
import com.selsatia.golive.model.vod.TvSeriesEpisode
import com.selsatia.golive.model.vod.TvSeriesSeason
import com.selsatia.golive.model.vod.downloads.DownloadedEpisode
import com.selsatia.golive.model.vod.downloads.DownloadedItem
import com.selsatia.golive.player.VideoPlayer
import com.selsatia.golive.player.d2g.D2gFactory
import com.selsatia.golive.player.data.TvSeriesEpisodeProvider
import com.selsatia.golive.ui.fragment.vod.downloadview.D2G_UI_STATE_DOWNLOAD_COMPLETED
import com.selsatia.golive.ui.mvp.BasePresenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class TvSeriesPresenter(mvpView: TvSeriesContract.View,
                        private val context: Context,
                        private val getTvSeriesInfoUseCase: GetTvSeriesInfoUseCase,
                        private val getTvSeriesEpisodesUseCase: GetTvSeriesEpisodesUseCase,
                        private val updateOfflineLicenseUseCase: UpdateOfflineLicenseUseCase,
                        private val d2gFactory: D2gFactory,
                        private val isAuthorizedUseCase: IsAuthorizedUseCase) : BasePresenter<TvSeriesContract.View>(mvpView) {

    companion object {
        private val TAG = TvSeriesPresenter::class.java.simpleName

        private const val FIRST_SEASON_INDEX = 0
        private const val FIRST_EPISODE_PAGE = 0
    }

    /**
     * Created in onCreateView; loadVodDetails or loadEpisodes called before that throws
     * UninitializedPropertyAccessException. Once disposed it cannot be reused, so each new view
     * needs a fresh one.
     */
    private lateinit var compositeDisposable: CompositeDisposable

    /**
     * Taken from the details response and passed with every initD2gState call, including the
     * restore in onStart.
     */
    private var isAvailableForDownload = false

    /**
     * Holds only the latest episode request, so that the next season load can drop it from the
     * composite.
     */
    private var episodesDisposable: Disposable? = null

    /**
     * Assigned only when details arrive; season clicks, retries, playback and player-close
     * handling before that will throw.
     */
    private lateinit var seriesInfo: TvSeries
    private lateinit var selectedSeason: TvSeriesSeason
    /**
     * Survives view destruction; a non-empty list is what onStart treats as state to restore. 100
     * is only the initial capacity.
     */
    private val episodes = ArrayList<TvSeriesEpisode>(100)
    private val episodeMapper: TvSeriesEpisodeMapper

    /**
     * The episode mapper is built once from the localized hour and minute shortcuts and reused for
     * every season load.
     */
    init {
        val seasonsLabelShortcutHours = context.getString(R.string.vod_info_hours_shortcut)
        val seasonsLabelShortcutMins = context.getString(R.string.vod_info_minutes_shortcut)
        episodeMapper = TvSeriesEpisodeMapper(seasonsLabelShortcutHours, seasonsLabelShortcutMins)
    }

    fun onCreateView() {
        compositeDisposable = CompositeDisposable()
    }

    fun onStart() {
        if (!episodes.isEmpty()) {
            // Something was cached, need to restore state
            mvpView.updateEpisodes()
            mvpView.initD2gState(toDownloadedItems(episodes), isAvailableForDownload)
        }
    }

    fun onDestroyView() {
        // Cancels pending details and episode requests so their callbacks don't reach a destroyed
        // view.
        compositeDisposable.dispose()
    }

    fun loadVodDetails(seriesId: String) {
        mvpView.hideContent()
        mvpView.showProgressBar()

        // Results are delivered on the main thread; errors are read as LoadDataException and their
        // code routed to onLoadDataFailed.
        compositeDisposable.add(getTvSeriesInfoUseCase.getTvSeriesInfo(seriesId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { responseItem -> onTvSeriesDetailsLoaded(responseItem) },
                        Consumer { e -> onLoadDataFailed((e as LoadDataException).error) }))
    }


    private fun onTvSeriesDetailsLoaded(responseItem: TvSeriesDetailsResponse) {
        // Stored before the episode load starts, so the download state set up after that load sees
        // the right value.
        isAvailableForDownload = responseItem.isOfflineConsumption

        mvpView.showContent()
        mvpView.hideProgressBar()

        val showMoreDescription = context.getString(R.string.vod_info_show_more_description)
        val showLessDescription = context.getString(R.string.vod_info_show_less_description)
        val shortDescriptionLinesCount = context.resources.getInteger(R.integer.vod_info_short_description_letters_number)
        val episodesLabel = context.getString(R.string.tv_series_episodes_name)

        val mapper = TvSeriesMapper(showMoreDescription, showLessDescription, shortDescriptionLinesCount, episodesLabel)
        seriesInfo = mapper.map(responseItem)
        mvpView.showSeriesInfo(seriesInfo)

        // Index 0 is always the initial season; a series with no seasons would throw
        // IndexOutOfBoundsException here.
        selectedSeason = seriesInfo.seasons[FIRST_SEASON_INDEX] // First season must be displayed
        mvpView.showSeasonInfo(selectedSeason)

        // Show first season first
        loadEpisodes(seriesInfo.id, selectedSeason.seasonNumber, selectedSeason.title, selectedSeason.totalEpisodes, FIRST_EPISODE_PAGE)

        mvpView.hideViewTrailerBtn()
    }


    private fun onLoadDataFailed(e: Error.Codes) {
        mvpView.hideProgressBar()

        // Only NOT_AUTHENTICATED goes to the auth flow; every other code shows an error dialog.
        if (e == Error.Codes.NOT_AUTHENTICATED) {
            mvpView.onAuthError()
        } else {
            mvpView.showErrorDialog(e)
        }
    }


    fun showFullDescription() {
        mvpView.setShortDescriptionVisibility(View.GONE)
        mvpView.setFullDescriptionVisibility(View.VISIBLE)
    }


    fun showShortDescription() {
        mvpView.setShortDescriptionVisibility(View.VISIBLE)
        mvpView.setFullDescriptionVisibility(View.GONE)
    }

    /**
     * The position indexes seriesInfo.seasons directly. The season's totalEpisodes is passed as
     * the page size with page 0, so the whole season is requested as one page.
     */
    fun onSeasonItemClick(position: Int) {
        mvpView.setSelectedSeasonPosition(position)
        showShortDescription()
        selectedSeason = seriesInfo.seasons[position]

        mvpView.showSeasonInfo(selectedSeason)
        loadEpisodes(seriesInfo.id, selectedSeason.seasonNumber, selectedSeason.title, selectedSeason.totalEpisodes, FIRST_EPISODE_PAGE)
    }

    fun onFullscreenPlayerClosed() {
        // The player is a singleton, so it may still hold the series and season the user watched
        // after leaving this screen.
        val videoPlayer = VideoPlayer.getInstance(App.getContext())

        // Check that current series is the same
        if (videoPlayer.currentSeriesId == seriesInfo.id) {
            val currentIndex = videoPlayer.currentSeasonIndex

            // Make sure that we can find the season with the same index
            if (currentIndex != -1) {

                // Check that UI and player seasons are different
                if (seriesInfo.seasons[currentIndex].seasonNumber != selectedSeason.seasonNumber) {

                    // Restore season from player
                    mvpView.setSelectedSeasonPosition(currentIndex)
                    mvpView.scrollSeasonsToIndex(currentIndex)
                    showShortDescription()
                    selectedSeason = seriesInfo.seasons[currentIndex]

                    mvpView.showSeasonInfo(selectedSeason)
                    loadEpisodes(seriesInfo.id, selectedSeason.seasonNumber, selectedSeason.title, selectedSeason.totalEpisodes, FIRST_EPISODE_PAGE)
                }
            }
        }
    }

    /**
     * Repeats the load for the current season after showSeasonsUiOnError.
     */
    fun retrySeasonLoad() {
        // Try to load episodes again
        loadEpisodes(seriesInfo.id, selectedSeason.seasonNumber, selectedSeason.title, selectedSeason.totalEpisodes, FIRST_EPISODE_PAGE)
    }

    private fun loadEpisodes(seriesId: String, seasonNumber: String, seasonTitle: String, pageSize: Int, pageNumber: Int) {
        // CompositeDisposable.remove also disposes the old request, so a slow reply for a
        // previously selected season can't overwrite the new one.
        episodesDisposable?.let { compositeDisposable.remove(it) }
        val disposable = getTvSeriesEpisodesUseCase.getTvSeriesEpisodes(seriesId, seasonNumber, seasonTitle, pageSize, pageNumber)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        Consumer { episodesResponse -> onEpisodesLoaded(episodesResponse) },
                        Consumer { mvpView.showSeasonsUiOnError() })
        episodesDisposable = disposable
        compositeDisposable.add(disposable)
    }


    private fun onEpisodesLoaded(episodesResponse: TvSeriesEpisodeListResponse) {
        val mappedItems = ArrayList<TvSeriesEpisode>(episodesResponse.episodes.size)

        // Detect latest episode in current season
        var latestEpisodeNumber = 0
        // The highest episode number wins, not the last one: numbers 3, 1, 5 give 5, which is then
        // stamped on every mapped episode.
        for (response in episodesResponse.episodes) {
            if (response.episodeNumber > latestEpisodeNumber) {
                latestEpisodeNumber = response.episodeNumber
            }
        }

        for (episodeResponse in episodesResponse.episodes) {
            val mappedItem = episodeMapper.map(episodeResponse)
            mappedItem.latestEpisodeNumber = latestEpisodeNumber
            mappedItems.add(mappedItem)
        }

        // Sorting uses TvSeriesEpisode's own comparison, so the server's order doesn't matter.
        mappedItems.sort() // Ascending natural order

        // The first load hands the view this same list object; later loads refill it in place and
        // only call updateEpisodes, which relies on the view keeping that reference.
        if (episodes.isEmpty()) {
            // No episodes were cached yet
            episodes.addAll(mappedItems)
            mvpView.showEpisodes(episodes)
        } else {
            // Some episodes were shown before and we need to refresh them in UI
            episodes.clear()
            episodes.addAll(mappedItems)

            mvpView.updateEpisodes()
        }

        // Init download buttons state
        mvpView.initD2gState(toDownloadedItems(episodes), isAvailableForDownload)
    }


    fun onPlayEpisodeClick(episode: TvSeriesEpisode) {
        val videoPlayer = VideoPlayer.getInstance(App.getContext())

        // The provider is tied to the series id and the selected season number at the moment of
        // the click.
        val seriesInfoProvider = TvSeriesEpisodeProvider(seriesInfo.id,
                selectedSeason.seasonNumber,
                getTvSeriesInfoUseCase,
                getTvSeriesEpisodesUseCase,
                updateOfflineLicenseUseCase,
                d2gFactory.downloadTracker,
                isAuthorizedUseCase)

        videoPlayer.setTVSeriesEpisodeProvider(seriesInfoProvider)

        val vodItem = EventItem.fromTvSeriesEpisode(episode,
                selectedSeason.title,
                selectedSeason.seasonNumber,
                seriesInfo.title,
                seriesInfo.id,
                false)

        mvpView.playVodUrl(vodItem)
    }

    /**
     * Only a completed download sets up the provider; every other state does nothing here.
     */
    fun maybeInitEpisodeProvider(episodeId: String, d2gUiState: Int) {
        if (d2gUiState == D2G_UI_STATE_DOWNLOAD_COMPLETED) {
            // Give the video player an episode provider for the selected season
            val videoPlayer = VideoPlayer.getInstance(App.getContext())
            val seriesInfoProvider = TvSeriesEpisodeProvider(seriesInfo.id,
                    selectedSeason.seasonNumber,
                    getTvSeriesInfoUseCase,
                    getTvSeriesEpisodesUseCase,
                    updateOfflineLicenseUseCase,
                    d2gFactory.downloadTracker,
                    isAuthorizedUseCase)

            videoPlayer.setTVSeriesEpisodeProvider(seriesInfoProvider)
        }
    }


    /**
     * Builds one DownloadedEpisode per episode, in list order, taking season and series data from
     * the current selection; fields the list doesn't carry are left empty or null.
     */
    private fun toDownloadedItems(episodeList: ArrayList<TvSeriesEpisode>): ArrayList<DownloadedItem> {
        val downloadedItems = ArrayList<DownloadedItem>(episodeList.size)

        for (episode in episodeList) {
            val downloadedEpisode = DownloadedEpisode(episode.id,
                    episode.title,
                    "",
                    null,
                    null,
                    episode.episodeNumber,
                    "",
                    selectedSeason.title,
                    seriesInfo.id,
                    seriesInfo.title,
                    episode.latestEpisodeNumber)

            downloadedItems.add(downloadedEpisode)
        }

        return downloadedItems
    }
}
