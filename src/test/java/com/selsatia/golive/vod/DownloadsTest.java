package com.selsatia.golive.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.google.android.exoplayer2.offline.Download;
import com.selsatia.golive.App;
import com.selsatia.golive.AppTest;
import com.selsatia.golive.R;
import com.selsatia.golive.data.db.vod.offline.DbD2gHelper;
import com.selsatia.golive.data.model.OfflineLicense;
import com.selsatia.golive.ui.activity.GuideActivity;

import host.Host;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

public class DownloadsTest extends AppTest {

    /** Whether the film Steel Harbour is downloaded and its offline licence stored. */
    static boolean downloaded(android.content.Context context) throws java.io.IOException {
        Download download = ((App) context).getD2gFactory().getDownloadManager().getDownloadIndex().getDownload("f-1");
        return download != null && download.state == Download.STATE_COMPLETED
                && DbD2gHelper.getInstance(context).getOfflineLicense("f-1") != null;
    }

    /** Logs in, downloads the film Steel Harbour from its info screen on Wi-Fi. */
    static void downloadAFilm(android.content.Context context, GuideActivity main) throws Exception {
        assertTrue(Host.waitFor("News 24", TIMEOUT_MS));
        FilmsTest.openFromMenu(main, "Movies");
        assertTrue(Host.waitFor("Steel Harbour", TIMEOUT_MS));
        Host.tap("Steel Harbour");
        assertTrue(Host.runUntil(Host::startedActivityPending, TIMEOUT_MS));
        Host.followStartedActivity();
        assertTrue(Host.waitFor("Download", TIMEOUT_MS));

        // The device is on Wi-Fi (downloads are allowed on Wi-Fi only by default).
        Host.onMain(() -> {
            ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
            NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
            Shadows.shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            Shadows.shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), wifi);
            return null;
        });
        Host.click(R.id.btn_d2g_click_area);
        for (int i = 0; i < 60 && !downloaded(context); i++) {
            Host.followStartedServices();
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Host.runUntil(() -> false, 500);
        }
        assertTrue(Host.texts().toString(), downloaded(context));
    }

    /** Leaves the film's info screen and opens the downloads list from the side menu. */
    static void openDownloadsFromMenu(GuideActivity main) {
        Host.pressBack();
        FilmsTest.openFromMenu(main, "Downloads");
        assertTrue(Host.texts().toString(), Host.waitFor("Steel Harbour", TIMEOUT_MS));
    }

    @Test
    public void aFilmDownloadsWithItsOfflineLicence() throws Exception {
        long start = System.currentTimeMillis();
        DownloadsTest.downloadAFilm(context, (GuideActivity) logIn());
        assertTrue(Host.texts().toString(), Host.waitFor("Downloaded", TIMEOUT_MS));
        // The licence server was asked once, with the ticket of the film's offline playback info,
        // and the licence is kept with the expiry that came with it: the stand-in's 30 days.
        assertEquals(1, backend.issuedTickets().size());
        assertEquals(backend.issuedTickets(), backend.licenseRequests());
        OfflineLicense licence = DbD2gHelper.getInstance(context).getOfflineLicense("f-1");
        assertTrue(licence.getOfflineKeySetId().length > 0);
        long days30 = TimeUnit.DAYS.toMillis(30);
        long expiry = licence.getLicenseExpiration().getTime();
        assertTrue(licence.toString(), expiry > start + days30 - 1000 && expiry <= System.currentTimeMillis() + days30);
    }
}
