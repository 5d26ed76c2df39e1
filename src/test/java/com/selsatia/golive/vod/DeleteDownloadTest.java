/*
 * Checks that deleting a downloaded film, once confirmed, removes it from the download manager's
 * index under "f-1". It must also leave the downloads list, which then shows its empty state.
 */
package com.selsatia.golive.vod;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.selsatia.golive.App;
import com.selsatia.golive.AppTest;
import com.selsatia.golive.R;
import com.selsatia.golive.ui.activity.GuideActivity;

import host.Host;

import org.junit.Test;
import org.robolectric.Shadows;

import java.time.Duration;

public class DeleteDownloadTest extends AppTest {
    @Test
    public void aDeletedDownloadLeavesTheListAndTheDownloadManager() throws Exception {
        GuideActivity main = (GuideActivity) logIn();
        DownloadsTest.downloadAFilm(context, main);
        DownloadsTest.openDownloadsFromMenu(main);
        Host.click(R.id.iv_btn_d2g_delete);
        assertTrue(Host.waitFor("Yes", TIMEOUT_MS));
        Host.click("Yes");
        // Deletion goes through started services and looper messages. Each round runs the queued
        // services, advances the main looper by 1 s and waits 0.5 s of real time. It stops once
        // "f-1" is gone or after ten rounds.
        for (int i = 0; i < 10 && ((App) context).getD2gFactory().getDownloadManager().getDownloadIndex().getDownload("f-1") != null; i++) {
            Host.followStartedServices();
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Host.runUntil(() -> false, 500);
        }
        // Checked again after the loop, because the loop can also end by running out of rounds.
        assertNull(((App) context).getD2gFactory().getDownloadManager().getDownloadIndex().getDownload("f-1"));
        assertTrue(Host.texts().toString(), Host.waitFor("No downloads", TIMEOUT_MS));
        assertTrue(Host.texts().toString(), !Host.texts().contains("Steel Harbour"));
    }
}
