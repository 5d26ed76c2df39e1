package com.selsatia.golive.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.selsatia.client.integrationlayer.api.VideoPlayerManager;
import com.selsatia.golive.AppTest;
import com.selsatia.golive.data.Cache;
import com.selsatia.golive.model.Channel;
import com.selsatia.golive.model.EventItem;
import com.selsatia.golive.ui.activity.VodCatchupPlayerActivity;

import host.Host;

import org.junit.Test;

import tv.zenmetor.analytics.MetricManagerCmn;

public class CatchupPlaybackTest extends AppTest {

    private boolean requested(String part) {
        return backend.streamRequests().stream().anyMatch(url -> url.contains(part));
    }

    /** A past programme of the stand-in's channel on the Zenmetor CDN, played full screen as the guide starts it. */
    @Test
    public void catchupOnTheZenmetorCdnRunsAnAnalyticsSessionAgainstTheStreamHost() throws Exception {
        logIn();
        assertTrue(Host.runUntil(() -> Cache.getInstance(context).getChannel("ch-5") != null, TIMEOUT_MS));
        // The guide's catch-up of the channel's first (past) programme.
        Channel channel = Channel.copy(Host.onMain(() -> Cache.getInstance(context).getChannel("ch-5")));
        channel.setPlayerMode(com.selsatia.golive.model.PlayerMode.CATCHUP);
        EventItem item = EventItem.getFromChannel(channel);
        Intent intent = new Intent(context, VodCatchupPlayerActivity.class);
        intent.putExtra("event_item", (android.os.Parcelable) item);
        intent.putExtra("should_rotation_been_handled", true);
        intent.putExtra("extra_start_playback", true);
        Host.start(intent);

        assertTrue(backend.streamRequests().toString(), Host.runUntil(AppTest::playing, TIMEOUT_MS));
        VideoPlayerManager player = PlayerHolder.getPlayer();
        assertEquals(item.getDash(), player.getCurrentUri().toString());
        // The programme's length, from the stand-in's manifest.
        assertEquals(item.getStop().getTime() - item.getStart().getTime(), (long) Host.onMain(player::getDurationMs));
        // The redirector's session URL was played, and the session keeps itself alive on the stream's host.
        assertTrue(requested("/manifest.mpd?bk-session_id="));
        assertTrue(Host.runUntil(() -> requested(item.getId() + "/manifest.mpd/keepalive?metrics="), 3 * TIMEOUT_MS));

        Host.onMain(() -> {
            PlayerHolder.destroyPlayer();
            return null;
        });
        assertTrue(Host.runUntil(() -> requested(item.getId() + "/manifest.mpd/teardown/"), 3 * TIMEOUT_MS));
        assertNotEquals(null, MetricManagerCmn.getMetricManager().getLastSession());
    }
}
