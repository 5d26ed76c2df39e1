/*
 * Drives one player from PlayerFactory through its whole life on a two-minute trailer manifest:
 * prepare, start, pause, seek, track lists, subtitle choice and destroy. Every listener and error
 * callback appends a short string to one events list. The test asserts on the order and presence
 * of these strings, and the final scan for "error" covers all three error callbacks. Each call on
 * the player runs through Host.onMain.
 */
package com.selsatia.golive.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.SystemClock;

import com.google.android.exoplayer2.text.Cue;
import com.selsatia.client.integrationlayer.api.AudioTrack;
import com.selsatia.client.integrationlayer.api.DrmKeyRequestData;
import com.selsatia.client.integrationlayer.api.PlaybackErrorListener;
import com.selsatia.client.integrationlayer.api.SubtitleTrack;
import com.selsatia.client.integrationlayer.api.VideoPlayerEventListener;
import com.selsatia.client.integrationlayer.api.VideoPlayerManager;
import com.selsatia.golive.AppTest;
import com.selsatia.golive.player.encoder.SelsatiaMovieEncoder;

import host.Host;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The integration layer's API as PlayerFactory's callers use it, on a stream of the stand-in. */
public class PlayerApiTest extends AppTest {

    /**
     * Copy-on-write, because callbacks append while the test thread reads the list and prints it
     * in messages.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    private final VideoPlayerEventListener listener = new VideoPlayerEventListener() {
        public void onReadyToPlay() { events.add("ready"); }
        public void onPlaybackStarted() { events.add("started"); }
        public void onPlaybackPaused() { events.add("paused"); }
        public void onComplete() { events.add("complete"); }
        public void onBufferingStatusChanged(boolean isBuffering) { events.add("buffering " + isBuffering); }
        public void onPlayerDestroyed() { events.add("destroyed"); }
        public void onCuesReceived(List<Cue> cues) { }
        public void onAudioListChanged(List<AudioTrack> audioTracks) { events.add("audio " + audioTracks.size()); }
        public void onSubtitleListChanged(List<SubtitleTrack> subtitleTracks) { events.add("subtitles " + subtitleTracks.size()); }
        public void onBitrateChanged(long bandWidthKbps) { events.add("bitrate " + bandWidthKbps); }
        public void onVideoSizeChanged(int width, int height, int rotation, float ratio) { events.add("size " + width + "x" + height); }
    };

    /**
     * Each entry contains "error", which is what the scan after destroy looks for.
     */
    private final PlaybackErrorListener errors = new PlaybackErrorListener() {
        public void onPlayerError(Exception error) { events.add("error " + error); }
        public void onNetworkError(Exception error) { events.add("network error " + error); }
        public void onDrmSessionManagerError(Exception e) { events.add("drm error " + e); }
    };

    @Test
    public void factoryPlayerPreparesPlaysPausesSeeksAndIsDestroyed() throws Exception {
        // A film's trailer: a file two minutes long.
        String url = backend.baseUrl().replace("client/", "streams/f-1-trailer/manifest.mpd");
        // Prepared but not started, so the state after "ready" can be checked before playback
        // begins.
        VideoPlayerManager player = Host.onMain(() -> {
            VideoPlayerManager p = PlayerFactory.getPlayerInstance(context, listener, errors);
            p.prepareStreamAsync(Uri.parse(url), new SelsatiaMovieEncoder(url, "f-1-trailer", null, "VOD", false),
                    DrmKeyRequestData.getDummyObject(), null, null);
            return p;
        });
        assertTrue(events.toString(), Host.runUntil(() -> events.contains("ready"), TIMEOUT_MS));
        // Nothing may be reported before the first buffering notice.
        assertEquals(events.toString(), "buffering true", events.get(0));
        assertTrue(events.toString(), events.contains("bitrate 700") && events.contains("size 640x360"));
        // 120_000 ms is the two minutes of the trailer.
        assertEquals(120_000L, (long) Host.onMain(player::getDurationMs));
        assertTrue(Host.onMain(player::canPlayWithoutPrepare));

        Host.onMain(() -> { player.startPlayback(); return null; });
        assertTrue(events.toString(), Host.runUntil(() -> events.contains("started"), TIMEOUT_MS));
        // Robolectric's clock moves only when told to.
        Host.onMain(() -> SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 2000));
        // While playing, moving the clock 2000 ms past uptime moves the position by the same
        // amount, from 0 to 2000.
        assertEquals(2000L, (long) Host.onMain(player::getCurrentPositionMs));
        Host.onMain(() -> { player.pausePlayback(); return null; });
        assertTrue(Host.runUntil(() -> events.contains("paused"), TIMEOUT_MS));
        Host.onMain(() -> SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 2000));
        // The same 2000 ms jump while paused leaves the position at 2000, so paused time is not
        // counted.
        assertEquals(2000L, (long) Host.onMain(player::getCurrentPositionMs));
        assertFalse(Host.onMain(player::isPlaying));

        Host.onMain(() -> { player.seekToPositionMs(60_000L); return null; });
        // The position is read only after buffering ends, so it reflects the seek target of 60 000
        // ms, the middle of the trailer.
        assertTrue(Host.runUntil(() -> !player.isBuffering(), TIMEOUT_MS));
        assertEquals(60_000L, (long) Host.onMain(player::getCurrentPositionMs));

        // The manifest's English audio and French subtitles; subtitles are off until one is chosen.
        assertTrue(events.toString(), events.contains("audio 1") && events.contains("subtitles 1"));
        assertEquals("English", Host.onMain(player::getAudioTrackList).get(0).getLanguageName());
        SubtitleTrack french = Host.onMain(player::getSubtitleTrackList).get(0);
        assertEquals("fr", french.getLanguageCode());
        // Before any choice, the selected subtitle is the DISABLED_TRACK constant, not the French
        // track.
        assertEquals(SubtitleTrack.DISABLED_TRACK, Host.onMain(player::getSelectedSubtitleTrack));
        Host.onMain(() -> { player.setSelectedSubtitleTrack(french); return null; });
        assertEquals(french, Host.onMain(player::getSelectedSubtitleTrack));

        Host.onMain(() -> { player.destroyPlayer(); return null; });
        // Checked without waiting, so the destroyed callback must arrive during destroyPlayer
        // itself.
        assertTrue(events.contains("destroyed"));
        assertFalse(events.toString(), events.stream().anyMatch(e -> e.contains("error")));
        // After destroy the position reads TIME_UNSET rather than the last position of 60 000 ms.
        assertEquals(VideoPlayerManager.TIME_UNSET, (long) Host.onMain(player::getCurrentPositionMs));
    }
}
