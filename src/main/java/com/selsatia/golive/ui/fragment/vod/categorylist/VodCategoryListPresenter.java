/*
 * Drives the VOD category list screen. It asks DownloadVodCategoriesUseCase for the first page of
 * categories, converts each VodCategoryResponse to a Category with VodCategoryMapper, and tells
 * the view either to show the list or to show the no-VOD message. onCreateView must run before
 * either load method, because both add their subscriptions to the CompositeDisposable created
 * there, and onDestroyView disposes it so no result reaches a torn-down view. Failures from both
 * load paths go through one handler, and rotation switches to fullscreen for whatever the shared
 * VideoPlayer is playing.
 */
package com.selsatia.golive.ui.fragment.vod.categorylist;

import android.view.View;

import com.selsatia.golive.App;
import com.selsatia.golive.data.LoadDataException;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.data.mapper.VodCategoryMapper;
import com.selsatia.golive.data.model.vod.VodCategoryResponse;
import com.selsatia.golive.domain.usecase.DownloadVodCategoriesUseCase;
import com.selsatia.golive.model.Channel;
import com.selsatia.golive.model.EventItem;
import com.selsatia.golive.model.vod.Category;
import com.selsatia.golive.model.vod.VodShortcut;
import com.selsatia.golive.player.VideoPlayer;
import com.selsatia.golive.ui.mvp.BasePresenter;
import com.selsatia.golive.utils.Log;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

public class VodCategoryListPresenter extends BasePresenter<VodCategoryListContract.View> {
    private static final String TAG = VodCategoryListPresenter.class.getSimpleName();

    private DownloadVodCategoriesUseCase downloadVodCategoriesUseCase;
    /**
     * Null until onCreateView. Once onDestroyView disposes it, RxJava disposes anything added
     * later straight away, so a load started after that never delivers.
     */
    private CompositeDisposable compositeDisposable;

    /**
     * Both load methods request page 0 with a page size of 10; this class never asks for a later
     * page.
     */
    private final int PAGE_NUMBER = 0;
    private final int PAGE_SIZE = 10;

    public VodCategoryListPresenter(
            VodCategoryListContract.View view,
            DownloadVodCategoriesUseCase downloadVodCategoriesUseCase
    ) {
        super(view);
        this.downloadVodCategoriesUseCase = downloadVodCategoriesUseCase;
    }

    void onCreateView() {
        compositeDisposable = new CompositeDisposable();
    }

    void onDestroyView() {
        compositeDisposable.dispose();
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

    /**
     * Pull-to-refresh path. The refresh indicator is hidden when the request ends either way, and
     * the current categories are cleared only once new data has arrived, so a failed refresh
     * leaves the old list on screen.
     */
    void refreshCategories() {
        // Results are observed on the main thread because the callbacks touch views. The error
        // callback casts to LoadDataException, so the use case must fail only with that type.
        compositeDisposable.add(
                downloadVodCategoriesUseCase.loadCategories(PAGE_NUMBER, PAGE_SIZE, false)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnTerminate(() -> getMvpView().hideRefreshIndicator())
                        .subscribe(
                                items -> {
                                    getMvpView().cleanCategories();

                                    ArrayList<Category> categories = new ArrayList<>(items.size());
                                    VodCategoryMapper mapper = new VodCategoryMapper();
                                    for (VodCategoryResponse item : items) {
                                        categories.add(mapper.map(item));
                                    }

                                    onCategoriesAndVodsLoaded(categories);
                                },
                                e -> onLoadDataFailed(((LoadDataException) e).getError())
                        )
        );
    }

    /**
     * Initial load. It shows the progress bar before subscribing and hides it on success or
     * failure; unlike refreshCategories it does not clear the view first.
     */
    void loadCategories() {
        getMvpView().showProgressBar();
        compositeDisposable.add(
                downloadVodCategoriesUseCase.loadCategories(PAGE_NUMBER, PAGE_SIZE, false)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnTerminate(() -> getMvpView().hideProgressBar())
                        .subscribe(
                                items -> {
                                    ArrayList<Category> categories = new ArrayList<>(items.size());
                                    VodCategoryMapper mapper = new VodCategoryMapper();
                                    for (VodCategoryResponse item : items) {
                                        categories.add(mapper.map(item));
                                    }

                                    onCategoriesAndVodsLoaded(categories);
                                },
                                e -> onLoadDataFailed(((LoadDataException) e).getError())
                        )
        );
    }

    /**
     * An empty result shows the no-VOD message and skips showCategories. A non-empty result hides
     * the message before showing the list, so a later load that finds categories clears a message
     * left by an earlier empty one.
     */
    private void onCategoriesAndVodsLoaded(ArrayList<Category> categories) {
        if (categories.isEmpty()) {
            getMvpView().setNoVodMessageVisibility(View.VISIBLE);
        } else {
            getMvpView().setNoVodMessageVisibility(View.GONE);
            getMvpView().showCategories(categories);
        }
    }

    /**
     * Hides both the progress bar and the refresh indicator because the same handler serves both
     * load paths. NOT_AUTHENTICATED goes to onAuthError instead of a dialog; any other code goes
     * to showErrorDialog.
     */
    private void onLoadDataFailed(com.selsatia.golive.model.Error.Codes errorCode) {
        getMvpView().hideProgressBar();
        getMvpView().hideRefreshIndicator();
        if (errorCode == com.selsatia.golive.model.Error.Codes.NOT_AUTHENTICATED) {
            getMvpView().onAuthError();
        } else {
            getMvpView().showErrorDialog(errorCode);
        }
    }

    /**
     * vodItemPosition indexes the category's own VOD list, so it must lie between 0 and size - 1
     * or get throws.
     */
    void onItemClick(Category category, int vodItemPosition) {
        VodShortcut vodShortcut = category.getVods().get(vodItemPosition);
        getMvpView().showVodItemInfo(vodShortcut.getId());
    }

    void onSearchBtnClick() {
        getMvpView().showSearchScreen();
    }

    /**
     * Picks the fullscreen target from the shared player. With no channel it only logs. For
     * on-demand playback it converts the channel to an EventItem and, if that yields null, reports
     * the exception without navigating. Otherwise it opens live fullscreen by channel id.
     */
    void gotoFullscreenByDeviceRotation() {
        VideoPlayer player = VideoPlayer.getInstance(getMvpView().getContext());
        Channel channel = player.getChannel();
        if (channel == null) {
            Log.e(TAG, "gotoFullscreenByDeviceRotation() failed: player.channel is null");
        } else {
            if (player.isOnDemandPlaying()) {
                EventItem eventItem = EventItem.getFromChannel(channel);
                if (eventItem != null) {
                    getMvpView().goToFullscreen(eventItem, Settings.getInstance(App.getContext()));
                } else {
                    IllegalArgumentException exception = new IllegalArgumentException(
                            "#gotoFullscreenByDeviceRotation() failed: EventItem.getFromChannel(channel) returned null; check the code!");
                    Log.logCrashlyticsException(exception);
                }
            } else {
                getMvpView().goToLiveFullscreen(channel.getId(), Settings.getInstance(App.getContext()), false);
            }
        }
    }
}
