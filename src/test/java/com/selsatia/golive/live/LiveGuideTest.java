/*
 * Drives the main guide screen through AppTest's login and Host's helpers: each test opens the
 * guide with openGuide, reads or taps views inside Host.onMain, and waits on Host.runUntil or
 * waitFor for results that arrive later. The newProcess rule passes each singleton's instance
 * field, and ServiceBuilder's mapHolder, to Host.forgetStatics before every test. This keeps
 * settings, storage, EPG, player and cast state from carrying over between tests. rows, visible,
 * tap and clickMenuButton turn the channel ListView, the container fragment and the side menu's
 * view tree into values the assertions compare. touch feeds the list hand-made MotionEvents for
 * the drag test.
 */
package com.selsatia.golive.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selsatia.client.integrationlayer.api.VideoPlayerManager;
import com.selsatia.golive.AppTest;
import com.selsatia.golive.R;
import com.selsatia.golive.cast.CastManager;
import com.selsatia.golive.data.Cache;
import com.selsatia.golive.data.SecureStorage;
import com.selsatia.golive.data.db.epg.DbEpgHelper;
import com.selsatia.golive.data.remote.ServiceBuilder;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.model.Channel;
import com.selsatia.golive.player.PlayerHolder;
import com.selsatia.golive.player.VideoPlayer;
import com.selsatia.golive.ui.activity.GuideActivity;
import com.selsatia.golive.ui.dialog.rateapp.RateAppDialog;
import com.selsatia.golive.ui.fragment.live.PhoneGuideFragment;
import com.selsatia.golive.ui.fragment.settings.SettingsFragment;
import com.selsatia.golive.ui.fragment.vod.categorylist.MovieCategoryListFragment;
import com.selsatia.golive.ui.fragment.vod.categorylist.TvSeriesCategoryListFragment;
import com.selsatia.golive.ui.fragment.vod.downloads.DownloadsFragment;

import backend.BackendServer;

import host.Host;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;

public class LiveGuideTest extends AppTest {

    /**
     * Set by openGuide and replaced on the restart in the drag test; visible, tap and
     * clickMenuButton read it, so each test must call openGuide first.
     */
    private GuideActivity guide;

    // Each test starts as a new process of the app would, before AppTest points it at the stand-in.
    @Rule
    public final TestRule newProcess = (base, description) -> new Statement() {
        @Override
        public void evaluate() throws Throwable {
            for (Class<?> singleton : Arrays.asList(Settings.class, SecureStorage.class, Cache.class,
                    DbEpgHelper.class, VideoPlayer.class, CastManager.class)) {
                Host.forgetStatics(singleton, "instance");
            }
            // ServiceBuilder keeps its state in mapHolder rather than in an instance field, so it
            // gets its own call outside the loop.
            Host.forgetStatics(ServiceBuilder.class, "mapHolder");
            // Runs the rest of the rule chain and the test only after every reset; anything it
            // throws propagates and fails the test.
            base.evaluate();
        }
    };

    /**
     * The cast fails with ClassCastException if the login ends on another activity; waiting for
     * the first channel's name means the list has loaded before any test step.
     */
    private GuideActivity openGuide() throws Exception {
        guide = (GuideActivity) logIn();
        assertTrue(Host.waitFor("News 24", TIMEOUT_MS));
        // No Play services under Robolectric: the app's own check says so in a dialog.
        if (Host.texts().contains("OK")) {
            // The click is conditional, so the helper works whether or not the dialog shows.
            Host.click("OK");
        }
        return guide;
    }

    private ListView list() {
        return (ListView) Host.view(R.id.list_channels);
    }

    /** The channel names of the list, top down. */
    private List<String> rows() {
        // A missing list or adapter yields an empty list instead of an exception, so runUntil can
        // poll this while the screen is still loading.
        return Host.onMain(() -> {
            List<String> names = new ArrayList<>();
            ListView list = list();
            for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                names.add(((Channel) list.getAdapter().getItem(i)).getName());
            }
            return names;
        });
    }

    /**
     * Returns the first fragment in R.id.container that isn't hidden, or null when there is none,
     * which makes the instanceof checks on it simply fail.
     */
    private Fragment visible() {
        for (Fragment f : guide.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.container && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    /**
     * Reopens the menu, waits for the item, taps it, then requires the matching fragment to become
     * visible and the menu to be closed again; the item name is the failure message.
     */
    private void openMenuAndPick(String item, Class<?> screen) {
        Host.onMain(this::clickMenuButton);
        assertTrue(Host.waitFor(item, TIMEOUT_MS));
        tap(item);
        assertTrue(item, Host.runUntil(() -> screen.isInstance(visible()), TIMEOUT_MS));
        assertFalse(Host.onMain(() -> guide.getMenuManager().isOpen()));
    }

    /** Taps the text where a finger would: its nearest clickable view takes the tap. */
    private void tap(String text) {
        // Searches only the menu manager's view tree and needs an exact match of the whole text on
        // a shown view, so a longer label containing the text is skipped; throws when nothing
        // matches.
        Host.onMain(() -> {
            View view = guide.getMenuManager().getView();
            List<View> found = new ArrayList<>();
            // The double cast hands the typed list to findViewsWithText, which takes an ArrayList;
            // found is an ArrayList, so the cast holds.
            view.findViewsWithText((ArrayList<View>) (List<?>) found, text, View.FIND_VIEWS_WITH_TEXT);
            for (View v : found) {
                if (v.isShown() && ((TextView) v).getText().toString().equals(text)) {
                    // Climbs from the label to its first clickable ancestor, so a label inside a
                    // clickable row taps the row.
                    while (!v.isClickable()) {
                        v = (View) v.getParent();
                    }
                    return v.performClick();
                }
            }
            throw new AssertionError("Nothing on screen shows " + text);
        });
    }

    /** Taps the side menu's button in the header over the screen. */
    private boolean clickMenuButton() {
        // Depends on the menu view's layout: its third child is the header and the header's first
        // child the button; if that order changes, the tap goes elsewhere or the cast throws.
        View header = ((android.view.ViewGroup) guide.getMenuManager().getView()).getChildAt(2);
        return ((android.view.ViewGroup) header).getChildAt(0).performClick();
    }

    @Test
    public void mainScreenStartsOnTheGuideAndTheSideMenuOpensEachEnabledScreen() throws Exception {
        openGuide();
        assertTrue(Host.onMain(this::visible) instanceof PhoneGuideFragment);
        Host.onMain(this::clickMenuButton);
        assertTrue(Host.runUntil(() -> guide.getMenuManager().isOpen(), TIMEOUT_MS));
        // The stand-in enables LIVE, VOD with offline, SERIES; connected apps are not enabled.
        assertTrue(Host.texts().containsAll(Arrays.asList("Live TV", "TV guide", "Series", "Movies", "Downloads", "Settings")));
        assertFalse(Host.texts().contains("On demand"));
        assertFalse(Host.texts().contains("Connected apps"));
        // Settings is tapped while this first menu is still open; openMenuAndPick then reopens the
        // menu for each later screen, and ending on Live TV checks the way back to the guide.
        tap("Settings");
        assertTrue(Host.runUntil(() -> visible() instanceof SettingsFragment, TIMEOUT_MS));
        openMenuAndPick("Movies", MovieCategoryListFragment.class);
        openMenuAndPick("Series", TvSeriesCategoryListFragment.class);
        openMenuAndPick("Downloads", DownloadsFragment.class);
        openMenuAndPick("Live TV", PhoneGuideFragment.class);
    }

    @Test
    public void liveListShowsTheEntitledChannelsWithTheirCurrentProgrammeAndProgress() throws Exception {
        openGuide();
        // anna is not entitled to ch-6 (Music Box): the list holds ch-1..ch-5 in the server's order.
        assertTrue(Host.runUntil(() -> rows().size() >= 5, TIMEOUT_MS));
        assertEquals(Arrays.asList("News 24", "Sport Arena", "Kids Planet", "Cinema Classic", "Nature World"), rows());
        assertFalse(Host.texts().contains("Music Box"));
        // Checks the first visible row: a non-empty title and a visible bar with 0 < progress <=
        // max, that is, a programme that has begun.
        Host.onMain(() -> {
            View row = list().getChildAt(0);
            TextView title = row.findViewById(R.id.channel_current_program_title);
            android.widget.ProgressBar progress = row.findViewById(R.id.channel_current_program_progress);
            assertTrue(title.getText().length() > 0);
            assertEquals(View.VISIBLE, progress.getVisibility());
            assertTrue(progress.getMax() > 0 && progress.getProgress() > 0 && progress.getProgress() <= progress.getMax());
            // onMain needs a value back, so the lambda returns null.
            return null;
        });
        // The login cached the non-entitled channel, marked as such.
        List<Channel> notEntitled = Cache.getInstance(context).getNonEntitledChannels();
        assertEquals(1, notEntitled.size());
        assertEquals("ch-6", notEntitled.get(0).getId());
        assertFalse(notEntitled.get(0).isEntitled());
        assertTrue(Cache.getInstance(context).getChannel("ch-1").isEntitled());

        // The server drops Kids Planet; the next update, forced as a row's player asks for one,
        // takes it off the list.
        Field channels = BackendServer.class.getDeclaredField("channels");
        channels.setAccessible(true);
        synchronized (backend) {
            ((Map<?, ?>) channels.get(backend)).remove("ch-3");
        }
        Host.onMain(() -> {
            ((PhoneGuideFragment) visible()).requestChannelsUpdate(true);
            return null;
        });
        assertTrue(Host.runUntil(() -> !rows().contains("Kids Planet"), TIMEOUT_MS));
        // Only that row goes; the other four keep their relative order.
        assertEquals(Arrays.asList("News 24", "Sport Arena", "Cinema Classic", "Nature World"), rows());
    }

    @Test
    public void channelsReorderedByDragKeepTheirOrderAfterARestart() throws Exception {
        openGuide();
        assertTrue(Host.runUntil(() -> rows().size() >= 5, TIMEOUT_MS));
        // One down time serves the whole gesture, since MotionEvent.obtain takes the gesture's
        // start and each event's time apart.
        long down = SystemClock.uptimeMillis();
        // Holds the first row's centre x, centre y and height, measured on the main thread.
        int[] geometry = Host.onMain(() -> {
            View first = list().getChildAt(0);
            return new int[]{first.getWidth() / 2, first.getHeight() / 2, first.getHeight()};
        });
        touch(down, MotionEvent.ACTION_DOWN, geometry[0], geometry[1]);
        // The press held long enough: the row's long click, as its long-press timer gives it.
        Host.onMain(() -> list().getChildAt(0).performLongClick());
        // Drag the first row below the second one, then let go.
        touch(down, MotionEvent.ACTION_MOVE, geometry[0], geometry[1] + geometry[2] / 2);
        // With 100 px rows and centre y 50, the moves go to y 100 and then 160, past the second
        // row's middle at 150 when rows are of equal height; the release stays at 160.
        touch(down, MotionEvent.ACTION_MOVE, geometry[0], geometry[1] + geometry[2] + 10);
        touch(down, MotionEvent.ACTION_UP, geometry[0], geometry[1] + geometry[2] + 10);
        assertTrue(Host.runUntil(() -> rows().get(0).equals("Sport Arena") && rows().get(1).equals("News 24"), TIMEOUT_MS));
        // Waits for the reorder flag in Settings before the activity is finished, so the restart
        // reads the state left by the drag.
        assertTrue(Host.runUntil(() -> Settings.getInstance(context).isReorderedChannels(), TIMEOUT_MS));

        Host.onMain(() -> {
            guide.finish();
            return null;
        });
        // A new GuideActivity without a new login; the rule's resets run only before each test, so
        // singletons set up earlier in this test are not reset here.
        guide = Host.start(new Intent(context, GuideActivity.class));
        assertTrue(Host.waitFor("News 24", TIMEOUT_MS));
        assertTrue(Host.runUntil(() -> rows().size() >= 5, TIMEOUT_MS));
        // Only the first three rows are compared: the swapped pair and the untouched third.
        assertEquals(Arrays.asList("Sport Arena", "News 24", "Kids Planet"), rows().subList(0, 3));
        // Also reads the drawn title of the first child, so the view matches the adapter.
        assertEquals("Sport Arena", Host.onMain(() ->
                ((TextView) list().getChildAt(0).findViewById(R.id.channel_title)).getText().toString()));
    }

    /**
     * Each event gets the shared down time and the current uptime, goes to the list on the main
     * thread, and is recycled after dispatch, as obtain takes it from a pool.
     */
    private void touch(long down, int action, int x, int y) {
        Host.onMain(() -> {
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
            list().dispatchTouchEvent(event);
            event.recycle();
            return null;
        });
    }

    @Test
    public void tapOnAChannelShowsItsPreviewAndATapOnTheNextSwitchesToIt() throws Exception {
        openGuide();
        // The click starts the preview; each check moves the clock on by 100 ms with Host.advance
        // before reading the player's channel.
        Host.onMain(() -> list().getChildAt(0).performClick());
        assertTrue(Host.runUntil(() -> {
            Host.advance(100);
            Channel playing = VideoPlayer.getInstance(context).getChannel();
            return playing != null && playing.getId().equals("ch-1");
        }, TIMEOUT_MS));
        // The list must mark row 0 as checked after the preview starts.
        assertEquals(0, (int) Host.onMain(() -> list().getCheckedItemPosition()));
        // The image loader hands its results on after a delay: the clock runs on while the user waits.
        assertTrue(Host.runUntil(() -> {
            Host.advance(100);
            return ((ImageView) list().getChildAt(0).findViewById(R.id.channel_current_program_poster)).getDrawable() != null;
        }, TIMEOUT_MS));
        // Kept so that, after the switch, the test can check that this player no longer reports it
        // can play without a prepare.
        VideoPlayerManager first = PlayerHolder.getPlayer();

        // Sport Arena, an increasing start-over channel: its live stream, from its playback info.
        Host.onMain(() -> list().getChildAt(1).performClick());
        // Passes only once the player in PlayerHolder has an encoder for ch-2 and is playing.
        assertTrue(Host.runUntil(() -> {
            Host.advance(100);
            VideoPlayerManager player = PlayerHolder.getPlayer();
            return player != null && player.getEncoder() != null && player.getEncoder().getContentId().equals("ch-2")
                    && player.isPlaying();
        }, TIMEOUT_MS));
        assertEquals(1, (int) Host.onMain(() -> list().getCheckedItemPosition()));
        // The backend must have served that channel's DASH manifest path.
        assertTrue(backend.streamRequests().contains("/streams/ch-2/manifest.mpd"));
        assertFalse(Host.onMain(first::canPlayWithoutPrepare));
    }

    @Test
    public void rateAppDialogStaysHiddenWhileTheFeatureIsOffInThisFlavour() throws Exception {
        // A period long over: with the feature on, the dialog would show now.
        Settings.getInstance(context).setShowRateAppTimestamp(1L);
        openGuide();
        assertNull(Host.onMain(() -> guide.getSupportFragmentManager().findFragmentByTag(RateAppDialog.TAG)));
        // The stored value is still 1 after startup: no dialog under RateAppDialog.TAG, and
        // nothing rewrote the timestamp.
        assertEquals(1L, Settings.getInstance(context).getShowRateAppTimestamp());
    }
}
