/*
 * Follows a reminder through its whole cycle on a coming programme. Setting it from the long-press
 * dialog schedules one wake-up alarm and stores one reminder. Firing that alarm posts a
 * notification titled after the programme. Pressing the same button again cancels the alarm and
 * deletes the stored reminder.
 */
package com.selsatia.golive.tvguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import com.selsatia.golive.R;
import com.selsatia.golive.data.db.epg.DbEpgHelper;

import host.Host;

import java.util.List;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

@Config(qualifiers = "w480dp-h1600dp")
public class ReminderTest extends GuideBase {

    @Test
    public void reminderOnAComingProgrammeArmsAnAlarmThatPostsTheNotificationAndRemovingCancelsIt() throws Exception {
        android.app.Activity main = logIn();
        GuideScreen.open(main);
        // The topmost cell that starts right of the live line, so a reminder can still be set on
        // it.
        View future = GuideScreen.cell(false);
        String title = GuideScreen.title(future);
        GuideScreen.longPress(future, "Set reminder");
        Host.click(R.id.btn_remind_me_layout);

        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        // The dialog arms the alarm through the screen's own context.
        assertEquals(1, alarms.getScheduledAlarms().size());
        // The trigger time lies ahead because the chosen programme starts after now.
        assertTrue(alarms.peekNextScheduledAlarm().triggerAtTime > System.currentTimeMillis());
        // It wakes a sleeping device, which a reminder must.
        assertEquals(AlarmManager.RTC_WAKEUP, alarms.peekNextScheduledAlarm().type);
        // The database is read synchronously on the main thread and must hold exactly this one
        // reminder.
        assertEquals(1, (int) Host.onMain(() -> DbEpgHelper.getInstance(context).getAllRemindersSync().size()));

        // The alarm goes off: Android sends its broadcast to EpgEventReminderReceiver.
        alarms.peekNextScheduledAlarm().operation.send();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(Host.runUntil(() -> !Shadows.shadowOf(notifications).getAllNotifications().isEmpty(), TIMEOUT_MS));
        List<Notification> posted = Shadows.shadowOf(notifications).getAllNotifications();
        // A title equal to the cell's ties the posted notification to the programme that was
        // long-pressed.
        assertEquals(title, Shadows.shadowOf(posted.get(0)).getContentTitle().toString());

        // The same button now offers removal, so the second click on the same id undoes the
        // reminder.
        assertTrue(Host.waitFor("REMOVE REMINDER", TIMEOUT_MS));
        Host.click(R.id.btn_remind_me_layout);
        // Removing must both cancel the scheduled alarm and delete the stored row, as the next
        // line checks.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertTrue(Host.onMain(() -> DbEpgHelper.getInstance(context).getAllRemindersSync().isEmpty()));
    }
}
