/*
 * Drives the TV guide screen: it asks the repository for pages of EPG channels, records why each
 * request was made in loadingEpgStatus, and when the repository calls back into epgLoaded or
 * epgLoadingError it uses that status to decide whether epgProvider is initialised, appended to or
 * replaced, and how the view scrolls. Cell clicks and long clicks start a separate single-event
 * load whose result, in epgEventLoaded, opens fullscreen playback, a catchup timer or an info
 * dialog. Loader id 25 carries channel-page loads and id 26 event loads; each handler destroys its
 * loader once the result or error has been handled.
 */
package com.selsatia.golive.fragment.tvguide;

import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.selsatia.golive.App;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.data.model.EpgEventResponse;
import com.selsatia.golive.model.Channel;
import com.selsatia.golive.model.Error;
import com.selsatia.golive.model.EventItem;
import com.selsatia.golive.mvp.BasePresenter;
import com.selsatia.golive.player.VideoPlayer;
import com.selsatia.golive.ui.epg.EpgProvider;
import com.selsatia.golive.ui.epg.model.Epg;
import com.selsatia.golive.ui.epg.model.EpgItemChannel;
import com.selsatia.golive.ui.epg.model.EpgItemProgram;
import com.selsatia.golive.ui.epg.util.EpgUtil;
import com.selsatia.golive.utils.Log;
import com.selsatia.golive.utils.TimeLogger;

class TvGuidePresenter extends BasePresenter<TvGuideContract.View> {

    private static final String TAG = TvGuidePresenter.class.getSimpleName();
    private TvGuideContract.Repository repository;

    private EpgProvider epgProvider;

    /**
     * A first load starts at channel offset 0 and asks for 20 channels; each later page asks for
     * 20 more starting after the channels already in epgProvider.
     */
    private final int FIRST_LOAD_CHANNEL_LOADED_NUMBER = 0;
    private final int FIRST_LOAD_CHANNEL_NUMBER = 20;
    private final int LOAD_MORE_CHANNEL_NUMBER = 20;
    /**
     * How many rows before the end of the loaded channels the last visible row may reach before
     * onLoadMore requests the next page.
     */
    static final int START_LOADING_CHANNEL_OFFSET = 5;

    /**
     * Values for loadingEpgStatus, set just before each repository.loadEpg call and read by
     * epgLoaded to choose how the returned page is applied.
     */
    final int LOADING_STATUS_IDLE = 0;
    final int LOADING_STATUS_FIRST_LOAD = 1;
    final int LOADING_STATUS_LOAD_MORE = 2;
    final int LOADING_STATUS_RELOAD_JUMP_TO_NOW = 3;
    final int LOADING_STATUS_RELOAD_SWIPE_TO_REFRESH = 4;
    final int LOADING_STATUS_CHANGED_FILTER = 5;

    /**
     * Holds one reason at a time; epgLoaded and epgLoadingError reset it to idle after handling a
     * result, so a later request always sets its own reason first.
     */
    int loadingEpgStatus = LOADING_STATUS_IDLE;

    TvGuidePresenter(TvGuideContract.View mvpView, TvGuideContract.Repository repository, EpgProvider epgProvider) {
        super(mvpView);

        this.repository = repository;
        // Registers this presenter as the target of the repository's loader callbacks; this must
        // happen before any load is started.
        repository.setPresenter(this);

        this.epgProvider = epgProvider;
    }

    /**
     * TimeLogger is reset here so the "EPG shown." entry written in epgLoaded measures from the
     * first request; the first page is requested without forcing a reload.
     */
    void onViewCreated() {
        Log.d(TAG, "#onViewCreated()");

        getMvpView().showProgressView();
        TimeLogger.reset();
        TimeLogger.log("Start loading.");

        loadingEpgStatus = LOADING_STATUS_FIRST_LOAD;
        repository.loadEpg(FIRST_LOAD_CHANNEL_LOADED_NUMBER, FIRST_LOAD_CHANNEL_NUMBER, false);
    }

    /**
     * @param reloadType 0 - jump to now, 5 - changed filter, anything else - swipe to refresh.
     */
    void reloadEpg(int reloadType) {
        Log.d(TAG, "#reloadEpg() reason: " + reloadType);
        // Destroys any page load still running, such as a load-more request, before the status is
        // overwritten for the new reload.
        repository.destroyLoader(25);

        // Jump to now shows the progress view and forces a reload; a filter change shows it
        // without forcing; swipe to refresh shows no progress view and forces a reload, and its
        // refresh indicator is hidden in epgLoaded or epgLoadingError.
        if (reloadType == 0) {
            getMvpView().showProgressView();

            loadingEpgStatus = LOADING_STATUS_RELOAD_JUMP_TO_NOW;
            repository.loadEpg(FIRST_LOAD_CHANNEL_LOADED_NUMBER, FIRST_LOAD_CHANNEL_NUMBER, true);

        } else if (reloadType == 5) {

            getMvpView().showProgressView();

            loadingEpgStatus = LOADING_STATUS_CHANGED_FILTER;
            repository.loadEpg(FIRST_LOAD_CHANNEL_LOADED_NUMBER, FIRST_LOAD_CHANNEL_NUMBER, false);

        } else {
            loadingEpgStatus = LOADING_STATUS_RELOAD_SWIPE_TO_REFRESH;
            repository.loadEpg(FIRST_LOAD_CHANNEL_LOADED_NUMBER, FIRST_LOAD_CHANNEL_NUMBER, true);
        }
    }

    /**
     * We waiting until user will have 5 items before end of list before calling for 'load more' routine.
     * Two additional 'load more' checkers necessary because of infinity scroll
     * and because this event can be called several times.
     *
     * @param lastVisibleChannelPos last visible channel position.
     */
    void onLoadMore(int lastVisibleChannelPos) {
        // With 40 channels loaded the threshold is 40 - 5 - 1 = 34, so loading starts once the
        // last visible position is 35 to 39; the isEpgLoading and canLoadMore checks stop repeated
        // scroll events from starting a second request and stop requests once every channel is
        // loaded.
        if (lastVisibleChannelPos > epgProvider.getChannelCount() - START_LOADING_CHANNEL_OFFSET - 1
                && !repository.isEpgLoading()
                && canLoadMore()) {

            // No page is requested while an error dialog is shown, for example after
            // epgLoadingError.
            if (!getMvpView().isErrorDialogExist()) {
                Log.d(TAG, "#onLoadMore(); load started");

                loadingEpgStatus = LOADING_STATUS_LOAD_MORE;
                // The offset is the number of channels already held, so the new page continues
                // right after the last loaded channel.
                repository.loadEpg(epgProvider.getChannelCount(), LOAD_MORE_CHANNEL_NUMBER, false);
            }
        }
    }

    /**
     * @return true if there is more data on server.
     */
    boolean canLoadMore() {
        // Compares the total from Settings with the loaded count: a total of 45 with 40 loaded
        // gives true, with 45 loaded gives false.
        return getTotalChannelCount() > epgProvider.getChannelCount();
    }

    int getTotalChannelCount() {
        // With the subscription filter selected only the plain channel count is counted; any other
        // filter adds the non-entitled channel count.
        if (Settings.getInstance(App.getContext()).getTvGuideMenuFilterSelectedItemId() ==
                TvGuideMenuFilterItems.SUBSCRIPTION_CHANNELS.getId()) {
            return Settings.getInstance(App.getContext()).getChannelCount();
        } else {
            return Settings.getInstance(App.getContext()).getChannelCount() + Settings.getInstance(App.getContext()).getNonEntitledChannelCount();
        }
    }

    void onFilterItemClicked(MenuItem item) {
        // Clicking the item that is already checked does nothing; otherwise it becomes checked and
        // the guide reloads with reason 5, the filter change.
        if (!item.isChecked()) {
            item.setChecked(true);
            reloadEpg(5);
        }
    }

    void onEpgCellClick(@NonNull EpgItemChannel channel, @Nullable EpgItemProgram program, EpgItemProgram.ProgramType programType) {
        Log.d(TAG, "#onEpgCellClick -> channelId=" + channel.getId() + "; programId=" + (program != null ? program.getId() : "null") + "; programType=" + programType.name());

        // A past program blocks the UI and loads its event, handled by epgEventLoaded as BY_CLICK,
        // where the dialog type -1 is not read; a present program goes straight to live
        // fullscreen; any other type is ignored.
        switch (programType) {

            case PAST:
                getMvpView().showProgressView();

                getMvpView().showBlockUiView();
                repository.asyncLoadEpgEvent(
                        TvGuideContract.LoaderInvocationType.BY_CLICK,
                        channel,
                        program,
                        -1);

                break;

            case PRESENT:
                getMvpView().goToLiveFullscreen(channel.getId(), Settings.getInstance(App.getContext()), /* launchByClick */ true);

                break;

            default:
                break;
        }
    }

    void onEpgCellLongClick(@NonNull EpgItemChannel channel, EpgItemProgram program, EpgItemProgram.ProgramType programType, boolean catchupAvailable) {
        // program is dereferenced here and again by the repository, so a long click needs a
        // non-null program.
        Log.d(TAG, "#onEpgCellLongClick -> channelId=" + channel.getId() + "; programId=" + program.getId() + "; programType=" + programType.name());

        getMvpView().showBlockUiView();
        getMvpView().showProgressView();

        // The dialog type is fixed now, before the event loads, and travels through the repository
        // back into epgEventLoaded.
        int targetDialogType = getTargetDialogType(channel.isEntitled(), programType, catchupAvailable);

        // Load epg program by id
        repository.asyncLoadEpgEvent(
                TvGuideContract.LoaderInvocationType.BY_LONG_CLICK,
                channel,
                program,
                targetDialogType);
    }

    /**
     * Entitled and not FUTURE gives 1 with catchup available or 0 without; entitled FUTURE gives
     * 2; not entitled FUTURE gives 3; not entitled otherwise gives 0. For example an entitled PAST
     * program with catchup gives 1, which isCatchup requires.
     */
    int getTargetDialogType(boolean entitled, EpgItemProgram.ProgramType programType, boolean catchupAvailable) {
        if (entitled) {
            if (programType != EpgItemProgram.ProgramType.FUTURE) {
                return catchupAvailable ? 1 : 0;
            } else {
                return 2;
            }
        } else { // not entitled
            if (programType == EpgItemProgram.ProgramType.FUTURE) {
                return 3;
            } else {
                return 0;
            }
        }
    }

    public void onResume() {
        // The side-menu gesture is disabled over the program area while this screen is resumed and
        // enabled again in onPause.
        getMvpView().disableSideMenuGestureForProgramArea(true);

        // Zoom reset, refresh and scroll to live happen only when the provider already holds data;
        // before the first page arrives epgLoaded does this work instead.
        if (epgProvider.hasData()) {
            getMvpView().setDefaultZoomLevel();
            getMvpView().notifyDataSetChanged();
            getMvpView().scrollToLivePoint();

            getMvpView().userGuideComeToScreen(2);
        }
    }

    public void onPause() {
        getMvpView().disableSideMenuGestureForProgramArea(false);
        getMvpView().userGuideGoOutOfScreen(2);
    }

    void onOpenSideMenuBtnClick() {
        getMvpView().openSideMenu();
    }

    void epgLoaded(Epg epg) {
        Log.d(TAG, "#epgLoaded() called");
        TimeLogger.log("EPG shown.");

        getMvpView().hideProgressView();
        getMvpView().hideRefreshIndicator();

        repository.destroyLoader(25);

        // A null page or missing lists leaves epgProvider unchanged and only resets the status.
        if (epg == null || epg.getChannels() == null || epg.getPrograms() == null) {
            Log.w(TAG, "Loaded epg is null");
            loadingEpgStatus = LOADING_STATUS_IDLE;
            return;
        }

        // An empty channel list shows the message but still goes through the switch, so for
        // example a first load adds an empty page to the provider.
        if (epg.getChannels().isEmpty()) {
            getMvpView().setNoChannelsMessageVisibility(View.VISIBLE);
        } else {
            getMvpView().setNoChannelsMessageVisibility(View.GONE);
        }

        switch (loadingEpgStatus) {
            case LOADING_STATUS_FIRST_LOAD:
                // The first page initialises the view with the provider and shows the user guide
                // item used in onResume.
                epgProvider.add(epg);
                getMvpView().initEpgView(epgProvider);
                getMvpView().scrollToLivePoint();
                getMvpView().userGuideComeToScreen(2);
                break;

            case LOADING_STATUS_LOAD_MORE:
                epgProvider.add(epg);
                // A later page is appended and the view updated from the provider's start offset
                // rather than rebuilt.
                getMvpView().updateEpgView(epgProvider.getEpgStartOffset());
                break;

            case LOADING_STATUS_RELOAD_JUMP_TO_NOW:
            case LOADING_STATUS_CHANGED_FILTER:
                // Both cases replace all held data with this page, jump to the top and the live
                // point, and restart the cache timer from the page's expiry minutes.
                epgProvider.removeAllData();
                epgProvider.add(epg);
                getMvpView().scrollToTop();
                getMvpView().scrollToLivePoint();
                getMvpView().notifyDataSetChanged();
                getMvpView().setUpdateEpgCacheTimer(epg.getCacheExpirationTimeMins());
                break;

            // Swipe to refresh keeps the user's place in time: the time at the current position is
            // read before the data is replaced.
            case LOADING_STATUS_RELOAD_SWIPE_TO_REFRESH:

                // save time at current recyclerview position for scroll to it later
                long timeAtCurrentPosition = getMvpView().getTimeAtCurrentPositionMs();

                // reload epg data and get EPG start time
                epgProvider.removeAllData();
                epgProvider.add(epg);
                // Read after the new page is added, so it is the start of the new data.
                long epgStartTime = getMvpView().getStartEpgTime();

                // reset to default zoom
                getMvpView().setDefaultZoomLevel();

                getMvpView().notifyDataSetChanged();
                // Scrolling back uses the saved time only when the new data still covers it; a
                // saved time earlier than the new EPG start falls back to the live point.
                getMvpView().scrollToTop();

                // scroll to same position which was at moment of calling epgProvider.removeAllData()
                if (timeAtCurrentPosition < epgStartTime) {
                    getMvpView().scrollToLivePoint();
                } else {
                    getMvpView().scrollToTime(timeAtCurrentPosition);
                }

                getMvpView().setUpdateEpgCacheTimer(epg.getCacheExpirationTimeMins());

                break;

            default:
                Log.e(TAG, "Unexpected loading EPG status: " + loadingEpgStatus);
                break;
        }

        // Reached for every status, including the unexpected one logged above.
        loadingEpgStatus = LOADING_STATUS_IDLE;
    }

    void epgEventLoaded(TvGuideContract.LoaderInvocationType invocationType, @NonNull EpgItemChannel channel, EpgItemProgram program, EpgEventResponse eventResponse, int targetDialogType) {
        // A null response still unblocks the UI and destroys loader 26, then returns without any
        // dialog or playback.
        if (eventResponse == null) {
            Log.e(TAG, "EpgEventResponse is null");
            getMvpView().hideProgressView();
            getMvpView().hideBlockUiView();
            repository.destroyLoader(26);
            return;
        }

        Log.d(TAG, "#epgEventLoaded()-> channel = [" + channel.getId() + "], program = [" + program.getId() + "], response = [" + eventResponse.getId() + "]");

        getMvpView().hideProgressView();
        getMvpView().hideBlockUiView();
        repository.destroyLoader(26);

        switch (invocationType) {

            case BY_CLICK:
                // Availability time and current time are both compared in milliseconds: a time
                // still ahead shows the catchup timer, otherwise an EventItem is built and
                // playback opens in fullscreen.
                if (eventResponse.getAvailabilityTime().getTime() > getCurrentTime()) {
                    // The catchup has not started yet
                    getMvpView().showCatchupTimer(channel, program, eventResponse);
                } else {
                    // The catchup asset exists and it's availability time is expired
                    EventItem eventItem = getEventItem(channel, program, eventResponse);
                    getMvpView().goToFullscreen(eventItem, Settings.getInstance(App.getContext()), /* launchByClick */ false);
                }
                break;

            case BY_LONG_CLICK:
                // The catchup timer is shown only when all four isCatchup checks pass; otherwise
                // the info dialog opens with the dialog type chosen at long click.
                if (isCatchup(channel, program, eventResponse, targetDialogType)) {
                    getMvpView().showCatchupTimer(channel, program, eventResponse);
                } else {
                    getMvpView().showEventInfoDialog(channel, program, eventResponse, targetDialogType);
                }
                break;

            default:
                // Any invocation type other than the two handled ones throws.
                throw new RuntimeException("all branches in the switch logic should be handled");
        }
    }

    private boolean isCatchup(EpgItemChannel channel, EpgItemProgram program, EpgEventResponse eventResponse, int targetDialogType) {
        // Needs an entitled channel, availability still in the future, a program already past at
        // the current time, and dialog type 1 from getTargetDialogType.
        return channel.isEntitled() &&
                eventResponse.getAvailabilityTime().getTime() > getCurrentTime() &&
                program.getProgramType(getCurrentTime()) == EpgItemProgram.ProgramType.PAST &&
                targetDialogType == 1;
    }

    @VisibleForTesting
    long getCurrentTime() {
        // Wall-clock milliseconds used by each availability and program-type check in this
        // presenter.
        return System.currentTimeMillis();
    }

    @VisibleForTesting
    EventItem getEventItem(@NonNull EpgItemChannel channel, EpgItemProgram program, EpgEventResponse eventResponse) {
        return EpgUtil.getEventItem(channel, program, eventResponse);
    }

    /**
     * Resets the status so the next request sets its own reason; a not-authenticated code shows
     * the auth error, any other code the error dialog, which also holds back onLoadMore.
     */
    void epgLoadingError(Error.Codes errorCode) {
        Log.d(TAG, "#epgLoadingError() called");

        getMvpView().hideRefreshIndicator();
        getMvpView().hideProgressView();
        loadingEpgStatus = LOADING_STATUS_IDLE;

        repository.destroyLoader(25);
        if (errorCode == Error.Codes.NOT_AUTHENTICATED) {
            getMvpView().showAuthError();
        } else {
            getMvpView().showErrorDialog(errorCode);
        }
    }

    void epgEventLoadingError(TvGuideContract.LoaderInvocationType invocationType, Error.Codes errorCode) {
        Log.d(TAG, "#epgEventLoadingError() called");

        // Unblocks the UI and destroys loader 26 as the success path does, then reports the error
        // the same way as a page error.
        getMvpView().hideProgressView();
        getMvpView().hideBlockUiView();
        repository.destroyLoader(26);

        if (errorCode == Error.Codes.NOT_AUTHENTICATED) {
            getMvpView().showAuthError();
        } else {
            getMvpView().showErrorDialog(errorCode);
        }
    }

    void onSearchBtnClick() {
        getMvpView().showSearchFragment();
        getMvpView().userGuideGoOutOfScreen(3);
    }

    void onFilterBtnClick(View filterBtnView) {
        getMvpView().showFilterPopup(filterBtnView);
    }


    /**
     * In order to avoid full reloading of EPG after user set reminder to program we
     * just pass this reminder to corresponding program in EPGProvider.
     * In this case reminder flag for provider program will be same as for view program.
     *
     * @param channel given program channel
     * @param program given program
     */
    void updateProgramReminder(@NonNull EpgItemChannel channel, @NonNull EpgItemProgram program) {
        // Looks the program up in the provider by channel id and program id; when it is not held
        // there nothing changes.
        EpgItemProgram programToUpdate = epgProvider.getEventById(channel.getId(), program.getId());
        if (programToUpdate == null) {
            return;
        } else programToUpdate.setReminder(program.isHasReminder());
    }

    void updateUi() {
        getMvpView().notifyDataSetChanged();
    }

    /**
     * Reads the channel from the player singleton; with no channel it logs and returns, a playing
     * catchup opens catchup fullscreen from an EventItem built from that channel, and anything
     * else opens live fullscreen with launchByClick false.
     */
    void gotoFullscreenByDeviceRotation() {
        VideoPlayer playerInstance = getVideoPlayer();
        Channel playingChannel = playerInstance.getChannel();

        if (playingChannel == null) {
            Log.e(TAG, "gotoFullscreenByDeviceRotation() failed: player.channel is null");
            return;
        }

        if (playerInstance.isCatchupPlaying()) {
            // then go to catchup fullscreen

            EventItem eventItem = EventItem.getFromChannel(playingChannel);
            if (eventItem != null) {
                getMvpView().goToFullscreen(eventItem, Settings.getInstance(App.getContext()), true);
            } else {
                // A channel that reports catchup playing but yields no EventItem is reported as an
                // exception and no screen is opened.
                Log.logCrashlyticsException(new IllegalArgumentException("#gotoFullscreenByDeviceRotation() failed: EventItem.getFromChannel(channel) returned null; check the code!"));
            }

        } else {
            getMvpView().goToLiveFullscreen(playingChannel.getId(), Settings.getInstance(App.getContext()), false);
        }
    }

    void launchWithCatchupTimerDialog(@NonNull EpgItemChannel channel, EpgItemProgram program, EpgEventResponse eventResponse) {
        getMvpView().showCatchupTimer(channel, program, eventResponse);
    }

    /**
     * @return a video player singleton instance.
     */
    @VisibleForTesting
    VideoPlayer getVideoPlayer() {
        return VideoPlayer.getInstance(getMvpView().getContext());
    }

}
