package com.selsatia.golive.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.selsatia.golive.AppTest;
import com.selsatia.golive.R;
import com.selsatia.golive.data.db.vod.offline.DbD2gHelper;
import com.selsatia.golive.model.EventItem;
import com.selsatia.golive.ui.activity.GuideActivity;
import com.selsatia.golive.ui.activity.VodCatchupPlayerActivity;
import com.selsatia.golive.ui.activity.login.LoginActivity;

import host.Host;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

public class FilmsTest extends AppTest {

    /** Opens the side menu of the main screen and taps the entry. */
    public static void openFromMenu(GuideActivity main, String entry) {
        Host.onMain(() -> {
            main.getMenuManager().openMenu();
            return null;
        });
        Host.tap(entry);
    }

    static Intent nextStarted() {
        assertTrue(Host.runUntil(Host::startedActivityPending, TIMEOUT_MS));
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aFilmOfACategoryShowsItsInfoAndPlaysWithItsTrailer() throws Exception {
        // The downloads database is the one that version 1 of the app left: no series or episodes.
        SQLiteDatabase old = DbD2gHelper.getInstance(context).getWritableDatabase();
        old.execSQL("DROP TABLE series");
        old.execSQL("DROP TABLE episode");
        old.setVersion(1);
        DbD2gHelper.closeInstance();

        GuideActivity main = (GuideActivity) logIn();
        assertTrue(Host.waitFor("News 24", TIMEOUT_MS));

        openFromMenu(main, "Movies");
        assertTrue(Host.waitFor("Documentary", TIMEOUT_MS));
        Host.tap("Action");
        assertTrue(Host.runUntil(Host::startedActivityPending, TIMEOUT_MS));
        Host.followStartedActivity();
        assertTrue(Host.waitFor("Harbour Lights", TIMEOUT_MS));

        Host.tap("Steel Harbour");
        assertTrue(Host.runUntil(Host::startedActivityPending, TIMEOUT_MS));
        Host.followStartedActivity();
        // The year from GET api/devices/vod/f-1.
        assertTrue(Host.waitFor("2019", TIMEOUT_MS));

        Host.click(R.id.btn_play_movie);
        Intent play = nextStarted();
        assertEquals(VodCatchupPlayerActivity.class.getName(), play.getComponent().getClassName());
        EventItem film = play.getParcelableExtra(VodCatchupPlayerActivity.ARG_EVENT_ITEM);
        assertEquals("Steel Harbour", film.getTitle());
        assertTrue(film.getDash().endsWith("/streams/f-1/manifest.mpd"));

        Host.click(R.id.btn_view_trailer);
        EventItem trailer = nextStarted().getParcelableExtra(VodCatchupPlayerActivity.ARG_EVENT_ITEM);
        assertEquals("Trailer 1", trailer.getTitle());
        assertTrue(trailer.getDash().endsWith("/streams/f-1-trailer/manifest.mpd"));

        // The film is protected: it plays once the licence server, asked once with the ticket of
        // the film's playback info, has answered.
        Host.start(play);
        assertTrue(backend.licenseRequests().toString(), Host.runUntil(AppTest::playing, TIMEOUT_MS));
        assertEquals(1, backend.issuedTickets().size());
        assertEquals(backend.issuedTickets(), backend.licenseRequests());

        // Closed with the back key, the player, the info and the category screens hand the main
        // screen back; signed out from there, the login screen shows its options.
        Host.pressBack();
        Host.pressBack();
        Host.pressBack();
        openFromMenu(main, "Settings");
        assertEquals(LoginActivity.class, signOutInSettings().getClass());
        assertTrue(Host.texts().toString(), Host.waitFor("Username and password", TIMEOUT_MS));
    }
}
