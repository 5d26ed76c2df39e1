/*
 * Reschedules every EPG reminder stored in the database. Each intent is handled on the
 * IntentService worker thread: it reads all stored channel/program pairs synchronously and sets
 * one reminder broadcast per pair at the program's start time. On Android O and later, onCreate
 * first promotes the service to the foreground with a silent notification, before any intent is
 * handled.
 */
package com.selsatia.golive.service;

import android.app.IntentService;
import android.app.Notification;
import android.content.Intent;
import android.os.Build;

import com.selsatia.golive.R;
import com.selsatia.golive.data.db.epg.DbEpgHelper;
import com.selsatia.golive.model.Pair;
import com.selsatia.golive.ui.customview.epg.model.EpgItemChannel;
import com.selsatia.golive.ui.customview.epg.model.EpgItemProgram;
import com.selsatia.golive.utils.EpgReminderManager;
import com.selsatia.golive.utils.Log;
import com.selsatia.golive.utils.NotificationHelper;

import java.util.List;

public class RestoreEpgRemindersService extends IntentService {
    private static final String TAG = RestoreEpgRemindersService.class.getSimpleName();
    /**
     * Must be non-zero for startForeground, and stays fixed so every run reuses the same
     * notification slot.
     */
    private final int NOTIFICATION_ID = 2;

    public RestoreEpgRemindersService() {
        super("RestoreEpgRemindersService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        restoreEpgReminders();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.d(TAG, "#onCreate() start service foreground");
            NotificationHelper notificationHelper = new NotificationHelper(getApplicationContext());
            // Channels are registered before the notification is built because, from O on, a
            // notification posted to an unregistered channel is not shown.
            notificationHelper.registerChannels();
            Notification notification = notificationHelper
                    .createNotification(getString(R.string.app_name), "Restoring data...", "reminders_channel")
                    .setSound(null)
                    .build();
            startForeground(NOTIFICATION_ID, notification);
        }
    }

    private void restoreEpgReminders() {
        Log.d(TAG, "#restoreEpgReminders() is called");
        DbEpgHelper epgHelper = DbEpgHelper.getInstance(getApplicationContext());
        // A blocking query is acceptable here because onHandleIntent already runs off the main
        // thread; an empty list schedules nothing.
        List<Pair<EpgItemChannel, EpgItemProgram>> reminderItems = epgHelper.getAllRemindersSync();

        EpgReminderManager reminderManager = new EpgReminderManager();
        for (Pair<EpgItemChannel, EpgItemProgram> item : reminderItems) {
            EpgItemChannel channel = item.first;
            EpgItemProgram program = item.second;
            Intent intent = reminderManager.createReminderBroadcastIntent(getApplicationContext(), channel, program);
            reminderManager.setReminder(getApplicationContext(), intent, program.getStartMillis());
        }
    }
}
