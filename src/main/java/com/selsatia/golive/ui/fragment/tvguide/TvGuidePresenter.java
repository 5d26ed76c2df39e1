/*
 * Drives the TV guide screen. It loads EPG data in pages of channels through GetEpgUseCase, puts
 * the results into the shared EpgProvider and tells the view how to redraw and scroll. When a cell
 * is clicked or long-clicked, it loads a single event through GetEpgEventUseCase. loadingEpgStatus
 * records why the current load started: it is set just before loadEpg, read by epgLoaded to choose
 * between initialising, appending or replacing the grid, and then reset to idle. setEpgProvider
 * must be called before onLoadMore, canLoadMore, onResume or epgLoaded, because they use the
 * provider directly.
 */
package com.selsatia.golive.ui.fragment.tvguide;

import android.view.MenuItem;
import android.view.View;

import com.selsatia.golive.App;
import com.selsatia.golive.data.LoadDataException;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.data.model.EpgEventResponse;
import com.selsatia.golive.domain.usecase.GetEpgEventUseCase;
import com.selsatia.golive.domain.usecase.GetEpgUseCase;
import com.selsatia.golive.model.Channel;
import com.selsatia.golive.model.Error;
import com.selsatia.golive.model.EventItem;
import com.selsatia.golive.player.VideoPlayer;
import com.selsatia.golive.ui.customview.epg.EpgFrameLayout;
import com.selsatia.golive.ui.customview.epg.EpgProvider;
import com.selsatia.golive.ui.customview.epg.model.Epg;
import com.selsatia.golive.ui.customview.epg.model.EpgItemChannel;
import com.selsatia.golive.ui.customview.epg.model.EpgItemProgram;
import com.selsatia.golive.ui.customview.epg.util.EpgUtil;
import com.selsatia.golive.ui.dialog.tvguide.eventinfo.TvGuideEventInfoDialog;
import com.selsatia.golive.ui.mvp.BasePresenter;
import com.selsatia.golive.utils.Log;
import com.selsatia.golive.utils.TimeLogger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

public class TvGuidePresenter extends BasePresenter<TvGuideContract.View> implements TvGuideContract.Presenter {

    private static final String TAG = "TvGuidePresenter";
    /**
     * Counted back from the number of channels already in the provider, so it is a margin before
     * the end of the loaded rows, not an absolute row.
     */
    static final int START_LOADING_CHANNEL_OFFSET = 5; //start loading next EPG chunk when only 5 channels left
    /**
     * The first page and every reload start at channel index 0 and ask for 20 channels; each later
     * page asks for 20 more, starting at the current channel count.
     */
    private final int FIRST_LOAD_CHANNEL_LOADED_NUMBER = 0;
    private final int FIRST_LOAD_CHANNEL_NUMBER = 20;
    private final int LOAD_MORE_CHANNEL_NUMBER = 20;
    /**
     * Reasons for the running EPG load, switched on in epgLoaded. CHANGED_FILTER is also the
     * loadingMode value that onFilterItemClicked passes to reloadEpg.
     */
    final int LOADING_STATUS_IDLE = 0;
    final int LOADING_STATUS_FIRST_LOAD = 1;
    final int LOADING_STATUS_LOAD_MORE = 2;
    final int LOADING_STATUS_RELOAD_JUMP_TO_NOW = 3;
    final int LOADING_STATUS_RELOAD_SWIPE_TO_REFRESH = 4;
    final int LOADING_STATUS_CHANGED_FILTER = 5;

    private final GetEpgUseCase getEpgUseCase;
    private final GetEpgEventUseCase getEpgEventUseCase;
    private final CompositeDisposable compositeDisposable;

    private EpgProvider epgProvider;
    /**
     * Package-visible. Holds the reason of the last started load until epgLoaded or
     * epgLoadingError sets it back to IDLE.
     */
    int loadingEpgStatus = LOADING_STATUS_IDLE;
    /**
     * True from subscription until completion or error of the current EPG load; onLoadMore checks
     * it so that only one page is requested at a time.
     */
    private boolean isEpgLoading = false;
    /**
     * Handle of the latest EPG load, kept so loadEpg can remove it from the composite, which
     * disposes it, before starting another.
     */
    private Disposable epgLoadDisposable;

    @Inject
    TvGuidePresenter(
            TvGuideContract.View mvpView,
            GetEpgUseCase getEpgUseCase,
            GetEpgEventUseCase getEpgEventUseCase) {
        super(mvpView);
        this.getEpgUseCase = getEpgUseCase;
        this.getEpgEventUseCase = getEpgEventUseCase;
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void setEpgProvider(EpgProvider epgProvider) {
        this.epgProvider = epgProvider;
    }

    @Override
    public void onViewCreated() {
        Log.d(TAG, "#onViewCreated()");
        getMvpView().showProgressView();

        TimeLogger.reset();
        TimeLogger.log("Start loading.");
        // epgLoaded sees FIRST_LOAD and adds the data to the provider, initialises the view and
        // scrolls to the live point.
        loadingEpgStatus = LOADING_STATUS_FIRST_LOAD;
        loadEpg(FIRST_LOAD_CHANNEL_LOADED_NUMBER, FIRST_LOAD_CHANNEL_NUMBER, false);
    }

    @Override
    public void reloadEpg(int loadingMode) {
        Log.d(TAG, "#reloadEpg() reason: " + loadingMode);
        // Jump-to-now forces a reload. The filter mode reloads without forcing. Any
        // other value is treated as swipe-to-refresh: it forces a reload and shows no progress
        // view.
        if (loadingMode == EpgFrameLayout.ReloadEpgListener.REASON_JUMP_TO_NOW) {
            getMvpView().showProgressView();
            loadingEpgStatus = LOADING_STATUS_RELOAD_JUMP_TO_NOW;
            // Every branch restarts from channel 0 with 20 channels, and epgLoaded replaces the
            // provider's data for all three reasons rather than appending.
            loadEpg(FIRST_LOAD_CHANNEL_LOADED_NUMBER, FIRST_LOAD_CHANNEL_NUMBER, true);
        } else if (loadingMode == LOADING_STATUS_CHANGED_FILTER) {
            getMvpView().showProgressView();
            loadingEpgStatus = LOADING_STATUS_CHANGED_FILTER;
            loadEpg(FIRST_LOAD_CHANNEL_LOADED_NUMBER, FIRST_LOAD_CHANNEL_NUMBER, false);
        } else {
            loadingEpgStatus = LOADING_STATUS_RELOAD_SWIPE_TO_REFRESH;
            loadEpg(FIRST_LOAD_CHANNEL_LOADED_NUMBER, FIRST_LOAD_CHANNEL_NUMBER, true);
        }
    }

    @Override
    public void onLoadMore(int offset) {
        // Loads a page only when the offset is within the last five loaded channels, no load is
        // running, settings report more channels than are loaded, and no error dialog is shown.
        // Example: with 20 channels loaded, 20 - 5 - 1 = 14, so offset 15 passes and channels 20
        // to 39 are requested.
        if (offset > (epgProvider.getChannelCount() - START_LOADING_CHANNEL_OFFSET - 1) && !isEpgLoading() && canLoadMore()
                && !getMvpView().isErrorDialogExist()) {
            Log.d(TAG, "#onLoadMore(); load started");
            loadingEpgStatus = LOADING_STATUS_LOAD_MORE;
            loadEpg(epgProvider.getChannelCount(), LOAD_MORE_CHANNEL_NUMBER, false);
        }
    }

    @Override
    public boolean canLoadMore() {
        // Example: 35 entitled plus 15 non-entitled channels under a non-subscription filter gives
        // 50, so paging continues while the provider holds fewer than 50.
        return getTotalChannelCount() > epgProvider.getChannelCount();
    }

    protected int getTotalChannelCount() {
        // The subscription-only filter counts entitled channels only; every other filter also adds
        // the non-entitled count from settings.
        if (Settings.getInstance(App.getContext()).getTvGuideMenuFilterSelectedItemId()
                == TvGuideMenuFilterItems.SUBSCRIPTION_CHANNELS.getId()) {
            return Settings.getInstance(App.getContext()).getChannelCount();
        } else {
            return Settings.getInstance(App.getContext()).getChannelCount()
                    + Settings.getInstance(App.getContext()).getNonEntitledChannelCount();
        }
    }

    @Override
    public void onFilterItemClicked(MenuItem item) {
        // if item is already checked then ignore the click
        if (item.isChecked()) return;

        // Marks the item checked, then reloads with the CHANGED_FILTER status, which reloadEpg
        // maps to a non-forced reload that shows a progress view.
        item.setChecked(true);

        // we must reload filtered channels
        reloadEpg(LOADING_STATUS_CHANGED_FILTER);
    }

    @Override
    public void onEpgCellClick(EpgItemChannel channel, EpgItemProgram program, EpgItemProgram.ProgramType programType) {
        Log.d(TAG, "#onEpgCellClick -> channelId=" + channel.getId() + "; programId=" +
                ((program == null) ? "null" : program.getId()) + "; programType=" + programType.name());

        // Past programs fetch event details with dialog type -1, because the click branch of
        // epgEventLoaded does not read a dialog type. Present programs open live playback
        // directly. Future programs and any other type do nothing.
        switch (programType) {
            case PAST:
                getMvpView().showProgressView();
                // Both views stay until epgEventLoaded or epgEventLoadingError hides them.
                getMvpView().showBlockUiView();
                loadEpgEvent(TvGuideContract.LoaderInvocationType.BY_CLICK, channel, program, -1);
                break;
            case PRESENT:
                getMvpView().goToLiveFullscreen(channel.getId(), Settings.getInstance(App.getContext()), true);
                break;
            case FUTURE:
            default:
                // do nothing
        }
    }

    @Override
    public void onEpgCellLongClick(EpgItemChannel channel, EpgItemProgram program,
                                   EpgItemProgram.ProgramType programType, boolean shouldDisplayCatchup) {

        Log.d(TAG,
                "#onEpgCellLongClick -> channelId=" + channel.getId() + "; programId=" + program.getId() +
                        "; programType=" + programType.name());
        getMvpView().showBlockUiView();
        getMvpView().showProgressView();
        // The dialog type is fixed here from entitlement, program timing and the catch-up flag,
        // and is carried unchanged to epgEventLoaded.
        int targetDialogType = getTargetDialogType(channel.isEntitled(), programType, shouldDisplayCatchup);
        loadEpgEvent(TvGuideContract.LoaderInvocationType.BY_LONG_CLICK, channel, program, targetDialogType);
    }

    /**
     * Entitled and future gives TYPE_FUTURE. Entitled and past or present gives
     * TYPE_AVAILABLE_FOR_PLAY with catch-up, otherwise TYPE_UNAVAILABLE_FOR_PLAY. Not entitled and
     * future gives TYPE_FUTURE_WITHOUT_REMINDER. Anything else gives TYPE_UNAVAILABLE_FOR_PLAY.
     * isCatchup accepts only TYPE_AVAILABLE_FOR_PLAY.
     */
    protected int getTargetDialogType(boolean hasSubscription, EpgItemProgram.ProgramType programType, boolean shouldDisplayCatchup) {
        int targetDialogType;
        if (hasSubscription) {
            if (programType == EpgItemProgram.ProgramType.FUTURE) {
                targetDialogType = TvGuideEventInfoDialog.TYPE_FUTURE;
            } else {
                targetDialogType = shouldDisplayCatchup ? TvGuideEventInfoDialog.TYPE_AVAILABLE_FOR_PLAY : TvGuideEventInfoDialog.TYPE_UNAVAILABLE_FOR_PLAY;
            }
        } else { // NO SUBSCRIPTION
            if (programType == EpgItemProgram.ProgramType.FUTURE) {
                targetDialogType = TvGuideEventInfoDialog.TYPE_FUTURE_WITHOUT_REMINDER;
            } else {
                targetDialogType = TvGuideEventInfoDialog.TYPE_UNAVAILABLE_FOR_PLAY;
            }
        }
        return targetDialogType;
    }

    @Override
    public void onResume() {
        getMvpView().disableSideMenuGestureForProgramArea(true);
        // Only when the provider already holds data does it reset zoom, redraw and scroll back to
        // now. On a resume before any data has arrived, only the gesture setting changes.
        if (epgProvider.hasData()) {
            getMvpView().setDefaultZoomLevel();
            getMvpView().notifyDataSetChanged();
            getMvpView().scrollToLivePoint();
        }
    }

    @Override
    public void onPause() {
        // Passes false to undo the call that onResume made for the program area.
        getMvpView().disableSideMenuGestureForProgramArea(false);
    }

    @Override
    public void onOpenSideMenuBtnClick() {
        getMvpView().openSideMenu();
    }

    protected void epgLoaded(Epg epg) {
        Log.d(TAG, "#epgLoaded() called");
        TimeLogger.log("EPG shown.");
        // Both indicators are hidden before any check, so they disappear even when the result is
        // unusable.
        getMvpView().hideProgressView();
        getMvpView().hideRefreshIndicator();

        // A null epg, channel list or program list leaves the provider unchanged and only resets
        // the status.
        if (null == epg || null == epg.getChannels() || null == epg.getPrograms()) {
            Log.w(TAG, "Loaded epg is null");
            loadingEpgStatus = LOADING_STATUS_IDLE;
            return;
        }

        // set/unset "no tv guide channels" flag
        if (epg.getChannels().isEmpty()) {
            getMvpView().setNoChannelsMessageVisibility(View.VISIBLE);
        } else {
            getMvpView().setNoChannelsMessageVisibility(View.GONE);
        }

        // The reason saved when the load started decides how the data is merged. First load fills
        // the provider and initialises the view. Load more appends and updates from the provider's
        // start offset. Filter change and jump-to-now replace everything and scroll to top and
        // then to now.
        switch (loadingEpgStatus) {
            case LOADING_STATUS_FIRST_LOAD:
                epgProvider.add(epg);
                getMvpView().initEpgView(epgProvider);
                getMvpView().scrollToLivePoint();
                break;
            case LOADING_STATUS_LOAD_MORE:
                epgProvider.add(epg);
                getMvpView().updateEpgView(epgProvider.getEpgStartOffset());
                break;
            case LOADING_STATUS_CHANGED_FILTER:
            case LOADING_STATUS_RELOAD_JUMP_TO_NOW:
                epgProvider.removeAllData();
                epgProvider.add(epg);
                getMvpView().scrollToTop();
                getMvpView().scrollToLivePoint();
                getMvpView().notifyDataSetChanged();
                // Only the replacing reloads restart the cache timer, using the expiration minutes
                // carried by the response.
                getMvpView().setUpdateEpgCacheTimer(epg.getCacheExpirationTimeMins());
                break;
            case LOADING_STATUS_RELOAD_SWIPE_TO_REFRESH:
                // Read before removeAllData so that it reflects the grid as the user left it.
                long timeAtCurrentPosition = getMvpView().getTimeAtCurrentPositionMs();
                epgProvider.removeAllData();
                epgProvider.add(epg);
                // Read after the new data is added, so it is the start of the reloaded range.
                // Example: a position at 08:00 against data starting at 09:00 falls before it and
                // the view jumps to now, while a position at 10:00 is restored.
                long startLoadingTime = getMvpView().getStartEpgTime();
                getMvpView().setDefaultZoomLevel();
                getMvpView().notifyDataSetChanged();
                getMvpView().scrollToTop();
                if (timeAtCurrentPosition < startLoadingTime) {
                    // previous position is before the start of the reloaded data,
                    // so scroll to the live point instead
                    getMvpView().scrollToLivePoint();
                } else {
                    getMvpView().scrollToTime(timeAtCurrentPosition);
                }
                getMvpView().setUpdateEpgCacheTimer(epg.getCacheExpirationTimeMins());
                break;
            // Reached if a result arrives while the status is IDLE or an unknown value; the data
            // is then not added to the provider.
            default:
                Log.e(TAG, "Unexpected loading EPG status: " + loadingEpgStatus);
        }
        // Also runs after the default branch, so the next loadEpg always starts from IDLE.
        loadingEpgStatus = LOADING_STATUS_IDLE;
    }

    protected void epgEventLoaded(TvGuideContract.LoaderInvocationType invocationType, EpgItemChannel channel,
                                  EpgItemProgram program, EpgEventResponse response, int targetDialogType) {
        // A null response returns before the progress and blocking views are hidden.
        if (null == response) {
            Log.e(TAG, "EpgEventResponse is null");
            return;
        }
        Log.d(TAG, "#epgEventLoaded()-> channel = [" + channel.getId() + "], program = [" + program.getId()
                + "], response = [" + response.getId() + "]");

        getMvpView().hideProgressView();
        getMvpView().hideBlockUiView();
        switch (invocationType) {
            case BY_CLICK:
                // A click compares the catch-up availability time with now. If that time is still
                // ahead, the catch-up timer is shown; otherwise an event item built from channel,
                // program and response is played in fullscreen.
                if (response.getAvailabilityTime().getTime() > getCurrentTime()) {
                    // show catchup timer dialog
                    getMvpView().showCatchupTimer(channel, program, response);
                } else {
                    // go to fullscreen
                    EventItem eventItem = getEventItem(channel, program, response);
                    getMvpView().goToFullscreen(eventItem,
                            Settings.getInstance(App.getContext()), false);
                }
                break;
            case BY_LONG_CLICK:
                // A long click shows the catch-up timer only when isCatchup holds; otherwise it
                // shows the info dialog of the type chosen at click time.
                if (isCatchup(channel, program, response, targetDialogType)) {
                    // show catchup timer dialog
                    getMvpView().showCatchupTimer(channel, program, response);
                } else {
                    // show the event info dialog
                    getMvpView().showEventInfoDialog(channel, program, response, targetDialogType);
                }
                break;
            default:
                // Thrown for any invocation type not handled above, so a new enum value needs its
                // own case here.
                throw new RuntimeException("all branches in the switch logic should be handled");
        }
    }

    private boolean isCatchup(EpgItemChannel channel, EpgItemProgram program, EpgEventResponse response, int eventDialogType) {
        // True only when the channel is entitled, the program has ended, catch-up is not yet
        // available, and the long-click dialog type is TYPE_AVAILABLE_FOR_PLAY.
        return channel.isEntitled() &&
                response.getAvailabilityTime().getTime() > getCurrentTime() &&
                program.getProgramType(getCurrentTime()) == EpgItemProgram.ProgramType.PAST &&
                eventDialogType == TvGuideEventInfoDialog.TYPE_AVAILABLE_FOR_PLAY;
    }

    /**
     * Overridable clock. Every time comparison in this class goes through it, so subclasses can
     * supply a fixed time.
     */
    protected long getCurrentTime() {
        return System.currentTimeMillis();
    }

    protected EventItem getEventItem(EpgItemChannel channel, EpgItemProgram program, EpgEventResponse response) {
        return EpgUtil.getEventItem(channel, program, response);
    }

    /**
     * Resets the status so the next load starts from IDLE. NOT_AUTHENTICATED shows the auth error
     * and any other code an error dialog, which onLoadMore then sees through isErrorDialogExist
     * and stops paging.
     */
    protected void epgLoadingError(Error.Codes errorCode) {
        Log.d(TAG, "#epgLoadingError() called");
        getMvpView().hideRefreshIndicator();
        getMvpView().hideProgressView();
        loadingEpgStatus = LOADING_STATUS_IDLE;
        if (errorCode == Error.Codes.NOT_AUTHENTICATED) {
            getMvpView().showAuthError();
        } else {
            getMvpView().showErrorDialog(errorCode);
        }
    }

    /**
     * Unlike epgLoadingError, it leaves loadingEpgStatus unchanged, because event loads never set
     * it.
     */
    protected void epgEventLoadingError(TvGuideContract.LoaderInvocationType type, Error.Codes errorCode) {
        Log.d(TAG, "#epgEventLoadingError() called");
        getMvpView().hideProgressView();
        getMvpView().hideBlockUiView();
        if (errorCode == Error.Codes.NOT_AUTHENTICATED) {
            getMvpView().showAuthError();
        } else {
            getMvpView().showErrorDialog(errorCode);
        }
    }

    @Override
    public void onSearchBtnClick() {
        getMvpView().showSearchFragment();
    }

    @Override
    public void onFilterBtnClick(View filterBtn) {
        getMvpView().showFilterPopup(filterBtn);
    }

    @Override
    public void updateProgramReminder(EpgItemChannel channel, EpgItemProgram program) {
        // Copies the reminder flag onto the program the provider holds, found by channel and
        // program id. If the provider no longer holds that program, nothing changes.
        EpgItemProgram eventById = epgProvider.getEventById(channel.getId(), program.getId());
        if (eventById == null) return;
        eventById.setReminder(program.isHasReminder());
    }

    @Override
    public void updateUi() {
        getMvpView().notifyDataSetChanged();
    }

    @Override
    public void gotoFullscreenByDeviceRotation() {
        // Works from the player's current channel. On-demand playback reopens its event in
        // fullscreen; anything else opens live fullscreen for that channel. With no channel, only
        // an error is logged.
        VideoPlayer player = getVideoPlayer();
        Channel currentChannel = player.getChannel();
        if (currentChannel == null) {
            Log.e(TAG, "gotoFullscreenByDeviceRotation() failed: player.channel is null");
            return;
        }
        if (player.isOnDemandPlaying()) {
            //gotoFullscreenOnDemand
            EventItem eventItem = EventItem.getFromChannel(currentChannel);
            if (eventItem != null) {
                getMvpView().goToFullscreen(eventItem, Settings.getInstance(App.getContext()), true);
            } else {
                // A null event item is only reported to the crash log; the user sees no
                // navigation.
                Log.logCrashlyticsException(new IllegalArgumentException("#gotoFullscreenByDeviceRotation() failed: EventItem.getFromChannel(channel) returned null; check the code!"));
            }
        } else {
            //gotoFullscreenLive
            getMvpView().goToLiveFullscreen(currentChannel.getId(), Settings.getInstance(App.getContext()), false);
        }
    }

    @Override
    public void launchWithCatchupTimerDialog(EpgItemChannel channel, EpgItemProgram program, EpgEventResponse response) {
        getMvpView().showCatchupTimer(channel, program, response);
    }

    protected VideoPlayer getVideoPlayer() {
        // Overridable access to the player instance for the view's context.
        return VideoPlayer.getInstance(getMvpView().getContext());
    }

    ///////////////////////////////////// DATA LOADERS //////////////////////////////////////

    protected void loadEpg(int startChannelNumber, int totalChannels, boolean forceReload) {
        // The error handler casts to LoadDataException, so the use case must signal failures only
        // with that type. Results are delivered on the main thread because the handlers touch the
        // view. A newer load cancels the previous one, so only the latest result is handled.
        if (epgLoadDisposable != null) {
            compositeDisposable.remove(epgLoadDisposable);
        }
        // A reload started while a page is loading cancels that page, and the new subscription
        // sets isEpgLoading again on subscribe.
        epgLoadDisposable =
                getEpgUseCase
                        .getEpg(startChannelNumber, totalChannels, forceReload)
                        .observeOn(AndroidSchedulers.mainThread())
                        // Set loading epg flag
                        .doOnSubscribe(disposable -> isEpgLoading = true)
                        // Reset loading epg flag
                        .doOnTerminate(() -> isEpgLoading = false)
                        .subscribe(this::epgLoaded, e -> epgLoadingError(((LoadDataException) e).getError()));
        compositeDisposable.add(epgLoadDisposable);
    }

    protected void loadEpgEvent(TvGuideContract.LoaderInvocationType invocationType, EpgItemChannel epgItemChannel,
                                EpgItemProgram epgItemProgram, int targetDialogType) {

        // Event loads are not cancelled by later ones. Each result goes to epgEventLoaded with the
        // invocation type, channel, program and dialog type captured here.
        compositeDisposable.add(
                getEpgEventUseCase.getEpgEvent(epgItemChannel.getId(), epgItemProgram.getId())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> epgEventLoaded(invocationType, epgItemChannel, epgItemProgram, response, targetDialogType),
                                e -> epgEventLoadingError(invocationType, ((LoadDataException) e).getError())));
    }

    /**
     * onLoadMore reads the flag through this method, so subclasses can replace it.
     */
    protected boolean isEpgLoading() {
        return isEpgLoading;
    }

}
