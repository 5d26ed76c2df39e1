package com.selsatia.golive.tvguide;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.selsatia.golive.R;

import host.Host;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "w480dp-h1600dp")
public class TvGuideTest extends GuideBase {

    @Test
    public void guideShowsTheGridAtTheLiveLineAndTheAllChannelsFilterAddsTheOthers() throws Exception {
        GuideScreen.open(logIn());

        // The programme titles of the stand-in's grid, the live line over them.
        assertTrue(Host.texts().stream().anyMatch(t -> t.equals("World Report") || t.equals("Morning News")
                || t.equals("Business Today") || t.equals("Weather") || t.equals("Evening News")));
        assertNotNull(GuideScreen.liveLine());
        int subscribed = GuideScreen.channelRows();

        Host.click(R.id.epg_filter_button);
        assertTrue(Host.waitFor("All channels", TIMEOUT_MS));
        GuideScreen.tapRow("All channels");

        // anna is not entitled to ch-6: with all channels its row joins the others.
        boolean added = Host.runUntil(() -> GuideScreen.channelRows() == subscribed + 1, TIMEOUT_MS);
        assertTrue(subscribed + " -> " + GuideScreen.channelRows() + " " + Host.texts(), added);
    }
}
