/*
 * Turns a play URI into one of three screens: live playback, catch-up playback, or the EPG screen
 * with a countdown to the event's start. startPlayUri must run first, because it stores the
 * channel id and event times that matchProgram and every live fallback read later. For an event
 * whose end time has passed, the EPG and then the event are loaded in turn, each on the use case's
 * stream, with results observed on the main thread. Any failed load, or a program that cannot be
 * matched or has expired, falls back to live playback. All subscriptions sit in one
 * CompositeDisposable that onDestroy clears.
 */
package com.selsatia.golive.ui.activity.startplay;

import android.net.Uri;

import com.selsatia.golive.data.LoadDataException;
import com.selsatia.golive.data.model.EpgEventResponse;
import com.selsatia.golive.domain.service.ChannelService;
import com.selsatia.golive.domain.usecase.GetChannelEpgUseCase;
import com.selsatia.golive.domain.usecase.GetEpgEventUseCase;
import com.selsatia.golive.model.EventItem;
import com.selsatia.golive.model.PlayerMode;
import com.selsatia.golive.ui.customview.epg.model.Epg;
import com.selsatia.golive.ui.customview.epg.model.EpgItemChannel;
import com.selsatia.golive.ui.customview.epg.model.EpgItemProgram;
import com.selsatia.golive.ui.customview.epg.util.EpgUtil;
import com.selsatia.golive.ui.mvp.BasePresenter;
import com.selsatia.golive.utils.Log;
import com.selsatia.golive.utils.PlayEventHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

public class StartPlayPresenter extends BasePresenter<StartPlayContract.View> implements StartPlayContract.Presenter {

    private static final String TAG = StartPlayPresenter.class.getSimpleName();

    /**
     * Use cases and service are supplied by the caller; this class only subscribes to them and
     * never recreates them.
     */
    private GetChannelEpgUseCase getChannelEpgUseCase;
    private GetEpgEventUseCase getEpgEventUseCase;
    private CompositeDisposable compositeDisposable;
    private ChannelService channelService;

    // ================== Uri data ==================
    String channelId = "invalid_id";
    /**
     * Start and end of the requested event, compared against System.currentTimeMillis(), so both
     * are epoch milliseconds.
     */
    long startTime;
    long endTime;

    public StartPlayPresenter(StartPlayContract.View view, GetChannelEpgUseCase getChannelEpgUseCase,
                              GetEpgEventUseCase getEpgEventUseCase, ChannelService channelService) {
        super(view);

        this.getChannelEpgUseCase = getChannelEpgUseCase;
        this.getEpgEventUseCase = getEpgEventUseCase;
        this.channelService = channelService;

        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void startPlayUri(Uri uri) {
        channelId = PlayEventHelper.getChannelId(uri);
        startTime = PlayEventHelper.getStartEventTime(uri);
        endTime = PlayEventHelper.getEndEventTime(uri);

        // This check only guards the log line; an invalid id still goes on to the branch below.
        if (!channelId.equals("invalid_id")) {
            Log.d(TAG, "#startPlayUri: pending uri: [channel_id = " + channelId + ", start_time=" + startTime + ", end_time=" + endTime + "]");
        }

        // A strictly past end time means the event is over, so the EPG is loaded to look for
        // catch-up; for example, end 1000 and now 2000 loads the EPG, while end 3000 and now 2000
        // starts live.
        if (getCurrentTime() > endTime) {
            loadChannelEpg(channelId);
        } else {
            startLiveEvent(channelId);
        }
    }

    /**
     * Cancels pending EPG and event loads, so no result drives a screen that is gone.
     */
    @Override
    public void onDestroy() {
        compositeDisposable.dispose();
    }

    // ================== Loading data ==================

    void channelEpgLoaded(final Epg epg) {
        Log.d(TAG, "#channelEpgLoaded called");
        final EpgItemProgram program = matchProgram(epg);
        final EpgItemChannel channel = getChannel(epg);

        // Both a channel and a matching program are needed to request the event, and the program
        // must not be expired at the current time; otherwise playback falls back to live.
        if (channel != null && program != null && !program.isProgramExpired(getCurrentTime())) {
            loadEvent(channel, program);
        } else {
            Log.d(TAG, "#channelEpgLoaded: startLiveEvent");
            startLiveEvent(channelId);
        }
    }

    void eventLoaded(EpgItemChannel channel, EpgItemProgram program, EpgEventResponse epgEvent) {
        // An availability time after now means the recording can't be played yet; for example,
        // availability 5000 and now 3000 opens the EPG screen with a timer, and availability 3000
        // and now 5000 starts catch-up.
        if (epgEvent.getAvailabilityTime().getTime() > getCurrentTime()) {
            Log.d(TAG, "#eventLoaded: startEpgScreenWithStartEventTimer");
            getMvpView().startEpgScreenWithStartEventTimer(channel, program, epgEvent);
        } else {
            Log.d(TAG, "#eventLoaded: startCatchupEvent");
            EventItem eventItem = EpgUtil.getEventItem(channel, program, epgEvent);
            // The event item is forced into catch-up mode before being handed to the view.
            eventItem.setPlayerMode(PlayerMode.CATCHUP);
            getMvpView().startCatchupEvent(eventItem);
        }
    }

    /**
     * Every load failure takes the same route: live playback on the channel id taken from the URI,
     * whatever the error code.
     */
    void loadingError(com.selsatia.golive.model.Error.Codes errorCode) {
        Log.d(TAG, "#loadingError: startLiveEvent");
        startLiveEvent(channelId);
    }

    // ================== Utils ==================

    EpgItemProgram matchProgram(Epg epg) {
        // Returns null for a null EPG or an empty program list; otherwise it returns the first
        // program whose half-open span [start, end) holds the requested start time, or null if
        // none does.
        EpgItemProgram matchProgram = null;
        if (epg == null || epg.getPrograms() == null || epg.getPrograms().isEmpty()) {
            return null;
        }

        //each nested list refers to a channel
        List<EpgItemProgram> programs = epg.getPrograms().get(0);

        for (EpgItemProgram program : programs) {
            // Example: a program from 100 to 200 matches a start time of 100 but not 200, so two
            // programs that touch at a boundary never both match.
            if (program.getEndMillis() > startTime && program.getStartMillis() <= startTime) {
                matchProgram = program;
                break; // we've found desired program
            }
        }

        return matchProgram;
    }

    EpgItemChannel getChannel(Epg epg) {
        EpgItemChannel channel = null;
        // A null or empty channel list yields null, which makes channelEpgLoaded fall back to
        // live.
        if (epg.getChannels() != null && !epg.getChannels().isEmpty()) {
            channel = epg.getChannels().get(0);
        }
        return channel;
    }

    long getCurrentTime() {
        // One clock source for every "now" comparison in this presenter.
        return System.currentTimeMillis();
    }


    // ================= Data Loading =================

    protected void loadChannelEpg(String channelId) {
        // Observing on the main thread lets the callbacks touch the view; adding to the disposable
        // lets onDestroy drop the result if it arrives later. The error handler casts the
        // throwable to LoadDataException and forwards its error code.
        compositeDisposable.add(
                getChannelEpgUseCase.getChannelEpg(channelId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                this::channelEpgLoaded,
                                e -> loadingError(((LoadDataException) e).getError())
                        )
        );
    }

    protected void loadEvent(EpgItemChannel channel, EpgItemProgram program) {
        // The channel and program from channelEpgLoaded are captured by the success lambda so
        // eventLoaded can build the screen from them.
        compositeDisposable.add(
                getEpgEventUseCase.getEpgEvent(channel.getId(), program.getId())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                (epgEvent) -> eventLoaded(channel, program, epgEvent),
                                e -> loadingError(((LoadDataException) e).getError())
                        )
        );
    }


    // ================= Start event =================

    private void startLiveEvent(String channelId) {
        // A channel missing from the service's cache is reported to the view as a demo channel.
        boolean isDemoChannel = channelService.getChannelFromCache(channelId) == null;
        getMvpView().startLiveEvent(channelId, isDemoChannel);
    }
}
