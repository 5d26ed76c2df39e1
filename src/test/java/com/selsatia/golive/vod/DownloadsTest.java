package com.selsatia.golive.vod;

import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.selsatia.golive.AppTest;
import com.selsatia.golive.R;
import com.selsatia.golive.ui.activity.GuideActivity;

import host.Host;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.time.Duration;

public class DownloadsTest extends AppTest {

    @Test
    public void aFilmDownloadsAndShowsInTheDownloadsList() throws Exception {
        GuideActivity main = (GuideActivity) logIn();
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
        for (int i = 0; i < 20 && !Host.texts().contains("Downloaded"); i++) {
            Host.followStartedServices();
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Host.runUntil(() -> false, 500);
        }
        assertTrue(Host.waitFor("Downloaded", TIMEOUT_MS));
    }
}
