/*
 * Plays a film, a catchup programme and an episode full screen, and checks that each one logs its
 * viewed event only after playback passes half of the stream. Robolectric's clock is moved by hand
 * in two steps. The first step stops a minute short of half, where exactly one event may be in the
 * list. The second goes two minutes further, where the viewed event must arrive as the second
 * entry.
 */
package com.selsatia.golive.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;

import com.selsatia.golive.AppTest;
import com.selsatia.golive.data.Cache;
import com.selsatia.golive.model.Channel;
import com.selsatia.golive.model.EventItem;
import com.selsatia.golive.model.PlayerMode;
import com.selsatia.golive.player.PlayerHolder;
import com.selsatia.golive.ui.activity.VodCatchupPlayerActivity;

import host.Host;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The viewed events, with AnalyticsTest's record of what reaches FirebaseAnalytics.logEvent. */
@Config(shadows = AnalyticsTest.LoggedEvents.class)
public class ViewedEventsTest extends AppTest {

    @Test
    public void playingPastHalfOfAFilmACatchupAndAnEpisodeLogsTheirViewedEvents() throws Exception {
        logIn();
        // The channel list loads after login, so the test waits until the cache holds ch-1 and
        // only then reads it on the main thread.
        assertTrue(Host.runUntil(() -> Cache.getInstance(context).getChannel("ch-1") != null, TIMEOUT_MS));
        Channel channel = Channel.copy(Host.onMain(() -> Cache.getInstance(context).getChannel("ch-1")));
        channel.setPlayerMode(PlayerMode.CATCHUP);
        EventItem catchup = EventItem.getFromChannel(channel);

        watchHalf(stream(item("vod_channel_id", PlayerMode.MOVIE, "f-1", "Steel Harbour")),
                "movie_viewed {id=f-1, name=Steel Harbour}");
        watchHalf(catchup, "catchup_viewed {channel_id=ch-1, channel_name=News 24, id=" + catchup.getId()
                + ", name=" + catchup.getTitle() + "}");
        watchHalf(stream(item("tv_series_channel_id", PlayerMode.SERIES, "s-1-s1e1", "The Call")),
                "episode_viewed {id=s-1-s1e1, name=The Call, season_number=, season_title=, series_id=, series_name=}");
    }

    private EventItem item(String channelId, PlayerMode mode, String id, String title) {
        EventItem item = new EventItem();
        item.setChannelId(channelId);
        item.setChannelName(channelId);
        item.setPlayerMode(mode);
        item.setId(id);
        item.setTitle(title);
        return item;
    }

    private EventItem stream(EventItem item) {
        // Points the item at the backend's DASH manifest for its id by replacing client/ in the
        // base URL, e.g. .../client/ becomes .../streams/f-1/manifest.mpd.
        item.setDash(backend.baseUrl().replace("client/", "streams/" + item.getId() + "/manifest.mpd"));
        return item;
    }

    /** Plays the item full screen; its viewed event comes only once the position passes half of the stream. */
    private void watchHalf(EventItem item, String viewed) throws Exception {
        AnalyticsTest.LoggedEvents.events.clear();
        Intent intent = new Intent(context, VodCatchupPlayerActivity.class);
        intent.putExtra(VodCatchupPlayerActivity.ARG_EVENT_ITEM, (android.os.Parcelable) item);
        intent.putExtra(VodCatchupPlayerActivity.EXTRA_START_PLAYBACK, true);
        Activity player = Host.start(intent);
        assertTrue(Host.runUntil(() -> PlayerHolder.getPlayer() != null && PlayerHolder.getPlayer().isPlaying(), TIMEOUT_MS));
        long half = Host.onMain(() -> PlayerHolder.getPlayer().getDurationMs()) / 2;
        // For a 600000 ms stream, half is 300000. The clock first moves 240000 ms, short of half,
        // and then 120000 ms more to 360000, past it.
        moveClock(half - 60_000);
        // Exactly one event short of half shows that the viewed event has not yet fired.
        assertEquals(AnalyticsTest.LoggedEvents.events.toString(), 1, AnalyticsTest.LoggedEvents.events.size());
        moveClock(120_000);
        assertTrue(AnalyticsTest.LoggedEvents.events.toString(),
                Host.runUntil(() -> AnalyticsTest.LoggedEvents.events.size() == 2, TIMEOUT_MS));
        assertEquals(viewed, AnalyticsTest.LoggedEvents.events.get(1));
        // Finishing the player on the main thread ends it before the next item opens its own.
        Host.onMain(() -> { player.finish(); return null; });
    }

    /** Robolectric's clock moves only when told to; the player's position follows it. */
    private static void moveClock(long millis) {
        // Robolectric's clock is set to uptime plus the offset, so the offset moves the current
        // time forward.
        Host.onMain(() -> SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + millis));
        // A condition that is never true makes runUntil just run the app for 1.5 s, giving the
        // player time to react to the new time.
        Host.runUntil(() -> false, 1500);
    }
}
