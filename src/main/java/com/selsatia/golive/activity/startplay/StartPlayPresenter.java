/*
 * Turns a play URI into one of three outcomes: live playback, catch-up playback, or an EPG screen
 * that counts down to the event. startPlayUri stores the channel id and time window, then either
 * starts live at once or asks the repository for the channel EPG. The repository answers through
 * channelEpgLoaded, then eventLoaded, or loadingError at either step. Every failure or mismatch
 * along this chain falls back to live playback of the stored channel id. The stored startTime and
 * endTime are read again later by the callbacks, so startPlayUri must run first.
 */
package com.selsatia.golive.activity.startplay;

import android.net.Uri;

import com.selsatia.golive.data.model.EpgEventResponse;
import com.selsatia.golive.model.EventItem;
import com.selsatia.golive.mvp.BasePresenter;
import com.selsatia.golive.ui.epg.model.Epg;
import com.selsatia.golive.ui.epg.model.EpgItemChannel;
import com.selsatia.golive.ui.epg.model.EpgItemProgram;
import com.selsatia.golive.ui.epg.util.EpgUtil;
import com.selsatia.golive.utils.Log;
import com.selsatia.golive.utils.PlayEventHelper;

import java.util.List;

public class StartPlayPresenter extends BasePresenter<StartPlayContract.View> {

    private static final String TAG = StartPlayPresenter.class.getSimpleName();

    private StartPlayContract.Repository repository;

    /**
     * Sentinel compared against in startPlayUri. It is kept until a URI is parsed and is passed on
     * unchanged even when no channel id was found.
     */
    String channelId = "invalid_id";
    long startTime;
    long endTime;

    public StartPlayPresenter(StartPlayContract.View view, StartPlayContract.Repository repository) {
        super(view);
        this.repository = repository;
        repository.setPresenter(this);
    }

    /**
     * Live when the window has not ended yet; for example, with endTime 5000 and now 4000, live
     * starts. Once now passes endTime, the EPG is loaded so a past program can be offered as
     * catch-up.
     */
    public void startPlayUri(Uri uri) {
        this.channelId = PlayEventHelper.getChannelId(uri);
        this.startTime = PlayEventHelper.getStartEventTime(uri);
        this.endTime = PlayEventHelper.getEndEventTime(uri);
        if (!channelId.equals("invalid_id"))
            Log.d(TAG, "#startPlayUri: pending uri: [channel_id = " + channelId + ", start_time=" + startTime + ", end_time=" + endTime + "]");
        if (getCurrentTime() > endTime) {
            repository.loadChannelEpg(channelId);
        } else getMvpView().startLiveEvent(channelId);
    }

    /**
     * Falls back to live when there is no channel, no program covering startTime, or the matched
     * program has already expired at the current time. Only a still-valid match goes on to the
     * event load.
     */
    void channelEpgLoaded(Epg epg) {
        Log.d(TAG, "#channelEpgLoaded called");
        EpgItemProgram program = matchProgram(epg);
        EpgItemChannel channel = getChannel(epg);
        if (channel == null || program == null || program.isProgramExpired(getCurrentTime())) {
            Log.d(TAG, "#channelEpgLoaded: startLiveEvent");
            getMvpView().startLiveEvent(channelId);
        } else {
            repository.loadEvent(channel, program);
        }
    }

    void eventLoaded(EpgItemChannel channel, EpgItemProgram program, EpgEventResponse epgEventResponse) {
        // An availability time in the future means the event cannot play yet, so the EPG screen
        // shows a timer. Otherwise the event is converted and played as catch-up.
        if (epgEventResponse.getAvailabilityTime().getTime() > getCurrentTime()) {
            Log.d(TAG, "#eventLoaded: startEpgScreenWithStartEventTimer");
            getMvpView().startEpgScreenWithStartEventTimer(channel, program, epgEventResponse);
        } else {
            Log.d(TAG, "#eventLoaded: startCatchupEvent");
            EventItem eventItem = EpgUtil.getEventItem(channel, program, epgEventResponse);
            getMvpView().startCatchupEvent(eventItem);
        }
    }

    void loadingError(com.selsatia.golive.model.Error.Codes code) {
        Log.d(TAG, "#loadingError: startLiveEvent");
        getMvpView().startLiveEvent(channelId);
    }

    /**
     * Searches only the first program list and returns the first program whose range holds
     * startTime, with the start inclusive and the end exclusive. For example, a program from 1000
     * to 2000 matches startTime 1000 but not 2000. Returns null for a null or empty EPG.
     */
    EpgItemProgram matchProgram(Epg epg) {
        EpgItemProgram matchedProgram = null;
        if (epg != null && epg.getPrograms() != null && !epg.getPrograms().isEmpty()) {
            List<EpgItemProgram> programs = epg.getPrograms().get(0);
            for (EpgItemProgram program : programs) {
                if (program.getEndMillis() > startTime && program.getStartMillis() <= startTime) {
                    matchedProgram = program;
                    break;
                }
            }
        }
        return matchedProgram;
    }

    EpgItemChannel getChannel(Epg epg) {
        // Takes the first channel, in line with matchProgram reading only the first program list.
        return (epg.getChannels() != null && !epg.getChannels().isEmpty()) ?
                epg.getChannels().get(0) :
                null;
    }

    /**
     * All time comparisons in this class go through this method, so they share one clock source.
     */
    long getCurrentTime() {
        return System.currentTimeMillis();
    }
}
