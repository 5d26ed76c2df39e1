/*
 * Checks the cast code when Google Play services are absent. The main screen still works, with a
 * cast button that finds no route. The custom data sent with a cast load is built from the
 * channel, the content and the session values. The stream helper answers -1 for manifests that
 * give no start time.
 */
package com.selsatia.golive.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.mediarouter.app.MediaRouteButton;

import com.selsatia.golive.AppTest;
import com.selsatia.golive.R;
import com.selsatia.golive.cast.model.ContentInfo;
import com.selsatia.golive.model.Channel;
import com.selsatia.golive.model.Pair;
import com.selsatia.golive.model.PlayerMode;
import com.selsatia.golive.ui.activity.BaseCastActivity;

import host.Host;

import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;

public class CastTest extends AppTest {

    @Test
    public void withPlayServicesMissingTheAppRunsAndTheCastButtonFindsNoDevice() throws Exception {
        Activity main = logIn();

        assertTrue(main instanceof BaseCastActivity);
        assertTrue(Host.waitFor("News 24", TIMEOUT_MS));
        // The cast button is there, but with no cast context its selector matches no route.
        MediaRouteButton button = (MediaRouteButton) Host.view(R.id.btn_player_cast);
        // The button's route selector is read on the main thread, where the view lives.
        assertTrue(Host.onMain(() -> button.getRouteSelector().isEmpty()));
        assertFalse(CastManager.getInstance(context).isCastConnected());
    }

    @Test
    public void customDataOfALoadMarksLiveStreamsAndNamesTheBackendAndContent() throws Exception {
        Channel live = new Channel();
        live.setId("ch-1");
        live.setPlayerMode(PlayerMode.BASIC);
        live.setCdn("zenmetor");
        Channel film = new Channel();
        film.setId("vod_channel_id");
        film.setPlayerMode(PlayerMode.MOVIE);

        // The live channel has BASIC mode and a CDN, while the film has MOVIE mode and no CDN.
        // Only the film is given a receiver name.
        JSONObject liveData = CastPlayerWrap.getCustomData(context, new ContentInfo("ch-1", null, "LIVE"), live,
                null, "https://license", "refresh-1", "2020-01-01 10:00:00 +0000", "Widevine/1(1)", "anna");
        JSONObject filmData = CastPlayerWrap.getCustomData(context, new ContentInfo("film-1", null, "VOD"), film,
                "Living room", "https://license", "refresh-1", "2020-01-01 10:00:00 +0000", "Widevine/1(1)", "anna");

        // Only live content gets the stream_type and cdn keys; the film's data leaves both out.
        assertEquals("live", liveData.getString("stream_type"));
        assertFalse(filmData.has("stream_type"));
        // With a null receiver name the live data falls back to a fixed default, while the film
        // keeps the name it was given.
        assertEquals("Chromecast", liveData.getString("receiverName"));
        assertEquals("Living room", filmData.getString("receiverName"));
        assertEquals("zenmetor", liveData.getString("cdn"));
        assertFalse(filmData.has("cdn"));
        String base = backend.baseUrl();
        // The base URL is expected without its trailing slash, so a base ending in / is compared
        // with that slash removed.
        assertEquals(base.endsWith("/") ? base.substring(0, base.length() - 1) : base, liveData.getString("basUrl"));
        assertEquals("film-1", filmData.getString("playbackInfoContentId"));
        assertEquals("VOD", filmData.getString("playbackInfoContentType"));
        assertEquals("refresh-1", filmData.getString("refreshToken"));
        assertEquals("anna", filmData.getString("userIdentifier"));
        // The audioTrack value is itself a JSON string, so it is parsed again to look for
        // matchISOLangs.
        assertTrue(new JSONObject(filmData.getString("audioTrack")).has("matchISOLangs"));
    }

    @Test
    public void aStreamManifestWithoutAvailabilityStartGivesNoPlaybackDate() {
        // The stand-in's streams are static manifests: no availabilityStartTime, so no wall-clock time.
        Pair<Long, Long> dates = IncreasingStreamHelper.getPlaybackDateMills(
                backend.baseUrl() + "/streams/ch-1/manifest.mpd", new Date());
        // Both halves of the pair are -1 when no wall-clock date can be worked out from the
        // manifest.
        assertEquals(-1L, (long) dates.first);
        assertEquals(-1L, (long) dates.second);
        // An unreachable manifest gives the same answer, not an exception.
        dates = IncreasingStreamHelper.getPlaybackDateMills(backend.baseUrl() + "/streams/none/manifest.mpd", new Date());
        assertEquals(-1L, (long) dates.first);
    }
}
