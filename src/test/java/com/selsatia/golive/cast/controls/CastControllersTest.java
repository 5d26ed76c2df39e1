/*
 * Tests the cast controllers' seek bar and time text with no cast device connected. On the main
 * thread, each test builds a controller from the CastManager singleton after castManager() has set
 * it up with a channel and a programme.
 */
package com.selsatia.golive.cast.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.SeekBar;

import com.selsatia.golive.AppTest;
import com.selsatia.golive.cast.CastManager;
import com.selsatia.golive.cast.CastManagerInterface;
import com.selsatia.golive.cast.CastPlayerWrap;
import com.selsatia.golive.model.Channel;
import com.selsatia.golive.model.PlayerMode;
import com.selsatia.golive.model.Program;

import host.Host;

import java.util.Date;

import org.junit.Test;

/** The controllers' seek-bar and time arithmetic, as CastManager builds them, with no device connected. */
public class CastControllersTest extends AppTest {

    private CastManagerInterface castManager(PlayerMode mode, Program program) {
        CastManagerInterface manager = CastManager.getInstance(context);
        Channel channel = new Channel();
        channel.setId("ch-1");
        channel.setPlayerMode(mode);
        // The manager comes from getInstance, so each call overwrites its channel and programme
        // before any controller is built.
        manager.setChannel(channel);
        manager.setProgram(program);
        return manager;
    }

    @Test
    public void liveBarShowsTheProgramsElapsedShareAndHidesWithoutProgram() {
        Host.onMain(() -> {
            long now = System.currentTimeMillis();
            Program program = new Program();
            program.setId("p-1");
            // The programme started 15 minutes ago and ends in 45, so it runs 60 minutes and a
            // quarter of it has passed.
            program.setStart(new Date(now - 15 * 60000));
            program.setStop(new Date(now + 45 * 60000));
            CastManagerInterface manager = castManager(PlayerMode.BASIC, program);
            CastPlayerWrap wrap = new CastPlayerWrap(context, manager);
            CastControllerBasic basic = new CastControllerBasic(context, manager, null, wrap);
            SeekBar bar = new SeekBar(context);
            // addSeekBar sets the bar's max and progress from the programme's elapsed share: 15 /
            // 60 * 10000 = 2500.
            basic.addSeekBar(bar);
            // 15 of 60 minutes on the 0..10000 scale.
            assertEquals(10000, bar.getMax());
            // (a little more when the main thread is slow to get from "now" to the bar)
            assertTrue("progress " + bar.getProgress(), bar.getProgress() >= 2500 && bar.getProgress() < 2600);
            // No time correction has run (no device), so the live clock is unknown.
            assertNull(basic.getTimeText(60000));

            manager.setProgram(null);
            SeekBar other = new SeekBar(context);
            CastControllerBasic noProgram = new CastControllerBasic(context, manager, null, wrap);
            noProgram.addSeekBar(other);
            // With no programme the bar is hidden, and clearControls makes it visible again.
            assertEquals(View.INVISIBLE, other.getVisibility());
            noProgram.clearControls();
            assertEquals(View.VISIBLE, other.getVisibility());
            return null;
        });
    }

    @Test
    public void catchupTimeIsTheMediaPositionAsElapsedTime() {
        Host.onMain(() -> {
            CastManagerInterface manager = castManager(PlayerMode.CATCHUP, null);
            CastControllerMovieCatchup catchup = new CastControllerMovieCatchup(context, manager, null,
                    new CastPlayerWrap(context, manager));
            // 1 h 2 min 5 s of media, whatever the time zone.
            String text = catchup.getTimeText(3725000);
            // The optional leading zero accepts both 1:02:05 and 01:02:05, since 3725000 ms is
            // 3600 + 120 + 5 seconds.
            assertTrue(text, text.matches("0?1:02:05"));
            // In catchup the cast progress time is the position unchanged.
            assertEquals(3725000, catchup.getCastCorrectProgressTime(3725000));
            // A position of -1 gives no text.
            assertNull(catchup.getTimeText(-1));
            return null;
        });
    }
}
