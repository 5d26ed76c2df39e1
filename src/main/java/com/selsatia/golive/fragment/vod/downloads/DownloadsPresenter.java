/*
 * Sits between the downloads view and repository: it forwards load requests, turns item taps into
 * an item-info request with a cover aspect ratio, toggles side-menu gestures as the view is shown
 * and hidden, and chooses catch-up or live fullscreen from the shared player's current channel.
 * The authorization flag is fixed at construction and only read back afterwards.
 */
package com.selsatia.golive.fragment.vod.downloads;

import com.selsatia.golive.App;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.model.Channel;
import com.selsatia.golive.model.EventItem;
import com.selsatia.golive.model.vod.Cover;
import com.selsatia.golive.model.vod.VodShortcut;
import com.selsatia.golive.mvp.BasePresenter;
import com.selsatia.golive.player.VideoPlayer;
import com.selsatia.golive.ui.vod.VodLayoutManagerDataProvider;
import com.selsatia.golive.utils.Log;

/**
 * This manages communication between repository (data layer) and view (presentation layer).
 */
class DownloadsPresenter extends BasePresenter<DownloadsContract.View> {
    private static final String TAG = DownloadsPresenter.class.getSimpleName();
    private DownloadsContract.Repository repository;
    private boolean isUserAuthorized;

    DownloadsPresenter(DownloadsContract.View mvpView, DownloadsContract.Repository repository, boolean isUserAuthorized) {
        super(mvpView);
        this.repository = repository;
        // Lets the repository reach the view; loadDownloads depends on this registration.
        this.repository.setPresenter(this);
        this.isUserAuthorized = isUserAuthorized;
    }

    void loadDownloads() {
        repository.loadDownloads();
    }

    void onVodItemClick(String categoryTitle, VodLayoutManagerDataProvider layoutManagerProvider, int position) {
        // Position 0 holds no VOD, so adapter positions are shifted down by one and a tap at 0 is
        // ignored; for example position 3 reads list index 2.
        int vodPosition = position - 1;
        if (vodPosition < 0) {
            return;
        }

        VodShortcut item = layoutManagerProvider.getVodItems().get(vodPosition);
        // Height over width of the first cover, defaulting to 9/16 = 0.5625 when that cover or its
        // resolution is missing; a 720x1280 cover gives 1280/720 ≈ 1.78.
        float coverRatio = 9f / 16f;
        if (!item.getCovers().isEmpty() && item.getCovers().get(0) != null && item.getCovers().get(0).getResolution() != null) {
            coverRatio = (float)(item.getCovers().get(0).getResolution().height) / item.getCovers().get(0).getResolution().width;
        }
        getMvpView().showVodItemInfo(categoryTitle, item.getId(), coverRatio, isUserAuthorized);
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

    public void gotoFullscreenByDeviceRotation() {
        VideoPlayer player = VideoPlayer.getInstance(getMvpView().getContext());

        Channel channel = player.getChannel();
        if (channel != null) {
            if (player.isCatchupPlaying()) {
                EventItem eventItem = EventItem.getFromChannel(channel);
                if (eventItem != null) {
                    getMvpView().goToFullscreen(eventItem, Settings.getInstance(App.getContext()));
                } else {
                    Log.logCrashlyticsException(new IllegalArgumentException("#gotoFullscreenByDeviceRotation() failed: EventItem.getFromChannel(channel) returned null; check the code!"));
                }
            } else {
                // Live fullscreen from rotation always passes false for authorization, not the
                // stored flag.
                getMvpView().goToLiveFullscreen(channel.getId(), Settings.getInstance(App.getContext()), false);
            }
        } else {
            Log.e(TAG, "gotoFullscreenByDeviceRotation() failed: player.channel is null");
        }
    }

    public boolean isUserAuthorized() {
        return isUserAuthorized;
    }
}
