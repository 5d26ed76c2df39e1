/*
 * Holds the channel, program and event response behind the catch-up timer dialog and drives its
 * view. The data come from the dialog arguments or, after re-creation, from saved state.
 * configureDialog pushes the title, subtitle, description and preview URL to the view. startTimer
 * then ticks once a second on a Handler, showing the minutes and seconds until the event's
 * availability time. When that time is reached, it builds an EventItem, asks the view to open the
 * full-screen player and dismisses the dialog. Time, scheduling and event conversion each go
 * through their own small method.
 */
package com.selsatia.golive.dialog.tvguide.catchuptimer;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.selsatia.golive.App;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.data.model.EpgEventResponse;
import com.selsatia.golive.model.EventItem;
import com.selsatia.golive.mvp.BasePresenter;
import com.selsatia.golive.ui.epg.model.DateTitleType;
import com.selsatia.golive.ui.epg.model.EpgItemChannel;
import com.selsatia.golive.ui.epg.model.EpgItemProgram;
import com.selsatia.golive.ui.epg.util.EpgUtil;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;

class CatchupTimerPresenter extends BasePresenter<CatchupTimerView> {

    private static final String TAG = CatchupTimerPresenter.class.getSimpleName();

    static String KEY_ARG_CHANNEL = "KEY_ARG_CHANNEL";
    static String KEY_ARG_PROGRAM = "KEY_ARG_PROGRAM";
    static String KEY_ARG_EVENT_RESPONSE = "KEY_ARG_EVENT_RESPONSE";

    EpgItemChannel channel;
    EpgItemProgram program;

    EpgEventResponse eventResponse;

    /**
     * The no-argument Handler binds to the Looper of the constructing thread; the dialog creates
     * the presenter in onCreate, so ticks run there.
     */
    Handler handler = new Handler();
    /**
     * One shared Runnable instance, so removeCallbacks in stopTimer matches every post made by
     * startTimer and updateTimer.
     */
    Runnable updateTimerTask = this::updateTimer;

    CatchupTimerPresenter(CatchupTimerView mvpView) {
        super(mvpView);
    }

    void checkDialogArguments(Bundle args) {
        if (args != null && !args.isEmpty()) {
            channel = (EpgItemChannel) args.getSerializable(KEY_ARG_CHANNEL);
            program = (EpgItemProgram) args.getSerializable(KEY_ARG_PROGRAM);
            eventResponse = (EpgEventResponse) args.getSerializable(KEY_ARG_EVENT_RESPONSE);
        }
    }

    void checkSavedInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null && !savedInstanceState.isEmpty()) {
            channel = (EpgItemChannel) savedInstanceState.getSerializable(KEY_ARG_CHANNEL);
            program = (EpgItemProgram) savedInstanceState.getSerializable(KEY_ARG_PROGRAM);
            eventResponse = (EpgEventResponse) savedInstanceState.getSerializable(KEY_ARG_EVENT_RESPONSE);
        }
    }

    Bundle saveInstanceState(Bundle outState) {
        outState.putSerializable(KEY_ARG_CHANNEL, channel);
        outState.putSerializable(KEY_ARG_PROGRAM, program);
        outState.putSerializable(KEY_ARG_EVENT_RESPONSE, eventResponse);
        return outState;
    }

    /**
     * Requires program and eventResponse to have been set by the check methods; both are
     * dereferenced without null checks.
     */
    void configureDialog() {
        setDialogText();
        getMvpView().setPreviewImageUrl(eventResponse.getPreviewUrl());
    }

    void setDialogText() {
        getMvpView().setTitle(program.getTitle());
        String subtitle = createSubtitle(program.getStartMillis(),program.getEndMillis());
        getMvpView().setSubtitle(subtitle);
        // A null or empty description hides the view with GONE, so it takes no space in the
        // layout.
        if (eventResponse.getDescription() != null && !eventResponse.getDescription().isEmpty()) {
            getMvpView().setDescriptionVisibility(View.VISIBLE);
            getMvpView().setDescription(eventResponse.getDescription());
        } else {
            getMvpView().setDescriptionVisibility(View.GONE);
        }
    }

    /**
     * Joins the relative date with the start and end times, for example "Today", "20:00" and
     * "21:00" give "Today, 20:00 - 21:00".
     */
    String createSubtitle(long startTime, long endTime) {
        String formattedDate = getDate(startTime, System.currentTimeMillis());
        String formattedStartTime = getMvpView().getFormattedTime(startTime);
        String formattedEndTime = getMvpView().getFormattedTime(endTime);

        return String.format(Locale.US, "%s, %s - %s", formattedDate, formattedStartTime, formattedEndTime);
    }

    /**
     * Both times are truncated to local midnight before comparing. A gap of 0 days gives TODAY, a
     * gap of one day gives TOMORROW or YESTERDAY depending on which day is later, and two days or
     * more gives OTHER.
     */
    String getDate(long programStartTime, long currentTime) {

        long dayMillis = TimeUnit.DAYS.toMillis(1);
        long currentDayTimeMillis = new DateTime(currentTime).withTime(0, 0, 0, 0).getMillis();
        long programStartMoment = new DateTime(programStartTime).withTime(0, 0, 0, 0).getMillis();

        // daysBetween counts whole calendar days, and multiplying the absolute count by dayMillis
        // makes the checks below mean 0 days, 1 day, or 2 or more days.
        long diff = Math.abs(Days.daysBetween(new LocalDate(currentTime), new LocalDate(programStartTime)).getDays()) * dayMillis;

        DateTitleType titleType;
        if (diff < dayMillis) {
            titleType = DateTitleType.TODAY;
        } else if (diff < dayMillis * 2) {
            // For example, now at 23:50 and a programme at 00:10 the next day are one calendar day
            // apart, and the current midnight is earlier, so the result is TOMORROW.
            titleType = (currentDayTimeMillis < programStartMoment) ? DateTitleType.TOMORROW : DateTitleType.YESTERDAY;
        } else {
            titleType = DateTitleType.OTHER;
        }

        return getMvpView().getFormattedDate(titleType, programStartTime);
    }

    void onCloseViewClick() {
        getMvpView().dismissView();
    }

    void startTimer() {
        getHandler().post(updateTimerTask);
    }

    void stopTimer() {
        getHandler().removeCallbacks(updateTimerTask);
    }

    void updateTimer() {
        long currentTime = getCurrentTime();
        // Seconds left, rounded toward zero; 125,500 ms left gives 125, which is 2 minutes and 5
        // seconds. An availability time already passed gives zero or negative values, which are
        // still shown once.
        long diff = (eventResponse.getAvailabilityTime().getTime() - currentTime) / 1000L;
        int minutes = (int) diff / 60;
        int seconds = (int) diff % 60;

        getMvpView().setStartEventDescription(minutes, seconds);

        // Reaching zero stops the rescheduling and starts playback instead, so the player is
        // opened from a single tick.
        if (diff <= 0) {
            startFullScreenPlayback();
        } else {
            getHandler().postDelayed(updateTimerTask, 1000L);
        }
    }

    void startFullScreenPlayback() {
        EventItem eventItem = getEventItem(channel, program, eventResponse);
        getMvpView().goToCatchupFullscreen(eventItem, Settings.getInstance(App.getContext()));
        // The dialog is dismissed right after the player activity is started, so the user lands in
        // the player.
        getMvpView().dismissView();
    }

    EventItem getEventItem(EpgItemChannel channel, EpgItemProgram program, EpgEventResponse eventResponse) {
        return EpgUtil.getEventItem(channel, program, eventResponse);
    }

    long getCurrentTime() {
        return System.currentTimeMillis();
    }

    Handler getHandler() {
        return handler;
    }
}
