package com.selsatia.golive.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.selsatia.golive.AppTest;
import com.selsatia.golive.model.EventItem;
import com.selsatia.golive.ui.activity.GuideActivity;
import com.selsatia.golive.ui.activity.VodCatchupPlayerActivity;

import host.Host;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class OfflinePlayTest extends AppTest {
    @Test
    public void aDownloadWhoseLicenceRanOutIsRenewedAndPlaysOfflineFromTheDownloadsList() throws Exception {
        // The stand-in's offline licences last no time, so the download's runs out at once.
        backend.setData("offlineLicenseDays", "0");
        GuideActivity main = (GuideActivity) logIn();
        DownloadsTest.downloadAFilm(context, main);
        DownloadsTest.openDownloadsFromMenu(main);
        assertTrue(Host.texts().toString(), Host.waitFor("Expired: tap to refresh", TIMEOUT_MS));

        // A tap on the row renews the licence: the licence server is asked again, with the ticket
        // of a new offline playback info, and the row shows the new expiry.
        backend.setData("offlineLicenseDays", "30");
        Host.tap("Steel Harbour");
        String expires = "Expires: " + new SimpleDateFormat("dd/MM/yy", Locale.US)
                .format(new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(30)));
        assertTrue(Host.texts().toString(), Host.waitFor(expires, TIMEOUT_MS));
        assertEquals(2, backend.issuedTickets().size());
        assertEquals(backend.issuedTickets(), backend.licenseRequests());

        Host.advance(500);
        Host.tap("Steel Harbour");
        Intent play = FilmsTest.nextStarted();
        assertEquals(VodCatchupPlayerActivity.class.getName(), play.getComponent().getClassName());
        EventItem film = play.getParcelableExtra(VodCatchupPlayerActivity.ARG_EVENT_ITEM);
        assertEquals("f-1", film.getId());
        assertTrue(film.toString(), film.isOffline());
        // Offline, the player plays with the renewed licence's keys and asks the licence server nothing.
        Host.start(play);
        assertTrue(Host.runUntil(AppTest::playing, TIMEOUT_MS));
        assertEquals(2, backend.licenseRequests().size());
    }
}
