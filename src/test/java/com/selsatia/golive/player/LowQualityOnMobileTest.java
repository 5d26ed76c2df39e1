/*
 * Builds a player straight from PlayerFactory on a live manifest, with the low-quality-on-mobile
 * setting on and the network reported as mobile. The listener stores each reported bitrate, and
 * the test checks that only the low representation was chosen. It then reports Wi-Fi, moves the
 * clock and waits for the higher representation. The listener's other callbacks are empty, so
 * bitrates is the only state the assertions read.
 */
package com.selsatia.golive.player;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;

import com.google.android.exoplayer2.text.Cue;
import com.selsatia.client.integrationlayer.api.AudioTrack;
import com.selsatia.client.integrationlayer.api.DrmKeyRequestData;
import com.selsatia.client.integrationlayer.api.SubtitleTrack;
import com.selsatia.client.integrationlayer.api.VideoPlayerEventListener;
import com.selsatia.client.integrationlayer.api.VideoPlayerManager;
import com.selsatia.client.integrationlayer.internal.PlayerSettings;
import com.selsatia.golive.AppTest;
import com.selsatia.golive.player.encoder.SelsatiaLiveTvEncoder;

import host.Host;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LowQualityOnMobileTest extends AppTest {

    /**
     * Copy-on-write, because player callbacks add to the list while the test thread polls it and
     * prints it in failure messages.
     */
    private final List<Long> bitrates = new CopyOnWriteArrayList<>();

    private final VideoPlayerEventListener listener = new VideoPlayerEventListener() {
        public void onReadyToPlay() { }
        public void onPlaybackStarted() { }
        public void onPlaybackPaused() { }
        public void onComplete() { }
        public void onBufferingStatusChanged(boolean isBuffering) { }
        public void onPlayerDestroyed() { }
        public void onCuesReceived(List<Cue> cues) { }
        public void onAudioListChanged(List<AudioTrack> audioTracks) { }
        public void onSubtitleListChanged(List<SubtitleTrack> subtitleTracks) { }
        public void onBitrateChanged(long bandWidthKbps) { bitrates.add(bandWidthKbps); }
        public void onVideoSizeChanged(int width, int height, int rotation, float ratio) { }
    };

    /**
     * Replaces the active network info in Robolectric's ConnectivityManager shadow with a
     * connected network of the given type.
     */
    private void setNetwork(int type) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** With the low-quality setting on, a mobile network caps the video under the app's limit; Wi-Fi lifts the cap. */
    @Test
    public void lowQualitySettingCapsTheVideoBitrateOnMobileNetworksOnly() throws Exception {
        // Both the setting and the network are set before the player is built, because the test
        // then asserts that 700 was never reported at all, the first choice included.
        PlayerSettings.getInstance(context).setLowVideoQualityInMobileNetwork(true);
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        // Derives the stream address from the backend's client base: a base ending in client/
        // becomes one ending in streams/ch-3/manifest.mpd.
        String url = backend.baseUrl().replace("client/", "streams/ch-3/manifest.mpd");
        VideoPlayerManager player = Host.onMain(() -> {
            VideoPlayerManager p = PlayerFactory.getPlayerInstance(context, listener, null);
            p.prepareStreamAsync(Uri.parse(url), new SelsatiaLiveTvEncoder(url, "ch-3", "LIVE"),
                    DrmKeyRequestData.getDummyObject(), null, null);
            p.startPlayback();
            return p;
        });
        // The 256x144 representation of 96 kbps, not the 700 kbps one the bandwidth allows.
        assertTrue(bitrates.toString(), Host.runUntil(() -> bitrates.contains(96L), TIMEOUT_MS));
        // Checked once 96 has appeared, so any 700 report before that point fails the test.
        assertTrue(bitrates.toString(), !bitrates.contains(700L));

        setNetwork(ConnectivityManager.TYPE_WIFI);
        // Moves the system clock 3000 ms past uptime so that time-driven work in the player has
        // time to pass before the wait for 700.
        Host.onMain(() -> SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 3000));
        assertTrue(bitrates.toString(), Host.runUntil(() -> bitrates.contains(700L), TIMEOUT_MS));
        // Destroyed on the main thread, where the player was built and started.
        Host.onMain(() -> { player.destroyPlayer(); return null; });
    }
}
