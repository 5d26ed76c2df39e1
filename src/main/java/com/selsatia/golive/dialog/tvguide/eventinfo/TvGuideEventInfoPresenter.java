/*
 * Drives the TV guide's event-info dialog. It restores the channel, program, event response,
 * dialog type and preview flag from the dialog arguments or from saved state. It then picks one of
 * four layouts by dialog type and pushes the title, subtitle, description, image and button states
 * to the view. Play and reminder clicks compare the current time with the program's start, end and
 * expiration, then open a fullscreen player, show an error, or set or cancel a reminder through
 * EpgReminderManager. The state fields must be filled before initDialogConfiguration or any click
 * handler runs, because those methods read them directly.
 */
package com.selsatia.golive.dialog.tvguide.eventinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selsatia.golive.App;
import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.data.model.EpgEventResponse;
import com.selsatia.golive.model.EventItem;
import com.selsatia.golive.mvp.BasePresenter;
import com.selsatia.golive.ui.epg.model.DateTitleType;
import com.selsatia.golive.ui.epg.model.EpgItemChannel;
import com.selsatia.golive.ui.epg.model.EpgItemProgram;
import com.selsatia.golive.ui.epg.util.EpgUtil;
import com.selsatia.golive.utils.EpgReminderManager;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

class TvGuideEventInfoPresenter extends BasePresenter<TvGuideEventInfoView> {

    private static final String TAG = TvGuideEventInfoPresenter.class.getSimpleName();

    /**
     * Bundle keys shared by the dialog arguments and the saved instance state, so both restore
     * methods read the same layout that saveInstanceState writes.
     */
    static String KEY_ARG_CHANNEL           = "KEY_ARG_CHANNEL";
    static String KEY_ARG_PROGRAM           = "KEY_ARG_PROGRAM";
    static String KEY_ARG_EVENT_RESPONSE    = "KEY_ARG_EVENT_RESPONSE";
    static String KEY_ARG_DIALOG_TYPE       = "KEY_ARG_DIALOG_TYPE";
    static String KEY_ARG_IS_USE_PREVIEW_LOADER = "KEY_ARG_IS_USE_PREVIEW_LOADER";

    /**
     * Optional; while it is null, updateEpgGrid does nothing and reminder changes are not reported
     * back.
     */
    TvGuideEventInfoDialog.TvGuideEventInfoDialogCallback callback;

    EpgItemChannel channel;

    EpgItemProgram program;

    EpgEventResponse eventResponse;

    /**
     * Selects the layout in initDialogConfiguration: 0 is unavailable for play, 1 is playable, 2
     * is a future event with a reminder button, and 3 is a future event without one; any other
     * value throws.
     */
    int dialogType;

    /**
     * Read only by the playable layout: true loads the preview by channel id instead of using the
     * event response's preview URL.
     */
    boolean isUsePreviewLoader;

    EpgReminderManager reminderManager = new EpgReminderManager();

    TvGuideEventInfoPresenter(TvGuideEventInfoView mvpView) {
        super(mvpView);
    }

    void setDialogCallback(TvGuideEventInfoDialog.TvGuideEventInfoDialogCallback callback) {
        this.callback = callback;
    }

    /**
     * A null or empty bundle leaves every field as it was. In a non-empty bundle, a missing key
     * gives null, 0 or false, and a dialogType of 0 selects the unavailable layout.
     */
    void checkDialogArguments(Bundle args) {
        if (args != null && !args.isEmpty()) {
            channel = (EpgItemChannel) args.getSerializable(KEY_ARG_CHANNEL);
            program = (EpgItemProgram) args.getSerializable(KEY_ARG_PROGRAM);
            eventResponse = (EpgEventResponse) args.getSerializable(KEY_ARG_EVENT_RESPONSE);
            dialogType = args.getInt(KEY_ARG_DIALOG_TYPE);
            isUsePreviewLoader = args.getBoolean(KEY_ARG_IS_USE_PREVIEW_LOADER);
        }
    }

    /**
     * Reads the same keys as checkDialogArguments, so whichever of the two runs last with a
     * non-empty bundle decides the state.
     */
    void checkSavedInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null && !savedInstanceState.isEmpty()) {
            channel = (EpgItemChannel) savedInstanceState.getSerializable(KEY_ARG_CHANNEL);
            program = (EpgItemProgram) savedInstanceState.getSerializable(KEY_ARG_PROGRAM);
            eventResponse = (EpgEventResponse) savedInstanceState.getSerializable(KEY_ARG_EVENT_RESPONSE);
            dialogType = savedInstanceState.getInt(KEY_ARG_DIALOG_TYPE);
            isUsePreviewLoader = savedInstanceState.getBoolean(KEY_ARG_IS_USE_PREVIEW_LOADER);
        }
    }

    /**
     * Writes every state field under the keys the restore methods read, and returns the same
     * bundle it was given.
     */
    Bundle saveInstanceState(Bundle outState) {
        outState.putSerializable(KEY_ARG_CHANNEL, channel);
        outState.putSerializable(KEY_ARG_PROGRAM, program);
        outState.putSerializable(KEY_ARG_EVENT_RESPONSE, eventResponse);
        outState.putInt(KEY_ARG_DIALOG_TYPE, dialogType);
        outState.putBoolean(KEY_ARG_IS_USE_PREVIEW_LOADER, isUsePreviewLoader);
        return outState;
    }

    /**
     * Must run after the state is restored, because every layout reads program and eventResponse.
     */
    void initDialogConfiguration() {
        switch (dialogType) {
            case 0:
                configureUnavailableForPlayDialog();
                break;

            case 1:
                configureAvailableForPlayDialog();
                break;

            case 2:
                configureFutureDialog();
                break;

            case 3:
                configureFutureDialogWithoutReminder();
                break;

            default:
                throw new IllegalArgumentException("Unavailable dialog type is requested");
        }
    }

    /**
     * Shows the event's preview under the unavailable cover and icon, and hides both buttons.
     * Focus goes to the description because no button is offered.
     */
    private void configureUnavailableForPlayDialog() {
        setDialogText();
        getMvpView().setImageContainerVisibility(View.VISIBLE);
        getMvpView().setPreviewImageUrl(eventResponse.getPreviewUrl());
        getMvpView().setUnavailableVideoCoverVisibility(View.VISIBLE);
        getMvpView().setUnavailableVideoIconVisibility(View.VISIBLE);
        getMvpView().setPlayBtnIconVisibility(View.GONE);
        getMvpView().setRemindMeBtnVisibility(View.GONE);
        getMvpView().requestFocusByDescription();
    }

    private void configureAvailableForPlayDialog() {
        setDialogText();
        getMvpView().setImageContainerVisibility(View.VISIBLE);
        // The loader path needs channel, while the URL path needs eventResponse.
        if (isUsePreviewLoader)
            getMvpView().loadPreviewImage(channel.getId());
        else
            getMvpView().setPreviewImageUrl(eventResponse.getPreviewUrl());
        getMvpView().setUnavailableVideoCoverVisibility(View.GONE);
        getMvpView().setUnavailableVideoIconVisibility(View.GONE);
        getMvpView().setPlayBtnIconVisibility(View.VISIBLE);
        getMvpView().setRemindMeBtnVisibility(View.GONE);
        getMvpView().requestFocusByPlayBtn();
    }

    private void configureFutureDialog() {
        setDialogText();
        getMvpView().setImageContainerVisibility(View.GONE);
        getMvpView().setUnavailableVideoCoverVisibility(View.GONE);
        getMvpView().setUnavailableVideoIconVisibility(View.GONE);
        getMvpView().setPlayBtnIconVisibility(View.GONE);
        // On a TV dongle the reminder button is hidden, but its label is still set below.
        if (App.isTvDongle()) {
            getMvpView().setRemindMeBtnVisibility(View.GONE);
        } else {
            getMvpView().setRemindMeBtnVisibility(View.VISIBLE);
        }

        // The label follows the program's current reminder flag, so the same button either sets or
        // removes the reminder.
        if (program.isHasReminder()) {
            getMvpView().setRemindMeBtnText(R.string.epg_event_info_dialog_remove_reminder_capital);
        } else {
            getMvpView().setRemindMeBtnText(R.string.epg_event_info_dialog_set_reminder);
        }
        getMvpView().requestFocusByDescription();
    }

    private void configureFutureDialogWithoutReminder() {
        setDialogText();
        getMvpView().setImageContainerVisibility(View.GONE);
        getMvpView().setUnavailableVideoCoverVisibility(View.GONE);
        getMvpView().setUnavailableVideoIconVisibility(View.GONE);
        getMvpView().setPlayBtnIconVisibility(View.GONE);
        getMvpView().setRemindMeBtnVisibility(View.GONE);
        getMvpView().requestFocusByDescription();
    }

    private void setDialogText() {
        getMvpView().setTitle(program.getTitle());
        String subtitle = createSubtitle(program.getStartMillis(), program.getEndMillis());
        getMvpView().setSubtitle(subtitle);

        // A null or empty description hides the description view instead of leaving a blank block.
        if (eventResponse.getDescription() != null && !eventResponse.getDescription().isEmpty()) {
            getMvpView().setDescriptionVisibility(View.VISIBLE);
            getMvpView().setDescription(eventResponse.getDescription());
        } else {
            getMvpView().setDescriptionVisibility(View.GONE);
        }
    }

    /**
     * Builds "date, start - end". For example, with a view that formats times as HH:mm, a program
     * from 20:00 to 21:00 gives "<date>, 20:00 - 21:00". The date part comes from getDate,
     * measured against the current clock.
     */
    String createSubtitle(long programStart, long programEnd) {
        String dateAndTime;
        String date = getDate(programStart, System.currentTimeMillis());
        String startTime = getMvpView().getFormattedTime(programStart);
        String endTime = getMvpView().getFormattedTime(programEnd);

        dateAndTime = String.format(Locale.US, "%s, %s - %s", date, startTime, endTime);

        return dateAndTime;
    }

    /**
     * Sorts the program's calendar day relative to the day of timeNow into today, tomorrow,
     * yesterday or other, and lets the view format the result. Both times are cut to midnight in
     * the default time zone.
     */
    String getDate(long programStart, long timeNow) {
        DateTitleType dateType = DateTitleType.OTHER;
        long millisecondsInDay = TimeUnit.DAYS.toMillis(1);
        //midnight of each day, without the time of day
        long nowTimeAfterMidnight = (new DateTime(timeNow)).withTime(0,0,0,0).getMillis();
        long programTimeAfterMidnight = (new DateTime(programStart)).withTime(0,0,0,0).getMillis();
        //find the difference
        long dateDiff = Math.abs(nowTimeAfterMidnight - programTimeAfterMidnight);
        //round to whole days, so a 23 or 25 hour day between midnights still counts as one day
        dateDiff = Math.round((double) dateDiff / millisecondsInDay) * millisecondsInDay;

        // Example: now is on the 10th and the program is on the 11th. The rounded dateDiff is
        // 86,400,000 ms, which fails this test and passes the next. The program's later midnight
        // then gives TOMORROW, and two or more days apart stays OTHER.
        if (dateDiff < millisecondsInDay) {
            dateType = DateTitleType.TODAY;
        } else if (dateDiff < 2 * millisecondsInDay) {
            if (nowTimeAfterMidnight < programTimeAfterMidnight) {
                dateType = DateTitleType.TOMORROW;
            } else {
                dateType = DateTitleType.YESTERDAY;
            }
        }

        return getMvpView().getFormattedDate(dateType, programStart);
    }

    void onCloseViewClick() {
        getMvpView().dismissView();
    }

    /**
     * Live playback is chosen only when timeNow lies strictly between start and end, so the exact
     * start or end instant falls through. Otherwise, any time before expiration opens catch-up,
     * and later times show an error. The dialog is dismissed in every branch.
     */
    void onPlayBtnClick(long timeNow) {
        if (program.getStartMillis() < timeNow && timeNow < program.getEndMillis()) {
            getMvpView().goToLiveFullscreen(channel.getId(), Settings.getInstance(App.getContext()));
        } else if (timeNow < program.getExpirationTimeMills()) {
            EventItem eventItem = getEventItem(channel, program, eventResponse);
            getMvpView().goToCatchupFullscreen(eventItem, Settings.getInstance(App.getContext()));
        } else {
            getMvpView().showErrorDialog(com.selsatia.golive.model.Error.Codes.EVENT_NO_LONGER_AVAILABLE);
        }

        getMvpView().dismissView();
    }

    /**
     * Delegates to EpgUtil to combine the three models into the item handed to the catch-up
     * player.
     */
    EventItem getEventItem(
            EpgItemChannel selectedChannel,
            EpgItemProgram program,
            EpgEventResponse eventResponse
    ) {
        return EpgUtil.getEventItem(selectedChannel, program, eventResponse);
    }

    /**
     * Both actions are allowed only strictly before the program starts. After that an error is
     * shown, and the grid is still refreshed from the current program. Other states are ignored.
     */
    void onRemindMeBtnClick(Context context, TvGuideEventInfoDialog.RemindMeBtnState action, long timeNow) {
        switch (action) {
            case REMIND_ME:
                if (timeNow < program.getStartMillis()) {
                    createReminder(context);
                } else {
                    getMvpView().showErrorDialog(com.selsatia.golive.model.Error.Codes.TV_GUIDE_CAN_NOT_SET_REMINDER);
                    updateEpgGrid();
                }
                break;

            case UNSUBSCRIBE:
                if (timeNow < program.getStartMillis()) {
                    removeReminder(context);
                } else {
                    getMvpView().showErrorDialog(com.selsatia.golive.model.Error.Codes.TV_GUIDE_CAN_NOT_UNSUBSCRIBE);
                    updateEpgGrid();
                }
                break;

            default:
                break;
        }
    }

    /**
     * The flag and label change first. An alarm is then scheduled at the program start, the
     * reminder is stored, and only then is the grid notified.
     */
    private void createReminder(Context context) {
        program.setReminder(true);
        getMvpView().setRemindMeBtnText(R.string.epg_event_info_dialog_remove_reminder_capital);

        Intent intent = reminderManager.createReminderBroadcastIntent(context, channel, program);
        reminderManager.setReminder(context, intent, program.getStartMillis());
        reminderManager.saveReminderToDb(context, channel, program);

        updateEpgGrid();
    }

    /**
     * Mirrors createReminder: the intent is rebuilt from the same channel and program and passed
     * to cancelReminder, then the stored record is removed.
     */
    private void removeReminder(Context context) {
        program.setReminder(false);
        getMvpView().setRemindMeBtnText(R.string.epg_event_info_dialog_set_reminder);

        Intent intent = reminderManager.createReminderBroadcastIntent(context, channel, program);
        reminderManager.cancelReminder(context, intent);
        reminderManager.removeReminderFromDb(context, channel, program);

        updateEpgGrid();
    }

    /**
     * Passes the changed program to the callback before asking for a UI refresh.
     */
    void updateEpgGrid() {
        if (callback != null) {
            callback.updateProgramReminder(channel, program);
            callback.updateUi();
        }
    }
}
