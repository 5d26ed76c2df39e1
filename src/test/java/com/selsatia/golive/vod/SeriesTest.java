/*
 * Goes through the side menu to a series in the Drama category, opens its first season and plays
 * its first episode, checking the episode's id, season number and season title in the player's
 * intent. It then seeks the player to the end of the episode and runs the main looper's clock
 * until the player holds the next episode of the same season.
 */
package com.selsatia.golive.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import com.selsatia.golive.AppTest;
import com.selsatia.golive.model.EventItem;
import com.selsatia.golive.player.VideoPlayer;
import com.selsatia.golive.ui.activity.GuideActivity;
import com.selsatia.golive.ui.activity.VodCatchupPlayerActivity;

import host.Host;

import org.junit.Test;
import org.robolectric.Shadows;

import java.time.Duration;

public class SeriesTest extends AppTest {

    @Test
    public void anEpisodeOfASeasonPlaysAndTheNextOneFollowsAtItsEnd() throws Exception {
        GuideActivity main = (GuideActivity) logIn();
        assertTrue(Host.waitFor("News 24", TIMEOUT_MS));

        FilmsTest.openFromMenu(main, "Series");
        assertTrue(Host.waitFor("Harbour Police", TIMEOUT_MS));
        Host.tap("Drama");
        assertTrue(Host.runUntil(Host::startedActivityPending, TIMEOUT_MS));
        Host.followStartedActivity();
        assertTrue(Host.waitFor("The Family Shop", TIMEOUT_MS));

        Host.tap("Harbour Police");
        assertTrue(Host.runUntil(Host::startedActivityPending, TIMEOUT_MS));
        Host.followStartedActivity();
        // The first season's episodes.
        assertTrue(Host.waitFor("Low Tide", TIMEOUT_MS));

        Host.tap("The Call");
        // nextStarted waits for a started activity and returns its intent without following it, so
        // the extras can be checked before Host.start launches the player.
        Intent play = FilmsTest.nextStarted();
        assertEquals(VodCatchupPlayerActivity.class.getName(), play.getComponent().getClassName());
        EventItem episode = play.getParcelableExtra(VodCatchupPlayerActivity.ARG_EVENT_ITEM);
        assertEquals("s-1-s1e1", episode.getId());
        assertEquals("1", episode.getSeasonNumber());
        assertEquals("Season 1", episode.getSeasonTitle());

        Host.start(play);
        // The player is fetched on the main thread; the waits below poll this same object.
        VideoPlayer player = Host.onMain(() -> VideoPlayer.getInstance(context));
        // Seeking is held back until the right episode is loaded, has a known duration and plays.
        assertTrue(Host.runUntil(() -> player.getProgram() != null && "s-1-s1e1".equals(player.getProgram().getId())
                && player.getDuration() > 0 && playing(), TIMEOUT_MS));
        Host.onMain(() -> {
            // Long.MAX_VALUE is past any duration, so the player's own limit decides where the
            // position lands.
            player.setPositionFromStart(Long.MAX_VALUE);
            return null;
        });
        // Five seconds before its end; the host's clock lets them pass, then the next episode of the season follows.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // The wait is three timeouts long and checks only that the program's id turns to the
        // second episode of the season, not that it plays.
        assertTrue(Host.runUntil(() -> player.getProgram() != null && "s-1-s1e2".equals(player.getProgram().getId()),
                3 * TIMEOUT_MS));
    }
}
