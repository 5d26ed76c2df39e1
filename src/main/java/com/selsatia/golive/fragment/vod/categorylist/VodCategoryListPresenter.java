/*
 * Turns screen events into repository loads and View updates for the VOD category screen. Every
 * load requests page 0 with 10 entries and is tagged with a reason that comes back with a
 * successful result, deciding whether the progress bar or the refresh indicator is hidden and
 * whether old rows are cleared first. onLoadDataFailed gets no reason and hides both indicators.
 * It also turns item clicks into an info screen with a cover aspect ratio and picks the live or
 * catchup fullscreen path from the shared video player.
 */
package com.selsatia.golive.fragment.vod.categorylist;

import android.view.View;

import com.selsatia.golive.App;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.model.Channel;
import com.selsatia.golive.model.Error;
import com.selsatia.golive.model.EventItem;
import com.selsatia.golive.model.vod.Category;
import com.selsatia.golive.model.vod.Cover;
import com.selsatia.golive.model.vod.VodShortcut;
import com.selsatia.golive.mvp.BasePresenter;
import com.selsatia.golive.player.VideoPlayer;
import com.selsatia.golive.utils.Log;

import java.util.ArrayList;

public class VodCategoryListPresenter extends BasePresenter<VodCategoryListContract.View> {
    private static final String TAG = VodCategoryListPresenter.class.getSimpleName();

    /**
     * Passed through the repository and returned unchanged, so a result knows which indicator to
     * hide.
     */
    final public static int REASON_FIRST_LOAD = 0;
    final public static int REASON_REFRESHING = 1;

    private final int PAGE_NUMBER = 0;
    private final int PAGE_SIZE = 10;

    private VodCategoryListContract.Repository repository;

    public VodCategoryListPresenter(VodCategoryListContract.View mvpView, VodCategoryListContract.Repository repository) {
        super(mvpView);
        this.repository = repository;
        // Registers itself so the repository can deliver results; this has to happen before any
        // load starts.
        repository.setPresenter(this);
    }

    void onShowView() {
        getMvpView().disableSideMenuGestureForVodArea(true);
    }

    void onHideView() {
        getMvpView().disableSideMenuGestureForVodArea(false);
    }

    void onOpenSideMenuBtnClick() {
        getMvpView().openSideMenu();
    }

    void refreshCategories() {
        // No progress bar here, since the swipe layout is already showing its own indicator.
        repository.loadCategoriesAndVods(PAGE_NUMBER, PAGE_SIZE, REASON_REFRESHING, false);
    }

    void loadCategories() {
        getMvpView().showProgressBar();
        repository.loadCategoriesAndVods(PAGE_NUMBER, PAGE_SIZE, REASON_FIRST_LOAD, false);
    }

    void onCategoriesAndVodsLoaded(ArrayList<Category> categories, int reason) {
        if (reason == REASON_FIRST_LOAD) {
            getMvpView().hideProgressBar();
        } else if (reason == REASON_REFRESHING) {
            getMvpView().hideRefreshIndicator();
            // Old rows are removed only when a refresh succeeds; a failed refresh leaves them in
            // place.
            getMvpView().cleanCategories();
        }
        // Only a non-empty list reaches showCategories; an empty one shows the no-VOD message
        // instead.
        if (categories.isEmpty()) {
            getMvpView().setNoVodMessageVisibility(View.VISIBLE);
        } else {
            getMvpView().setNoVodMessageVisibility(View.GONE);
            getMvpView().showCategories(categories);
        }
    }

    void onLoadDataFailed(Error.Codes errCode) {
        // A failure carries no reason, so both indicators are hidden whichever load failed.
        getMvpView().hideProgressBar();
        getMvpView().hideRefreshIndicator();
        if (errCode == Error.Codes.NOT_AUTHENTICATED) {
            getMvpView().onAuthError();
        } else {
            getMvpView().showErrorDialog(errCode);
        }
    }

    void onItemClick(String categoryName, Category category, int clickedVedoPosition) {
        // The element is cast to VodShortcut and its first cover to Cover; the position must be a
        // valid index into the category's VOD list.
        VodShortcut vod = (VodShortcut) category.getVods().get(clickedVedoPosition);
        float aspectRatio = 0.5625f; // 16:9
        if (!vod.getCovers().isEmpty() && vod.getCovers().get(0) != null && ((Cover) vod.getCovers().get(0)).getResolution() != null) {
            // Height over width: a 1920x1080 cover gives 1080/1920 = 0.5625, the same as the
            // default, and a 1000x1500 portrait cover gives 1.5.
            aspectRatio = (float) ((Cover) vod.getCovers().get(0)).getResolution().height / (float) ((Cover) vod.getCovers().get(0)).getResolution().width;
        }
        getMvpView().showVodItemInfo(categoryName, vod.getId(), aspectRatio);
    }

    void onSearchBtnClick() {
        getMvpView().showSearchScreen();
    }

    void gotoFullscreenByDeviceRotation() {
        VideoPlayer player = VideoPlayer.getInstance(getMvpView().getContext());
        Channel channel = player.getChannel();
        // Without a current channel there is nothing to show fullscreen, so it logs and returns.
        if (channel == null) {
            Log.e(TAG, "gotoFullscreenByDeviceRotation() failed: player.channel is null");
            return;
        }

        // Catchup playback needs an EventItem built from the channel; if none can be built, an
        // exception is passed to Log.logCrashlyticsException and no screen opens.
        if (player.isCatchupPlaying()) {
            EventItem eventItem = EventItem.getFromChannel(channel);
            if (eventItem != null) {
                getMvpView().goToFullscreen(eventItem, Settings.getInstance(App.getContext()));
            } else {
                Log.logCrashlyticsException(new IllegalArgumentException("#gotoFullscreenByDeviceRotation() failed: EventItem.getFromChannel(channel) returned null; check the code!"));
            }
        } else {
            // The live path is always opened without timeshift.
            getMvpView().goToLiveFullscreen(channel.getId(), Settings.getInstance(App.getContext()), false);
        }
    }
}
