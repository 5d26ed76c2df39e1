/*
 * Checks that a long press on an ended programme shows its event text and that play starts the
 * catch-up player.
 */
package com.selsatia.golive.tvguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.selsatia.golive.R;
import com.selsatia.golive.ui.activity.VodCatchupPlayerActivity;

import host.Host;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

@Config(qualifiers = "w480dp-h1600dp")
public class EventInfoTest extends GuideBase {

    @Test
    public void longPressOnAnEndedProgrammeShowsItsEventAndPlayStartsCatchup() throws Exception {
        GuideScreen.open(logIn());
        // The topmost cell that ends left of the live line.
        View past = GuideScreen.cell(true);
        String title = GuideScreen.title(past);

        // The stand-in's event description of GET api/epg/grid/{channel}/{programme}.
        GuideScreen.longPress(past, title + " on News 24.");
        Host.click(R.id.iv_play_btn);

        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VodCatchupPlayerActivity.class.getName(), next.getComponent().getClassName());
        // Only the presence of the event extra is checked, not its content.
        assertTrue(next.hasExtra("event_item"));
    }
}
