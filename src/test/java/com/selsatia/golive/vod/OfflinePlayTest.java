package com.selsatia.golive.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;

import com.selsatia.golive.App;
import com.selsatia.golive.AppTest;
import com.selsatia.golive.R;
import com.selsatia.golive.model.EventItem;
import com.selsatia.golive.ui.activity.GuideActivity;
import com.selsatia.golive.ui.activity.VodCatchupPlayerActivity;

import host.Host;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.time.Duration;

public class OfflinePlayTest extends AppTest {
    @Test
    public void aDownloadedFilmPlaysOfflineFromTheDownloadsList() throws Exception {
        GuideActivity main = (GuideActivity) logIn();
        DownloadsTest.openDownloadsFromMenu(main, DownloadsTest.downloadAFilm(context, main));
        Host.tap("Steel Harbour");
        Intent play = FilmsTest.nextStarted();
        assertEquals(VodCatchupPlayerActivity.class.getName(), play.getComponent().getClassName());
        EventItem film = play.getParcelableExtra(VodCatchupPlayerActivity.ARG_EVENT_ITEM);
        assertEquals("f-1", film.getId());
        assertTrue(film.toString(), film.isOffline());
    }
}
