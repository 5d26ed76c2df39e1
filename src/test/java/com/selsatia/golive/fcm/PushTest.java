/*
 * Checks push handling without Google Play services. After login no FirebaseMessaging topic is
 * subscribed, yet a message broadcast as Play services delivers it still posts a notification on
 * push_channel whose tap opens LoginActivity. A shadow records each subscribeToTopic and
 * unsubscribeFromTopic call in a concurrent set, then passes it to the real method through a
 * @Direct reflector.
 */
package com.selsatia.golive.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.selsatia.golive.AppTest;
import com.selsatia.golive.ui.activity.login.LoginActivity;

import host.Host;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Config(shadows = PushTest.SubscribedTopics.class)
public class PushTest extends AppTest {

    @Test
    public void withoutPlayServicesNoTopicIsSubscribedAndAPushStillPostsOnItsChannelANotificationThatOpensLogin() throws Exception {
        // The topic set is static, so it is emptied before login to count only this test's
        // subscriptions.
        SubscribedTopics.topics.clear();
        logIn();
        // Play services are missing here, so App.checkPlayServices keeps the login from subscribing topics.
        Thread.sleep(1000);
        assertTrue(SubscribedTopics.topics.isEmpty());

        // The message as Google Play services delivers it; the sender holds the permission the receiver asks for.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(context.getPackageName());
        message.putExtra("from", "/topics/news");
        message.putExtra("gcm.n.e", "1");
        message.putExtra("gcm.n.title", "Tonight");
        message.putExtra("gcm.n.body", "A new film is in");
        // Granting SEND lets this app act as a sender that passes the receiver's permission check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.google.android.c2dm.permission.SEND");
        Host.onMain(() -> {
            // The broadcast is sent on the main thread, and the notification is then awaited from
            // the test thread.
            context.sendOrderedBroadcast(message, "com.google.android.c2dm.permission.RECEIVE");
            return null;
        });

        NotificationManager manager = context.getSystemService(NotificationManager.class);
        assertTrue(Host.runUntil(() -> !shadowOf(manager).getAllNotifications().isEmpty(), TIMEOUT_MS));
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // The last posted notification is taken, in case others were posted before it.
        Notification notification = posted.get(posted.size() - 1);
        assertEquals("push_channel", notification.getChannelId());
        // The channel must be registered with the manager, not only named on the notification.
        assertNotNull(manager.getNotificationChannel("push_channel"));
        assertEquals("Tonight", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("A new film is in", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The saved intent of the content PendingIntent shows which component a tap would start.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LoginActivity.class.getName(), opens.getComponent().getClassName());
    }

    /** Records the topics the app subscribes to; FirebaseMessaging itself still runs. */
    @Implements(FirebaseMessaging.class)
    public static class SubscribedTopics {
        static final Set<String> topics = new CopyOnWriteArraySet<>();
        @RealObject FirebaseMessaging real;

        @Implementation
        protected Task<Void> subscribeToTopic(String topic) {
            // The topic is recorded before the call is forwarded, so it stays in the set even if
            // the real call fails.
            topics.add(topic);
            return reflector(Messaging.class, real).subscribeToTopic(topic);
        }

        @Implementation
        protected Task<Void> unsubscribeFromTopic(String topic) {
            // Unsubscribing removes the topic, so the set holds the topics currently subscribed
            // rather than every one ever requested.
            topics.remove(topic);
            return reflector(Messaging.class, real).unsubscribeFromTopic(topic);
        }
    }

    @ForType(FirebaseMessaging.class)
    interface Messaging {
        @Direct
        Task<Void> subscribeToTopic(String topic);

        @Direct
        Task<Void> unsubscribeFromTopic(String topic);
    }
}
