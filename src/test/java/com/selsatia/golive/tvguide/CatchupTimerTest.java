/*
 * Checks that a long press on a programme that has just ended, whose catch-up cannot be played
 * yet, shows a "not available yet" message with a countdown that changes over time. The test picks
 * the latest-ending past cell among the channel's titles and opens its dialog. It then lets both
 * the wall clock and the main looper's clock move, and waits for different text.
 */
package com.selsatia.golive.tvguide;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import host.Host;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "w480dp-h1600dp")
public class CatchupTimerTest extends GuideBase {

    /**
     * Only this prefix is matched, so the remaining time after it may change between reads.
     */
    private static final String NOT_YET = "This program is not available yet.";

    @Test
    public void longPressOnAJustEndedProgrammeWhoseCatchupIsNotYetAvailableCountsDown() throws Exception {
        GuideScreen.open(logIn());
        // Nature World's catch-up comes 180 minutes after a programme's start (the stand-in's catchupDelayMin).
        View justEnded = justEnded(Arrays.asList("Ocean Giants", "Mountain Life", "Desert Nights", "River Journey"));
        assertNotNull(justEnded);
        GuideScreen.longPress(justEnded, GuideScreen.title(justEnded));
        assertTrue(Host.texts().toString(), Host.runUntil(() -> countdown() != null, GuideScreen.TIMEOUT_MS));

        String before = countdown();
        // The timer reads the wall clock and ticks each second of the main looper's clock.
        Host.runUntil(() -> false, 1100);
        Host.advance(1000);
        assertTrue(before, Host.runUntil(() -> countdown() != null && !before.equals(countdown()), GuideScreen.TIMEOUT_MS));
    }

    private static String countdown() {
        // Gives null while no such text is shown, which the waits above read as not yet.
        return Host.texts().stream().filter(t -> t.startsWith(NOT_YET)).findFirst().orElse(null);
    }

    /** The past cell of the channel's titles that ends last before the live line. */
    private static View justEnded(List<String> titles) {
        return Host.onMain(() -> {
            int[] line = new int[2];
            GuideScreen.liveLine().getLocationOnScreen(line);
            View best = null;
            int bestEnd = Integer.MIN_VALUE;
            for (View cell : GuideScreen.cells(com.selsatia.golive.R.id.program_wrap)) {
                int[] at = new int[2];
                cell.getLocationOnScreen(at);
                // This is the cell's right edge on screen. For example, a cell at x = 100 that is
                // 200 px wide ends at 300. It counts only if the live line lies right of 300, and
                // among such cells the largest end wins.
                int end = at[0] + cell.getWidth();
                if (end < line[0] && end > bestEnd && titles.contains(GuideScreen.title(cell))) {
                    best = cell;
                    bestEnd = end;
                }
            }
            // Null when no cell with one of the titles lies wholly left of the line.
            return best;
        });
    }
}
