/*
 * Schedules, cancels and records reminders for EPG programs. A reminder is identified by a content
 * URI that carries the channel id and the program's start and end millis.
 * createReminderBroadcastIntent builds that intent, and setReminder and cancelReminder wrap it in
 * the same PendingIntent so that a later cancel finds the alarm. The receiver reads the URI and
 * title back with the static getters. Reminders are also stored through DbEpgHelper, and the two
 * setReminders methods read the stored start times back to flag matching programs or search events
 * for display.
 */
package com.selsatia.golive.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.selsatia.golive.broadcast.EpgEventReminderReceiver;
import com.selsatia.golive.data.db.epg.DbEpgHelper;
import com.selsatia.golive.data.model.search.SearchTypeResponse;
import com.selsatia.golive.model.EventItem;
import com.selsatia.golive.ui.customview.epg.model.Epg;
import com.selsatia.golive.ui.customview.epg.model.EpgItemChannel;
import com.selsatia.golive.ui.customview.epg.model.EpgItemProgram;

import java.util.List;

public class EpgReminderManager {

    public static final String ACTION_FIRE_EVENT_REMINDER = "com.selsatia.golive.ACTION_FIRE_EVENT_REMINDER";

    /**
     * Base URI shared by building and validating reminder intents; query parameters are appended
     * per reminder, so two reminder URIs differ only in their query.
     */
    private static final Uri REMINDER_URI = new Uri.Builder()
            .scheme(ContentResolver.SCHEME_CONTENT)
            .authority("com.selsatia.golive.simtv")
            .path("reminder").build();

    private static final String PARAM_CHANNEL_ID_KEY = "channel_id";
    private static final String PARAM_EVENT_START_TIME_KEY = "start_time";
    private static final String PARAM_EVENT_END_TIME_KEY = "end_time";
    private static final String EXTRA_EVENT_TITLE_KEY = "EXTRA_EVENT_TITLE_KEY";

    /**
     * The channel id and both times go into the data URI rather than into extras, so intents for
     * different programs are distinct PendingIntents; the title extra plays no part in matching.
     */
    public Intent createReminderBroadcastIntent(Context context, EpgItemChannel channel, EpgItemProgram program) {
        Intent intent_broadcast = new Intent(context, EpgEventReminderReceiver.class);

        String channelId = channel.getId();
        long startMillis = program.getStartMillis();
        long endMillis = program.getEndMillis();

        Uri reminderUri = REMINDER_URI.buildUpon()
                .appendQueryParameter(PARAM_CHANNEL_ID_KEY, channelId)
                .appendQueryParameter(PARAM_EVENT_START_TIME_KEY, String.valueOf(startMillis))
                .appendQueryParameter(PARAM_EVENT_END_TIME_KEY, String.valueOf(endMillis))
                .build();

        intent_broadcast.setAction(ACTION_FIRE_EVENT_REMINDER);
        intent_broadcast.setData(reminderUri);
        intent_broadcast.putExtra(EXTRA_EVENT_TITLE_KEY, program.getTitle());
        return intent_broadcast;
    }

    /**
     * The caller passes an intent built by createReminderBroadcastIntent and a wall-clock fire
     * time; scheduling with an equal PendingIntent replaces any earlier alarm for the same
     * program.
     */
    public void setReminder(Context context, Intent intent, long timeMillis) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request code 0 and no flags: the PendingIntent is looked up or created by intent
        // identity (action, data, component), so cancelReminder can rebuild it from an equal
        // intent.
        PendingIntent startBroadcastIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

        if (alarmManager == null) {
            Log.logCrashlyticsException(new IllegalArgumentException("alarmManager is null"));
            return;
        }

        if (startBroadcastIntent == null) {
            Log.logCrashlyticsException(new IllegalArgumentException("startBroadcastIntent is null"));
            return;
        }

        // RTC_WAKEUP takes wall-clock millis and wakes the device; on API 23 and higher the
        // allow-while-idle variant also fires during Doze, which setExact alone does not.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeMillis, startBroadcastIntent);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, timeMillis, startBroadcastIntent);
        }
    }

    public void cancelReminder(Context context, Intent intent) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The intent must equal the scheduled one in action, data and component, otherwise a
        // different PendingIntent is created and the scheduled alarm stays.
        PendingIntent startBroadcastIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

        if (alarmManager == null) {
            Log.logCrashlyticsException(new IllegalArgumentException("alarmManager is null"));
            return;
        }

        if (startBroadcastIntent == null) {
            Log.logCrashlyticsException(new IllegalArgumentException("startBroadcastIntent is null"));
            return;
        }
        alarmManager.cancel(startBroadcastIntent);
    }

    /**
     * Stores channel id, title and time range so setReminders can later restore the flag; the
     * alarm itself is scheduled separately through setReminder.
     */
    public void saveReminderToDb(Context context, EpgItemChannel channel, EpgItemProgram program) {
        DbEpgHelper dbEpgHelper = DbEpgHelper.getInstance(context);
        dbEpgHelper.putReminderSync(channel.getId(), program.getTitle(), program.getStartMillis(),
                program.getEndMillis());
    }

    public void removeReminderFromDb(Context context, EpgItemChannel channel, EpgItemProgram program) {
        DbEpgHelper dbEpgHelper = DbEpgHelper.getInstance(context);
        // Deletes by channel id and exact start and end, so the program's times must equal the
        // saved ones.
        dbEpgHelper.deleteReminderSync(channel.getId(), program.getStartMillis(), program.getEndMillis());
    }

    /**
     * Accepts the URI only when scheme, authority and path equal REMINDER_URI's and all three
     * query keys are present; the values themselves are not checked here.
     */
    public static boolean isValidReminderIntentData(Uri data) {
        boolean isUriParamsValid = data.getQueryParameterNames().contains(PARAM_CHANNEL_ID_KEY) && data.getQueryParameterNames().contains(PARAM_EVENT_START_TIME_KEY) && data.getQueryParameterNames().contains(PARAM_EVENT_END_TIME_KEY);
        return data.getScheme().equals(REMINDER_URI.getScheme()) && data.getAuthority().equals(REMINDER_URI.getAuthority()) && data.getPath().equals(REMINDER_URI.getPath()) && isUriParamsValid;
    }

    public static String getChannelId(Uri data) {
        return  data.getQueryParameter(PARAM_CHANNEL_ID_KEY);
    }

    /**
     * A missing or non-numeric value makes Long.parseLong throw NumberFormatException, so check
     * the URI with isValidReminderIntentData first.
     */
    public static long getStartEventTime(Uri data) {
        return Long.parseLong(data.getQueryParameter(PARAM_EVENT_START_TIME_KEY));
    }

    public static long getEndEventTime(Uri data) {
        return Long.parseLong(data.getQueryParameter(PARAM_EVENT_END_TIME_KEY));
    }

    /**
     * Returns false, after sending a non-fatal report, when the bundle is null or lacks the title
     * key.
     */
    public static boolean isValidReminderIntentExtra(Bundle extras) {
        boolean isValid = extras != null && extras.containsKey(EXTRA_EVENT_TITLE_KEY);
        if (!isValid) {
            Log.logCrashlyticsException(new IllegalArgumentException("Reminder intent extras is not valid"));
        }
        return isValid;
    }

    public static String getTitleFromIntentExtra(Bundle extras) {
        return  extras.getString(EXTRA_EVENT_TITLE_KEY);
    }

    /**
     * Flags each program that contains a stored reminder start time. Channels and program lists
     * are paired by index, so epg.getPrograms().get(i) must belong to channel i.
     */
    public static void setReminders(Context context, Epg epg) {
        if (epg == null) {
            return;
        }
        DbEpgHelper dbEpgHelper = DbEpgHelper.getInstance(context);

        // epg
        for (int i = 0; i < epg.getChannels().size(); i++) {
            // Sorted ascending, which lets the inner search resume where the previous match was
            // found.
            List<Long> reminders = dbEpgHelper.getSortedReminderProgramsStartTimeSync(epg.getChannels().get(i).getId());
            List<EpgItemProgram> programsPerChannel = epg.getPrograms().get(i);

            int programIndex = 0;
            // A reminder that matches no program leaves programIndex unchanged for the next
            // reminder.
            for (Long reminderStartTime : reminders) {

                // current channel program list
                for (int j = programIndex; j < programsPerChannel.size(); j++) {
                    EpgItemProgram itemProgram = programsPerChannel.get(j); // current program in the channel list

                    // A program holds the reminder when start <= reminder < end. Example: programs
                    // [0,100), [100,200), [200,300) and reminders 100 and 250; the first matches
                    // at j=1, so the search for 250 starts at j=1 and stops at j=2.
                    if (itemProgram.getEndMillis() > reminderStartTime &&
                            itemProgram.getStartMillis() <= reminderStartTime) {

                        // set reminder flag to true
                        itemProgram.setReminder(true);

                        // without this case parsing of EPG will be N*M time
                        // Sorting reminders by start program time helps to go through programs just once
                        programIndex = j;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Flags search results of EPG type whose [start, stop) range contains any stored reminder
     * start of the event's channel; the reminders are queried once per EPG event, and events of
     * other types are left unchanged.
     */
    public static void setReminders(Context context, List<EventItem> events) {
        DbEpgHelper dbEpgHelper = DbEpgHelper.getInstance(context);
        List<Long> reminders;
        for (int i = 0; i < events.size(); i++) {
            EventItem item = events.get(i);
            if (item.getType().equals(SearchTypeResponse.EPG)) {
                reminders = dbEpgHelper.getSortedReminderProgramsStartTimeSync(events.get(i).getChannelId());
                for (Long reminderStartTime : reminders) {
                    // Example: an event from 1000 to 2000 is flagged by a reminder at 1000 but not
                    // by one at 2000.
                    if (item.getStop().getTime() > reminderStartTime && item.getStart().getTime() <= reminderStartTime) {
                        item.setReminder(true);
                        break;
                    }
                }
            }
        }
    }
}
