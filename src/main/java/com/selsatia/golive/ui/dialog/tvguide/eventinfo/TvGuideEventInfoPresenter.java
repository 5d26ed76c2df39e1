/*
 * Drives a TV guide event info dialog through its view. Channel, program, event response, dialog
 * type and a preview-loader flag come in from dialog arguments or saved state.
 * initDialogConfiguration then picks one of four layouts from the dialog type. The play click
 * sends the user to live, catchup or an error depending on the current time. The reminder click
 * sets or clears an alarm and database entry through EpgReminderManager. Each reminder change
 * updates the program's reminder flag and pushes the program back through the dialog callback so
 * the EPG grid can refresh.
 */
package com.selsatia.golive.ui.dialog.tvguide.eventinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selsatia.golive.App;
import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.data.model.EpgEventResponse;
import com.selsatia.golive.model.Error;
import com.selsatia.golive.model.EventItem;
import com.selsatia.golive.model.PlayerMode;
import com.selsatia.golive.ui.customview.epg.model.DateTitleType;
import com.selsatia.golive.ui.customview.epg.model.EpgItemChannel;
import com.selsatia.golive.ui.customview.epg.model.EpgItemProgram;
import com.selsatia.golive.ui.customview.epg.util.EpgUtil;
import com.selsatia.golive.ui.mvp.BasePresenter;
import com.selsatia.golive.utils.EpgReminderManager;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;

class TvGuideEventInfoPresenter extends BasePresenter<TvGuideEventInfoView> {

    private static final String TAG = TvGuideEventInfoPresenter.class.getSimpleName();

    /**
     * The same keys serve both the dialog arguments and the saved-state bundle, so either restore
     * path reads values written by the other.
     */
    static String KEY_ARG_CHANNEL = "KEY_ARG_CHANNEL";
    static String KEY_ARG_PROGRAM = "KEY_ARG_PROGRAM";
    static String KEY_ARG_EVENT_RESPONSE = "KEY_ARG_EVENT_RESPONSE";
    static String KEY_ARG_DIALOG_TYPE = "KEY_ARG_DIALOG_TYPE";
    static String KEY_ARG_IS_USE_PREVIEW_LOADER = "KEY_ARG_IS_USE_PREVIEW_LOADER";

    /**
     * May stay null; updateEpgGrid then does nothing.
     */
    TvGuideEventInfoDialog.TvGuideEventInfoDialogCallback callback;
    EpgItemChannel channel;
    EpgItemProgram program;
    EpgEventResponse eventResponse;
    int dialogType;
    boolean isUsePreviewLoader;
    EpgReminderManager reminderManager;

    TvGuideEventInfoPresenter(TvGuideEventInfoView view) {
        super(view);
        reminderManager = new EpgReminderManager();
    }

    void setDialogCallback(TvGuideEventInfoDialog.TvGuideEventInfoDialogCallback callback) {
        this.callback = callback;
    }

    /**
     * A null or empty bundle leaves every field as it was. A missing key gives null for the
     * serializable fields, 0 for dialogType and false for the flag, as Bundle getters do.
     */
    void checkDialogArguments(Bundle arguments) {
        if (arguments == null || arguments.isEmpty()) {
            return;
        }

        channel = (EpgItemChannel) arguments.getSerializable(KEY_ARG_CHANNEL);
        program = (EpgItemProgram) arguments.getSerializable(KEY_ARG_PROGRAM);
        eventResponse = (EpgEventResponse) arguments.getSerializable(KEY_ARG_EVENT_RESPONSE);
        dialogType =  arguments.getInt(KEY_ARG_DIALOG_TYPE);
        isUsePreviewLoader = arguments.getBoolean(KEY_ARG_IS_USE_PREVIEW_LOADER);
    }

    /**
     * Uses the same keys as checkDialogArguments, so a non-empty saved bundle read afterwards
     * replaces whatever the arguments set.
     */
    void checkSavedInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState == null || savedInstanceState.isEmpty()) {
            return;
        }

        channel = (EpgItemChannel) savedInstanceState.getSerializable(KEY_ARG_CHANNEL);
        program = (EpgItemProgram) savedInstanceState.getSerializable(KEY_ARG_PROGRAM);
        eventResponse = (EpgEventResponse) savedInstanceState.getSerializable(KEY_ARG_EVENT_RESPONSE);
        dialogType =  savedInstanceState.getInt(KEY_ARG_DIALOG_TYPE);
        isUsePreviewLoader = savedInstanceState.getBoolean(KEY_ARG_IS_USE_PREVIEW_LOADER);
    }

    /**
     * Writes into the caller's bundle and returns that same instance, not a copy.
     */
    Bundle saveInstanceState(Bundle savedInstanceStateBundle) {
        savedInstanceStateBundle.putSerializable(KEY_ARG_CHANNEL, channel);
        savedInstanceStateBundle.putSerializable(KEY_ARG_PROGRAM, program);
        savedInstanceStateBundle.putSerializable(KEY_ARG_EVENT_RESPONSE, eventResponse);
        savedInstanceStateBundle.putInt(KEY_ARG_DIALOG_TYPE, dialogType);
        savedInstanceStateBundle.putBoolean(KEY_ARG_IS_USE_PREVIEW_LOADER, isUsePreviewLoader);
        return savedInstanceStateBundle;
    }

    /**
     * Call only after the fields are loaded. Every layout reads program and eventResponse, so both
     * must be non-null. Any type other than the TYPE_* values throws.
     */
    void initDialogConfiguration() {
        switch (dialogType) {
            case TvGuideEventInfoDialog.TYPE_UNAVAILABLE_FOR_PLAY:
                configureUnavailableForPlayDialog();
                break;
            case TvGuideEventInfoDialog.TYPE_AVAILABLE_FOR_PLAY:
                configureAvailableForPlayDialog();
                break;
            case TvGuideEventInfoDialog.TYPE_FUTURE:
                configureFutureDialog();
                break;
            case TvGuideEventInfoDialog.TYPE_FUTURE_WITHOUT_REMINDER:
                configureFutureDialogWithoutReminder();
                break;
            default:
                throw new IllegalArgumentException("Unavailable dialog type is requested");
        }
    }

    // Configure dialog for unavailable for play events
    private void configureUnavailableForPlayDialog() {
        // Shows the static preview with the unavailable cover and icon on top. With no play
        // button, focus goes to the description.
        setDialogText();

        getMvpView().setImageContainerVisibility(View.VISIBLE);
        getMvpView().setPreviewImageUrl(eventResponse.getPreviewUrl());
        getMvpView().setUnavailableVideoCoverVisibility(View.VISIBLE);
        getMvpView().setUnavailableVideoIconVisibility(View.VISIBLE);

        // hide play button
        getMvpView().setPlayBtnIconVisibility(View.GONE);
        // hide reminder
        getMvpView().setRemindMeBtnVisibility(View.GONE);
        getMvpView().requestFocusByDescription();
    }

    // Configure dialog for available for play events
    private void configureAvailableForPlayDialog() {
        setDialogText();

        getMvpView().setImageContainerVisibility(View.VISIBLE);
        // With the preview loader, the image is fetched by channel id, so channel must be non-null
        // here; otherwise the event's preview URL is used.
        if (isUsePreviewLoader) {
            getMvpView().loadPreviewImage(channel.getId());
        } else {
            getMvpView().setPreviewImageUrl(eventResponse.getPreviewUrl());
        }
        getMvpView().setUnavailableVideoCoverVisibility(View.GONE);
        getMvpView().setUnavailableVideoIconVisibility(View.GONE);

        // show play button
        getMvpView().setPlayBtnIconVisibility(View.VISIBLE);
        // hide reminder
        getMvpView().setRemindMeBtnVisibility(View.GONE);
        getMvpView().requestFocusByPlayBtn();
    }

    // Configure dialog for future events
    private void configureFutureDialog() {
        setDialogText();

        getMvpView().setImageContainerVisibility(View.GONE);
        getMvpView().setUnavailableVideoCoverVisibility(View.GONE);
        getMvpView().setUnavailableVideoIconVisibility(View.GONE);

        // hide play button
        getMvpView().setPlayBtnIconVisibility(View.GONE);
        // show reminder
        getMvpView().setRemindMeBtnVisibility(View.VISIBLE);

        // configure remind me btn
        if (program.isHasReminder()) {
            // set button to remove reminder
            getMvpView().setRemindMeBtnText(R.string.epg_event_info_dialog_remove_reminder_capital);
        } else {
            // set button to set reminder
            getMvpView().setRemindMeBtnText(R.string.epg_event_info_dialog_set_reminder);
        }
        getMvpView().requestFocusByDescription();
    }

    // Configure dialog for future events without reminder subscription
    private void configureFutureDialogWithoutReminder() {
        setDialogText();

        getMvpView().setImageContainerVisibility(View.GONE);
        getMvpView().setUnavailableVideoCoverVisibility(View.GONE);
        getMvpView().setUnavailableVideoIconVisibility(View.GONE);

        // hide play button
        getMvpView().setPlayBtnIconVisibility(View.GONE);
        // hide reminder
        getMvpView().setRemindMeBtnVisibility(View.GONE);
        getMvpView().requestFocusByDescription();
    }

    /**
     * program and eventResponse must both be non-null. The description row is hidden when the text
     * is null or empty.
     */
    private void setDialogText() {
        //set title
        getMvpView().setTitle(program.getTitle());

        //set subtitle
        String subtitle = createSubtitle(program.getStartMillis(), program.getEndMillis());
        getMvpView().setSubtitle(subtitle);

        //set description if it not empty
        if (eventResponse.getDescription() == null || eventResponse.getDescription().isEmpty()) {
            getMvpView().setDescriptionVisibility(View.GONE);
        } else {
            getMvpView().setDescriptionVisibility(View.VISIBLE);
            getMvpView().setDescription(eventResponse.getDescription());
        }
    }

    /**
     * Produces "date, start - end", with the date label judged against the system clock at call
     * time. Locale.US applies only to the joining format; each piece is formatted by the view.
     */
    String createSubtitle(long startMillis, long endMillis) {
        String formattedDate = getDate(startMillis, System.currentTimeMillis());
        String formattedStartTime = getMvpView().getFormattedTime(startMillis);
        String formattedEndTime = getMvpView().getFormattedTime(endMillis);
        return String.format(Locale.US, "%s, %s - %s", formattedDate, formattedStartTime, formattedEndTime);
    }

    /**
     * Counts whole calendar days via LocalDate in the default time zone, not elapsed hours, and
     * multiplies by 24h, so the checks compare a day count of 0, 1 or 2+. Example: now at 23:00 on
     * day D and start at 01:00 on D+1 gives 1 day. That is 86,400,000 ms, not below 24h but below
     * 48h. The start's midnight is later than today's, so the label is TOMORROW. A start two or
     * more days away in either direction gives OTHER.
     */
    String getDate(long epgItemStartTime, long currentTimeMillis) {
        long mills24Hours = TimeUnit.DAYS.toMillis(1);

        long todayMills = new DateTime(currentTimeMillis).withTime(0, 0, 0, 0).getMillis();
        long epgItemStartDate = new DateTime(epgItemStartTime).withTime(0, 0, 0, 0).getMillis();
        long differenceMills = Math.abs(Days.daysBetween(new LocalDate(currentTimeMillis),
                new LocalDate(epgItemStartTime)).getDays()) * mills24Hours;

        DateTitleType type;
        if (differenceMills < mills24Hours) {
            type = DateTitleType.TODAY;
        } else if (differenceMills < 2 * mills24Hours) {
            if (todayMills < epgItemStartDate) {
                type = DateTitleType.TOMORROW;
            } else {
                type = DateTitleType.YESTERDAY;
            }
        } else {
            type = DateTitleType.OTHER;
        }

        return getMvpView().getFormattedDate(type, epgItemStartTime);
    }

    void onCloseViewClick() {
        getMvpView().dismissView();
    }

    /**
     * Live only when now is strictly between start and end. Otherwise catchup if now is before the
     * expiration time, else an error. Example: start 1000, end 2000, expiration 5000, now 1000
     * falls to catchup. The dialog is dismissed in all three cases.
     */
    void onPlayBtnClick(long currentTimeMills) {
        if (program.getStartMillis() < currentTimeMills && currentTimeMills < program.getEndMillis()) {
            getMvpView().goToLiveFullscreen(channel.getId(), Settings.getInstance(App.getContext()));
        } else if (currentTimeMills < program.getExpirationTimeMills()) {
            EventItem eventItem = getEventItem(channel, program, eventResponse);
            eventItem.setPlayerMode(PlayerMode.CATCHUP);
            getMvpView().goToCatchupFullscreen(eventItem, Settings.getInstance(App.getContext()));
        } else {
            // Show info that event not available
            getMvpView().showErrorDialog(Error.Codes.EVENT_NO_LONGER_AVAILABLE);
        }
        getMvpView().dismissView();
    }

    /**
     * Package-visible delegate to EpgUtil, separate from onPlayBtnClick.
     */
    EventItem getEventItem(EpgItemChannel channel, EpgItemProgram program, EpgEventResponse epgEvent) {
        return EpgUtil.getEventItem(channel, program, epgEvent);
    }

    /**
     * A reminder can change only while now is before the program start. Otherwise an error is
     * shown and the grid is still refreshed. Any other button state does nothing.
     */
    void onRemindMeBtnClick(Context context, TvGuideEventInfoDialog.RemindMeBtnState state, long currentTimeMills) {
        switch (state) {
            case REMIND_ME:
                // set reminder configuration
                if (currentTimeMills < program.getStartMillis()) {
                    createReminder(context);

                } else {
                    getMvpView().showErrorDialog(Error.Codes.TV_GUIDE_CAN_NOT_SET_REMINDER);
                    updateEpgGrid();
                }
                break;
            case UNSUBSCRIBE:
                // remove reminder
                if (currentTimeMills < program.getStartMillis()) {
                    removeReminder(context);
                } else {
                    getMvpView().showErrorDialog(Error.Codes.TV_GUIDE_CAN_NOT_UNSUBSCRIBE);
                    updateEpgGrid();
                }
                break;
            default:
                // do nothing
        }
    }

    /**
     * Updates the flag and button text first. Then it schedules the broadcast for the program
     * start, stores the reminder, and finally refreshes the grid.
     */
    private void createReminder(Context context) {
        program.setReminder(true);
        getMvpView().setRemindMeBtnText(R.string.epg_event_info_dialog_remove_reminder_capital);
        Intent reminderIntent = reminderManager.createReminderBroadcastIntent(context, channel, program);
        reminderManager.setReminder(context, reminderIntent, program.getStartMillis());
        reminderManager.saveReminderToDb(context, channel, program);
        updateEpgGrid();
    }

    /**
     * Builds the intent from the same channel and program as createReminder before cancelling it
     * and deleting the stored reminder.
     */
    private void removeReminder(Context context) {
        program.setReminder(false);
        getMvpView().setRemindMeBtnText(R.string.epg_event_info_dialog_set_reminder);
        Intent reminderIntent = reminderManager.createReminderBroadcastIntent(context, channel, program);
        reminderManager.cancelReminder(context, reminderIntent);
        reminderManager.removeReminderFromDb(context, channel, program);
        updateEpgGrid();
    }

    /**
     * Sends the program, with its current reminder flag, to the grid, then asks for a UI refresh.
     */
    void updateEpgGrid() {
        if (callback != null) {
            callback.updateProgramReminder(channel, program);
            callback.updateUi();
        }
    }
}
