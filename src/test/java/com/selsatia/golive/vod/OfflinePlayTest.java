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
