/*
 * Checks that a reminder saved before a reboot is scheduled again afterwards. The test stores a
 * reminder for a coming programme, sends the boot broadcast and checks that it starts
 * RestoreEpgRemindersService. It then runs that service on the started intent and reads the alarm
 * manager. GuideBase clears stored reminders before each test, so the saved one is the only alarm
 * expected.
 */
package com.selsatia.golive.tvguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.selsatia.golive.service.RestoreEpgRemindersService;
import com.selsatia.golive.ui.customview.epg.model.EpgItemProgram;
import com.selsatia.golive.utils.EpgReminderManager;

import host.Host;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;

public class BootRestoreTest extends GuideBase {

    @Test
    public void afterBootTheStoredReminderIsArmedAgainForItsStart() throws Exception {
        // The programme runs from now + 60 min to now + 90 min, so its start still lies ahead when
        // the alarm is set again.
        EpgItemProgram coming = Events.programme(60, 90);
        Host.onMain(() -> {
            new EpgReminderManager().saveReminderToDb(context, Events.NEWS, coming);
            return null;
        });

        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        // Robolectric only records a started service, so the test polls until one is queued.
        assertTrue(Host.runUntil(() -> app.peekNextStartedService() != null, TIMEOUT_MS));
        Intent started = app.getNextStartedService();
        assertEquals(RestoreEpgRemindersService.class.getName(), started.getComponent().getClassName());
        // The recorded service is built and its intent handled by hand on the main thread, because
        // nothing runs it otherwise.
        Host.onMain(() -> Robolectric.buildIntentService(RestoreEpgRemindersService.class, started).create().handleIntent());

        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(coming.getStartMillis(), alarms.peekNextScheduledAlarm().triggerAtTime);
        // filterEquals compares action, data, type, class and categories but not extras, so the
        // alarm must carry the intent the app builds for this channel and programme.
        assertTrue(Shadows.shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().filterEquals(Events.alarm(context, coming)));
    }
}
