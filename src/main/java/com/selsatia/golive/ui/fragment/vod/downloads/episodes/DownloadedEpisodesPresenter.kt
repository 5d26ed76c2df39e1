/*
 * Drives the downloaded-episodes screen: it loads a series' downloaded episodes through a use
 * case, hands them to the view on the main thread, and answers user actions by navigating or
 * configuring the shared VideoPlayer. onCreateView must run before a load so the disposable
 * container is live, and onDestroyView disposes it, dropping any pending load. itemWasRemoved
 * reads the list set by a successful load, so a load must have delivered first. Play clicks attach
 * an episode provider, built from the injected use cases and the download tracker, to the player.
 */
package com.selsatia.golive.ui.fragment.vod.downloads.episodes

import android.view.View
import com.selsatia.golive.App
import com.selsatia.golive.data.Settings
import com.selsatia.golive.domain.usecase.GetTvSeriesEpisodesUseCase
import com.selsatia.golive.domain.usecase.GetTvSeriesInfoUseCase
import com.selsatia.golive.domain.usecase.IsAuthorizedUseCase
import com.selsatia.golive.domain.usecase.LoadDownloadedEpisodesUseCase
import com.selsatia.golive.domain.usecase.UpdateOfflineLicenseUseCase
import com.selsatia.golive.model.Error.Codes
import com.selsatia.golive.model.EventItem
import com.selsatia.golive.model.vod.downloads.DownloadedEpisode
import com.selsatia.golive.model.vod.downloads.DownloadedItem
import com.selsatia.golive.player.VideoPlayer
import com.selsatia.golive.player.d2g.D2gFactory
import com.selsatia.golive.player.data.TvSeriesEpisodeProvider
import com.selsatia.golive.ui.fragment.vod.downloadview.D2G_UI_STATE_DOWNLOAD_COMPLETED
import com.selsatia.golive.ui.mvp.BasePresenter
import com.selsatia.golive.utils.Log
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class DownloadedEpisodesPresenter @Inject constructor(
    mvpView: DownloadedEpisodesContract.View,
    var loadDownloadedEpisodesUseCase: LoadDownloadedEpisodesUseCase,
    private val getTvSeriesInfoUseCase: GetTvSeriesInfoUseCase,
    private val getTvSeriesEpisodesUseCase: GetTvSeriesEpisodesUseCase,
    private val updateOfflineLicenseUseCase: UpdateOfflineLicenseUseCase,
    private val d2gFactory: D2gFactory,
    val isAuthorizedUseCase: IsAuthorizedUseCase
) : BasePresenter<DownloadedEpisodesContract.View>(mvpView) {

    companion object {
        private val TAG = DownloadedEpisodesPresenter::class.java.simpleName
    }

    /**
     * Recreated in onCreateView once disposed, because a disposed CompositeDisposable immediately
     * disposes anything added to it.
     */
    private var compositeDisposable: CompositeDisposable = CompositeDisposable()

    /**
     * Set only by onDownloadsLoaded; reading it before a successful load throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var downloads: ArrayList<DownloadedItem>

    fun onCreateView() {
        if (compositeDisposable.isDisposed) {
            compositeDisposable = CompositeDisposable()
        }

        if (isAuthorizedUseCase.isAuthorized()) {
            mvpView.setShowMoreEpisodesBtnVisibility(View.VISIBLE)
        } else {
            mvpView.setShowMoreEpisodesBtnVisibility(View.GONE)
        }
    }

    fun onDestroyView() {
        compositeDisposable.dispose()
    }

    /**
     * Errors of any kind collapse into one unspecified-error dialog; results are observed on the
     * main thread because they touch the view.
     */
    fun loadDownloads(seriesId: String) {
        val loadDataDisposable = loadDownloadedEpisodesUseCase.loadDownloadedEpisodes(seriesId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { downloads -> onDownloadsLoaded(downloads) },
                { onLoadDataFailed() })
        compositeDisposable.add(loadDataDisposable)
    }

    private fun onDownloadsLoaded(downloadedEpisodes: ArrayList<DownloadedEpisode>) {
        downloads = mapDownloadedEpisodes(downloadedEpisodes)
        mvpView.showDownloads(downloads)
    }

    /**
     * ArrayList is invariant, so an ArrayList<DownloadedEpisode> cannot be passed where
     * ArrayList<DownloadedItem> is expected and the elements are copied; the size hint avoids
     * regrowth, e.g. 5 episodes allocate capacity 5.
     */
    private fun mapDownloadedEpisodes(downloadedEpisodes: ArrayList<DownloadedEpisode>): ArrayList<DownloadedItem> {
        val downloads = ArrayList<DownloadedItem>(downloadedEpisodes.size)
        for (episode in downloadedEpisodes) {
            downloads.add(episode)
        }
        return downloads
    }

    private fun onLoadDataFailed() {
        mvpView.showErrorDialog(Codes.UNSPECIFIED_ERROR)
    }

    /**
     * Picks the fullscreen mode from what the player is playing: on-demand content becomes an
     * EventItem for VOD fullscreen, anything else opens live fullscreen for the channel id without
     * forcing the live point.
     */
    fun gotoFullscreenByDeviceRotation() {
        val player = VideoPlayer.getInstance(mvpView.context)
        val channel = player.channel

        if (channel == null) {
            Log.e(TAG, "gotoFullscreenByDeviceRotation() failed: player.channel is null")
            return
        }

        if (player.isOnDemandPlaying) {
            val fromChannel = EventItem.getFromChannel(channel)
            if (fromChannel != null) {
                mvpView.goToFullscreen(fromChannel, Settings.getInstance(App.getContext()))
            } else {
                val message = "#gotoFullscreenByDeviceRotation() failed: " +
                        "EventItem.getFromChannel(channel) returned null; check the code!"
                // Reported rather than thrown, so the rotation simply does nothing in this case.
                Log.logCrashlyticsException(IllegalArgumentException(message))
            }
        } else {
            mvpView.goToLiveFullscreen(channel.id, Settings.getInstance(App.getContext()), false)
        }
    }

    fun onShowTvSeriesClick() {
        mvpView.showMoreEpisodes()
    }

    /**
     * Checks the same list instance handed to showDownloads, so it sees removals only if the view
     * edits that list in place; the screen closes once the list is empty.
     */
    fun itemWasRemoved() {
        if (downloads.isEmpty()) {
            mvpView.closeScreen()
        }
    }

    fun onPlayBtnClick(seriesId: String, item: DownloadedEpisode, d2gUiState: Int) {
        // Only the completed state proceeds; any other state leaves the player untouched.
        if (d2gUiState != D2G_UI_STATE_DOWNLOAD_COMPLETED) {
            return
        }
        // Gives the player a provider for this series and the item's season; nothing here starts
        // playback itself.
        val player = VideoPlayer.getInstance(App.getContext())
        player.setTVSeriesEpisodeProvider(
            TvSeriesEpisodeProvider(
                seriesId,
                item.seasonNumber,
                getTvSeriesInfoUseCase,
                getTvSeriesEpisodesUseCase,
                updateOfflineLicenseUseCase,
                d2gFactory.downloadTracker,
                isAuthorizedUseCase
            )
        )
    }
}
