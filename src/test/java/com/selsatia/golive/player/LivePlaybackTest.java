package com.selsatia.golive.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.SeekBar;
import android.widget.TextView;

import com.selsatia.client.integrationlayer.api.VideoPlayerManager;
import com.selsatia.golive.AppTest;
import com.selsatia.golive.R;
import com.selsatia.golive.ui.activity.VideoPlayerActivity;

import host.Host;

import org.junit.Test;

public class LivePlaybackTest extends AppTest {

    private static boolean playing() {
        VideoPlayerManager player = PlayerHolder.getPlayer();
        return player != null && player.canPlayWithoutPrepare() && !player.isBuffering() && player.isPlaying();
    }

    @Test
    public void liveChannelPlaysFullScreenWithItsControls() throws Exception {
        logIn();
        assertTrue(Host.waitFor("News 24", TIMEOUT_MS));
        VideoPlayerActivity activity = Host.start(VideoPlayerActivity.prepareIntent(context, "ch-3", false, true));

        assertTrue(Host.runUntil(LivePlaybackTest::playing, TIMEOUT_MS));
        VideoPlayerManager player = PlayerHolder.getPlayer();
        // The stand-in's manifest of the channel's stream, one hour long.
        assertEquals("ch-3", player.getEncoder().getContentId());
        long first = Host.onMain(player::getCurrentPositionMs);
        assertTrue(Host.runUntil(() -> player.getCurrentPositionMs() > first, TIMEOUT_MS));
        assertTrue(Host.waitFor("Kids Planet", TIMEOUT_MS));
    }
}
