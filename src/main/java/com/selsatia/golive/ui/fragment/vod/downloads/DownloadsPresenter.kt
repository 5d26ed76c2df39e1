/*
 * Drives the downloads screen: it loads downloaded items through LoadDownloadsUseCase, shows the
 * list or an empty message, and turns clicks and device rotation into navigation. The view
 * lifecycle governs a CompositeDisposable, so onDestroyView ends pending loads and onCreateView
 * replaces the disposed container. The last non-empty list is kept for position lookups in
 * onTvSeriesClick and emptiness checks in itemWasRemoved.
 */
package com.selsatia.golive.ui.fragment.vod.downloads

import com.selsatia.golive.App
import com.selsatia.golive.data.Settings
import com.selsatia.golive.domain.usecase.LoadDownloadsUseCase
import com.selsatia.golive.model.Error
import com.selsatia.golive.model.EventItem
import com.selsatia.golive.model.vod.downloads.DownloadedItem
import com.selsatia.golive.player.VideoPlayer
import com.selsatia.golive.ui.mvp.BasePresenter
import com.selsatia.golive.utils.Log

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import java.util.ArrayList

import javax.inject.Inject

class DownloadsPresenter @Inject constructor(mvpView: DownloadsContract.View, var loadDownloadsUseCase: LoadDownloadsUseCase): BasePresenter<DownloadsContract.View>(mvpView) {

    companion object {
        private val TAG = DownloadsPresenter::class.java.simpleName
    }

    /**
     * A disposed CompositeDisposable disposes anything added to it, which is why onCreateView
     * swaps in a new one before loads resume.
     */
    private var compositeDisposable = CompositeDisposable()

    /**
     * Assigned only after a non-empty load; onTvSeriesClick or itemWasRemoved before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var downloads: ArrayList<DownloadedItem>

    fun onShowView() {
        mvpView.disableSideMenuGestureForVodArea(true)
    }

    fun onHideView() {
        mvpView.disableSideMenuGestureForVodArea(false)
    }

    fun onCreateView() {
        if(compositeDisposable.isDisposed) compositeDisposable = CompositeDisposable()
    }

    fun onDestroyView() {
        compositeDisposable.dispose()
    }

    fun loadDownloads() {
        // Results and errors reach the view on the main thread; every error, whatever its type,
        // becomes UNSPECIFIED_ERROR.
        compositeDisposable.add(loadDownloadsUseCase.loadDownloads()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    onDownloadsLoaded(response)
                }, {
                    onLoadDataFailed()
                }))
    }

    private fun onDownloadsLoaded(downloads: ArrayList<DownloadedItem>) {
        // An empty result does not overwrite a previously stored list.
        if(downloads.isEmpty()) {
            mvpView.showEmptyDownloadsMessage()
        } else {
            // The view receives this same ArrayList instance; itemWasRemoved only checks its
            // emptiness, so it sees removals made on this instance.
            this.downloads = downloads
            mvpView.showDownloads(downloads)
        }
    }

    private fun onLoadDataFailed() {
        mvpView.showErrorDialog(Error.Codes.UNSPECIFIED_ERROR)
    }

    fun onOpenSideMenuBtnClick() {
        mvpView.openSideMenu()
    }

    fun gotoFullscreenByDeviceRotation() {
        // Without a current channel nothing opens and only an error is logged.
        val player = VideoPlayer.getInstance(mvpView.getContext())
        val channel = player.channel
        if (channel == null) {
            Log.e(TAG, "gotoFullscreenByDeviceRotation() failed: player.channel is null")
            return
        }
        // On-demand playback opens fullscreen with an EventItem built from the channel, and a null
        // conversion is reported to Crashlytics instead; otherwise live fullscreen opens by
        // channel id without forcing the live point.
        if (player.isOnDemandPlaying()) {
            val eventItem = EventItem.getFromChannel(channel)
            eventItem?.apply {
                mvpView!!.goToFullscreen(eventItem, Settings.getInstance(App.getContext()))
            } ?: run {
                Log.logCrashlyticsException(IllegalArgumentException(
                        "#gotoFullscreenByDeviceRotation() failed: EventItem.getFromChannel(channel) returned null; check the code!"))
            }
        } else {
            mvpView!!.goToLiveFullscreen(channel.id, Settings.getInstance(App.getContext()), false)
        }
    }

    fun onTvSeriesClick(position: Int) {
        // position indexes the stored list; an out-of-range value throws
        // IndexOutOfBoundsException.
        val item = downloads[position]
        mvpView.goToEpisodeList(item.id, item.title)
    }

    fun itemWasRemoved() {
        if(downloads.isEmpty()) {
            mvpView.showEmptyDownloadsMessage()
        }
    }
}
