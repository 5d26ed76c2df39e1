/*
 * Checks that live playback survives a run-out access token. The test logs in and makes the
 * backend expire access tokens, then starts the full-screen player on a channel. It waits until
 * the shared player plays and finally requires the stored token to differ from the one held before
 * expiry.
 */
package com.selsatia.golive.player;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.selsatia.client.integrationlayer.api.VideoPlayerManager;
import com.selsatia.golive.AppTest;
import com.selsatia.golive.data.SecureStorage;
import com.selsatia.golive.ui.activity.VideoPlayerActivity;

import host.Host;

import org.junit.Test;

/** Playback info asked with a run-out access token: PlaybackInfoManager refreshes it and asks again. */
public class ExpiredTokenPlaybackTest extends AppTest {
    @Test
    public void anExpiredAccessTokenIsRefreshedAndTheChannelPlays() throws Exception {
        logIn();
        assertTrue(Host.waitFor("News 24", TIMEOUT_MS));
        // Read before expiry so the last assertion can tell a newly issued token from the one that
        // login stored.
        String before = SecureStorage.getInstance(context).loadBasToken().getToken();
        backend.expireAccessTokens();

        Host.start(VideoPlayerActivity.prepareIntent(context, "ch-3", false, true));

        assertTrue(Host.runUntil(() -> {
            VideoPlayerManager player = PlayerHolder.getPlayer();
            return player != null && player.isPlaying();
        }, TIMEOUT_MS));
        assertNotEquals(before, SecureStorage.getInstance(context).loadBasToken().getToken());
    }
}
