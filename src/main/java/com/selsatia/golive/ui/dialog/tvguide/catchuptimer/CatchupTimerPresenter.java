/*
 * Runs a countdown dialog for a catch-up event that cannot be played yet. It loads the channel,
 * program and event response from the dialog arguments or from saved state, and fills in the
 * title, date/time subtitle, description and preview. It then ticks once a second on a Handler
 * until the availability time. At zero it opens catch-up fullscreen playback and dismisses the
 * view. configureDialog reads program and eventResponse directly, so one of the check methods must
 * load them first.
 */
package com.selsatia.golive.ui.dialog.tvguide.catchuptimer;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.selsatia.golive.App;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.data.model.EpgEventResponse;
import com.selsatia.golive.model.EventItem;
import com.selsatia.golive.model.PlayerMode;
import com.selsatia.golive.ui.customview.epg.model.DateTitleType;
import com.selsatia.golive.ui.customview.epg.model.EpgItemChannel;
import com.selsatia.golive.ui.customview.epg.model.EpgItemProgram;
import com.selsatia.golive.ui.customview.epg.util.EpgUtil;
import com.selsatia.golive.ui.mvp.BasePresenter;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;

class CatchupTimerPresenter extends BasePresenter<CatchupTimerView> {

    /**
     * Bound to the looper of the thread that constructs the presenter, so every tick of
     * updateTimer runs on that thread.
     */
    Handler handler = new Handler();

    static String KEY_ARG_CHANNEL = "KEY_ARG_CHANNEL";
    static String KEY_ARG_PROGRAM = "KEY_ARG_PROGRAM";
    static String KEY_ARG_EVENT_RESPONSE = "KEY_ARG_EVENT_RESPONSE";

    private static final String TAG = CatchupTimerPresenter.class.getSimpleName();

    EpgItemChannel channel;
    EpgItemProgram program;
    EpgEventResponse eventResponse;

    /**
     * Kept in one field so that removeCallbacks in stopTimer matches the instance that startTimer
     * and updateTimer posted.
     */
    Runnable updateTimerTask = this::updateTimer;

    CatchupTimerPresenter(CatchupTimerView view) {
        super(view);
    }

    void checkDialogArguments(Bundle arguments) {
        if (arguments != null && !arguments.isEmpty()) {
            channel = (EpgItemChannel) arguments.getSerializable(KEY_ARG_CHANNEL);
            program = (EpgItemProgram) arguments.getSerializable(KEY_ARG_PROGRAM);
            eventResponse = (EpgEventResponse) arguments.getSerializable(KEY_ARG_EVENT_RESPONSE);
        }
    }

    /**
     * Non-empty saved state replaces whatever checkDialogArguments loaded; a null or empty bundle
     * leaves the fields unchanged.
     */
    void checkSavedInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null && !savedInstanceState.isEmpty()) {
            channel = (EpgItemChannel) savedInstanceState.getSerializable(KEY_ARG_CHANNEL);
            program = (EpgItemProgram) savedInstanceState.getSerializable(KEY_ARG_PROGRAM);
            eventResponse = (EpgEventResponse) savedInstanceState.getSerializable(KEY_ARG_EVENT_RESPONSE);
        }
    }

    /**
     * Writes the same three keys that both check methods read, so a recreated dialog resumes with
     * identical data.
     */
    Bundle saveInstanceState(Bundle outState) {
        outState.putSerializable(KEY_ARG_CHANNEL, channel);
        outState.putSerializable(KEY_ARG_PROGRAM, program);
        outState.putSerializable(KEY_ARG_EVENT_RESPONSE, eventResponse);
        return outState;
    }

    void configureDialog() {
        setDialogText();
        getMvpView().setPreviewImageUrl(eventResponse.getPreviewUrl());
    }

    void setDialogText() {
        getMvpView().setTitle(program.getTitle());
        String dateTime = createSubtitle(program.getStartMillis(), program.getEndMillis());
        getMvpView().setSubtitle(dateTime);

        // A null or an empty description hides the view with GONE, so it takes no layout space.
        if (eventResponse.getDescription() != null && !eventResponse.getDescription().isEmpty()) {
            getMvpView().setDescriptionVisibility(View.VISIBLE);
            getMvpView().setDescription(eventResponse.getDescription());
        } else {
            getMvpView().setDescriptionVisibility(View.GONE);
        }
    }

    String createSubtitle(long startTimeInMillis, long endTimeInMillis) {
        String date = getDate(startTimeInMillis, System.currentTimeMillis());
        String startTime = getMvpView().getFormattedTime(startTimeInMillis);
        String endTime = getMvpView().getFormattedTime(endTimeInMillis);
        // Yields "<date>, <start> - <end>"; the view formats the date label and both clock times.
        return String.format(Locale.US, "%s, %s - %s", date, startTime, endTime);
    }

    /**
     * Compares calendar days, not raw times. An event at 23:50 seen at 00:10 is one calendar day
     * back (diff 86,400,000 ms), so it falls in the second branch and gives YESTERDAY.
     */
    String getDate(long eventTimeMillis, long nowTimeMillis) {
        long dayMillis = TimeUnit.DAYS.toMillis(1);
        long nowTimeMidnight = new DateTime(nowTimeMillis).withTime(0, 0, 0, 0).getMillis();
        long eventTimeMidnight = new DateTime(eventTimeMillis).withTime(0, 0, 0, 0).getMillis();
        // Counts whole calendar days between the two local dates, makes the count non-negative and
        // scales it to milliseconds. So diff is 0 (TODAY), exactly one day (split by comparing
        // midnights), or two days or more (OTHER).
        long diff = Math.abs(Days.daysBetween(new LocalDate(nowTimeMillis), new LocalDate(eventTimeMillis)).getDays()) * dayMillis;

        DateTitleType type;
        if (diff < dayMillis) {
            type = DateTitleType.TODAY;
        } else if (diff < dayMillis * 2) {
            type = (nowTimeMidnight < eventTimeMidnight) ? DateTitleType.TOMORROW : DateTitleType.YESTERDAY;
        } else {
            type = DateTitleType.OTHER;
        }

        return getMvpView().getFormattedDate(type, eventTimeMillis);
    }

    void onCloseViewClick() {
        getMvpView().dismissView();
    }

    void startTimer() {
        // Each call starts another self-reposting chain; stopTimer removes every pending post of
        // the task and so ends all of them.
        getHandler().post(updateTimerTask);
    }

    void stopTimer() {
        getHandler().removeCallbacks(updateTimerTask);
    }

    void updateTimer() {
        // Whole seconds left, truncated: 125,400 ms ahead gives 125, shown as 2 min 5 sec.
        // Anything under 1000 ms ahead gives 0 and starts playback.
        long timerValue = (eventResponse.getAvailabilityTime().getTime() - getCurrentTime()) / 1000;
        int min = (int) timerValue / 60;
        int sec = (int) timerValue % 60;
        getMvpView().setStartEventDescription(min, sec);
        if (timerValue <= 0) {
            startFullScreenPlayback();
        } else {
            getHandler().postDelayed(updateTimerTask, 1000);
        }
    }

    void startFullScreenPlayback() {
        EventItem eventItem = getEventItem(channel, program, eventResponse);
        eventItem.setPlayerMode(PlayerMode.CATCHUP);
        getMvpView().goToCatchupFullscreen(eventItem, Settings.getInstance(App.getContext()));
        getMvpView().dismissView();
    }

    EventItem getEventItem(EpgItemChannel channel, EpgItemProgram program, EpgEventResponse eventResponse) {
        return EpgUtil.getEventItem(channel, program, eventResponse);
    }

    /**
     * updateTimer reads the clock and the handler only through these methods, so a subclass can
     * substitute either.
     */
    long getCurrentTime() {
        return System.currentTimeMillis();
    }

    Handler getHandler() {
        return handler;
    }

}
