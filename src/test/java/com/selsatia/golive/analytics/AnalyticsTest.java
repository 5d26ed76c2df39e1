/*
 * Checks that playing content and catching exceptions reach Firebase through the app's code. Two
 * Robolectric shadows sit in front of FirebaseAnalytics.logEvent and
 * FirebaseCrashlytics.recordException. Each records the call in a static list, then forwards it to
 * the real method through a @Direct reflector so the library still runs. The tests drive the app
 * and then read those lists, and ViewedEventsTest reuses the LoggedEvents shadow.
 */
package com.selsatia.golive.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.selsatia.golive.AppTest;
import com.selsatia.golive.model.EventItem;
import com.selsatia.golive.model.PlayerMode;
import com.selsatia.golive.ui.activity.VodCatchupPlayerActivity;

import host.Host;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Config(shadows = {AnalyticsTest.LoggedEvents.class, AnalyticsTest.RecordedExceptions.class})
public class AnalyticsTest extends AppTest {

    @Test
    public void playingAFilmACatchupAndAnEpisodeLogsTheirOpenedEvents() throws Exception {
        logIn();
        // The list is cleared after login so that only the three plays below are counted and their
        // events start at index 0.
        LoggedEvents.events.clear();
        long now = System.currentTimeMillis();

        play(item("vod_channel_id", "vod_channel_name", PlayerMode.MOVIE, "film-1", "The Long Road", null));
        // The catchup starts 7200000 ms (two hours) before now, and item() gives it a stop one
        // hour after that, so the programme ended an hour ago.
        play(item("ch-1", "News 24", PlayerMode.CATCHUP, "ch-1-p1", "Morning News", new Date(now - 7200000)));
        play(item("tv_series_channel_id", "tv_series_channel_name", PlayerMode.SERIES, "ep-1", "Pilot", null));

        // Using >= 3 rather than == 3 lets later events follow. Only the first three are checked,
        // in play order.
        assertTrue(Host.runUntil(() -> LoggedEvents.events.size() >= 3, TIMEOUT_MS));
        assertEquals("movie_opened {id=film-1, name=The Long Road}", LoggedEvents.events.get(0));
        assertEquals("catchup_opened {channel_id=ch-1, channel_name=News 24, id=ch-1-p1, name=Morning News}",
                LoggedEvents.events.get(1));
        // The episode's series and season fields were never set, so they appear in the logged map
        // with empty values.
        assertEquals("episode_opened {id=ep-1, name=Pilot, season_number=, season_title=, series_id=, series_name=}",
                LoggedEvents.events.get(2));
    }

    @Test
    public void aCaughtExceptionGoesToCrashlytics() throws Exception {
        launch();
        IllegalStateException caught = new IllegalStateException("caught");
        Host.onMain(() -> {
            com.selsatia.golive.utils.Log.logCrashlyticsException(caught);
            return null;
        });
        assertTrue(RecordedExceptions.recorded.contains(caught));
    }

    private EventItem item(String channelId, String channelName, PlayerMode mode, String id, String title, Date start) {
        EventItem item = new EventItem();
        item.setChannelId(channelId);
        item.setChannelName(channelName);
        item.setPlayerMode(mode);
        item.setId(id);
        item.setTitle(title);
        item.setStart(start);
        // An item without a start gets no stop either. With a start, the stop is start plus
        // 3600000 ms, which is one hour.
        item.setStop(start == null ? null : new Date(start.getTime() + 3600000));
        return item;
    }

    /** Opens the full-screen player for the item, as the guide and the film screens do. */
    private void play(EventItem item) throws Exception {
        Intent intent = new Intent(context, VodCatchupPlayerActivity.class);
        intent.putExtra(VodCatchupPlayerActivity.ARG_EVENT_ITEM, (android.os.Parcelable) item);
        intent.putExtra(VodCatchupPlayerActivity.EXTRA_START_PLAYBACK, true);
        // The activity is finished as soon as it starts, so the opened event has to come from the
        // start of the activity, not from playback progress.
        Host.start(intent).finish();
    }

    /** Records what the app hands FirebaseAnalytics.logEvent; the library still gets the call. */
    @Implements(FirebaseAnalytics.class)
    public static class LoggedEvents {
        static final List<String> events = new ArrayList<>();
        @RealObject FirebaseAnalytics real;

        @Implementation
        protected void logEvent(String name, Bundle params) {
            // A TreeMap sorts the bundle's keys, so the recorded string is stable whatever order
            // the bundle keeps, e.g. channel_id, then id, then name.
            Map<String, Object> sorted = new TreeMap<>();
            if (params != null) {
                for (String key : params.keySet()) {
                    sorted.put(key, params.get(key));
                }
            }
            // Writes are synchronized because logEvent can run on a thread other than the test's.
            synchronized (events) {
                events.add(name + " " + sorted);
            }
            // The @Direct reflector calls the real logEvent and bypasses this shadow, so the call
            // does not loop back here.
            reflector(Analytics.class, real).logEvent(name, params);
        }
    }

    /** Records what the app hands FirebaseCrashlytics.recordException; the library still gets the call. */
    @Implements(FirebaseCrashlytics.class)
    public static class RecordedExceptions {
        /**
         * A copy-on-write list lets the test read the recorded exceptions while another thread
         * appends to it.
         */
        static final List<Throwable> recorded = new java.util.concurrent.CopyOnWriteArrayList<>();
        @RealObject FirebaseCrashlytics real;

        @Implementation
        protected void recordException(Throwable throwable) {
            recorded.add(throwable);
            reflector(Crashlytics.class, real).recordException(throwable);
        }
    }

    @ForType(FirebaseCrashlytics.class)
    interface Crashlytics {
        @Direct
        void recordException(Throwable throwable);
    }

    @ForType(FirebaseAnalytics.class)
    interface Analytics {
        @Direct
        void logEvent(String name, Bundle params);
    }
}
