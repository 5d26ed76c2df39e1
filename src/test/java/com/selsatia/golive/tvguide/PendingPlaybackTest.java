/*
 * Covers taps on a programme reminder. Before login, the tap leads through the login screen to the
 * live player. Once logged in, a running programme opens the live player, and an ended one goes
 * through a progress screen to the catch-up player. getNextStartedActivity removes each intent it
 * returns, so the started list keeps every class name seen so far for later checks.
 */
package com.selsatia.golive.tvguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.selsatia.golive.R;
import com.selsatia.golive.broadcast.PendingPlaybackBroadcast;
import com.selsatia.golive.ui.activity.NotificationProgressBarActivity;
import com.selsatia.golive.ui.activity.VideoPlayerActivity;
import com.selsatia.golive.ui.activity.VodCatchupPlayerActivity;
import com.selsatia.golive.ui.activity.login.LoginActivity;

import host.Host;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

public class PendingPlaybackTest extends GuideBase {

    @Test
    public void tapOnTheReminderBeforeLoginLeadsToLoginThenToTheLiveChannel() throws Exception {
        // The reminder's own broadcast for a programme that began 10 min ago and ends in 20 posts
        // the notification.
        context.sendBroadcast(Events.alarm(context, Events.programme(-10, 20)));
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(Host.runUntil(() -> !Shadows.shadowOf(notifications).getAllNotifications().isEmpty(), TIMEOUT_MS));
        Notification reminder = Shadows.shadowOf(notifications).getAllNotifications().get(0);

        // Sending the content intent stands for the user's tap on the notification.
        reminder.contentIntent.send();
        assertTrue(Host.runUntil(Host::startedActivityPending, TIMEOUT_MS));
        Activity login = Host.followStartedActivity();
        assertEquals(LoginActivity.class, login.getClass());
        submitCredentials("anna", "anna-pass-1");

        // The live player must start after login, so the pending playback has to survive the login
        // screen.
        assertTrue(Host.runUntil(() -> startedNames().contains(VideoPlayerActivity.class.getName()), TIMEOUT_MS));
    }

    @Test
    public void tapWhenLoggedInGoesLiveForARunningEventAndToCatchupForAnEndedOne() throws Exception {
        logIn();
        // Moves the activities started by login into the list, so the queue holds only what the
        // broadcasts cause.
        drain();

        send(Events.programme(-10, 20));
        assertTrue(Host.runUntil(() -> startedNames().contains(VideoPlayerActivity.class.getName()), TIMEOUT_MS));

        // This programme ended 10 min ago (from -40 to -10 min), so the catch-up path is taken.
        send(Events.programme(-40, -10));
        assertTrue(Host.runUntil(Host::startedActivityPending, TIMEOUT_MS));
        Activity progress = Host.followStartedActivity();
        assertEquals(NotificationProgressBarActivity.class, progress.getClass());
        // The progress screen itself starts the catch-up player.
        assertTrue(Host.runUntil(Host::startedActivityPending, TIMEOUT_MS));
        assertEquals(VodCatchupPlayerActivity.class, Host.followStartedActivity().getClass());

        // Back leads to the player's parent, the main screen, which restores the TV guide.
        Host.pressBack();
        assertTrue(Host.texts().toString(),
                Host.runUntil(() -> !GuideScreen.cells(R.id.program_wrap).isEmpty(), TIMEOUT_MS));
    }

    private void send(com.selsatia.golive.ui.customview.epg.model.EpgItemProgram programme) {
        // Only the alarm intent's data URI is passed on, so the programme reaches
        // PendingPlaybackBroadcast through that URI.
        context.sendBroadcast(PendingPlaybackBroadcast.getIntent(context, Events.alarm(context, programme).getData()));
    }

    private final List<String> started = new ArrayList<>();

    /** The activities the app has asked for so far. */
    private List<String> startedNames() {
        drain();
        return started;
    }

    private void drain() {
        Intent next;
        // The loop ends once the queue is empty, because each call removes the intent it returns.
        while ((next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            started.add(next.getComponent().getClassName());
        }
    }
}
