/*
 * Plays a live channel full screen, checks the programme and clock it shows, then drags upward on
 * the video and checks that the next channel plays with its own programme. The test stores the
 * started activity in the activity field, which text() and the assertion helper read views from,
 * so it must be set before either is called. touch() injects synthetic events on the main thread;
 * passing one down time to every call makes them a single gesture.
 */
package com.selsatia.golive.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.selsatia.golive.AppTest;
import com.selsatia.golive.R;
import com.selsatia.golive.model.Program;
import com.selsatia.golive.ui.activity.VideoPlayerActivity;
import com.selsatia.golive.utils.TimeFormat;

import host.Host;

import java.util.Calendar;

import org.junit.Test;

public class LivePlaybackTest extends AppTest {

    private VideoPlayerActivity activity;

    /**
     * A channel counts as playing only when the shared player plays and its encoder's content id
     * matches, so a player still on the earlier channel does not pass the later wait.
     */
    private static boolean playing(String channelId) {
        return playing() && PlayerHolder.getPlayer().getEncoder().getContentId().equals(channelId);
    }

    /**
     * Reads the view text on the main thread; with activity still null this throws a
     * NullPointerException.
     */
    private String text(int id) {
        return Host.onMain(() -> ((TextView) activity.findViewById(id)).getText().toString());
    }

    /**
     * The player's programme is the channel's, its title is on screen, and the full-screen position
     * reads a time inside it: the live stream is played near its edge.
     */
    private void assertItsProgrammeAndTimeShown(String channelId) throws Exception {
        assertTrue(Host.runUntil(() -> !text(R.id.player_time_fullscreen).isEmpty(), TIMEOUT_MS));
        Program programme = Host.onMain(() -> VideoPlayer.getInstance(context).getProgram());
        assertTrue(programme.getId().startsWith(channelId + "-"));
        assertEquals(programme.getTitle(), text(R.id.player_current_program_title));
        // The time of day shown, on the day that puts it at or after the programme's start.
        Calendar shown = Calendar.getInstance();
        shown.setTime(TimeFormat.getBaseDateFormat(context).get().parse(text(R.id.player_time_fullscreen)));
        Calendar at = Calendar.getInstance();
        at.setTime(programme.getStart());
        // The shown text carries only a time of day, so its hour, minute and second are laid onto
        // the programme's start date. Milliseconds are zeroed because the text has none.
        at.set(Calendar.HOUR_OF_DAY, shown.get(Calendar.HOUR_OF_DAY));
        at.set(Calendar.MINUTE, shown.get(Calendar.MINUTE));
        at.set(Calendar.SECOND, shown.get(Calendar.SECOND));
        at.set(Calendar.MILLISECOND, 0);
        // Example: a programme from 23:30 to 00:30 with 00:10 shown gives 00:10 on the start day,
        // which is before 23:30. One day is added, giving 00:10 the next day, which is not after
        // the 00:30 stop, so the check passes.
        if (at.getTime().before(programme.getStart())) {
            at.add(Calendar.DATE, 1);
        }
        // The message carries the shown text and both bounds, so a failure tells where the clock
        // fell.
        assertFalse(text(R.id.player_time_fullscreen) + " in " + programme.getStart() + " - " + programme.getStop(),
                at.getTime().after(programme.getStop()));
    }

    private void touch(View view, long down, int action, int x, int y) {
        Host.onMain(() -> {
            // Events come from the MotionEvent pool, so each is recycled once dispatched.
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
            return null;
        });
    }

    /** Sport Arena (increasing start-over), then a drag up on the video to Kids Planet (BASIC): both live. */
    @Test
    public void liveChannelsPlayFullScreenWithTheirProgrammeAndADragUpGoesToTheNext() throws Exception {
        logIn();
        assertTrue(Host.waitFor("News 24", TIMEOUT_MS));
        activity = Host.start(VideoPlayerActivity.prepareIntent(context, "ch-2", false, true));
        assertTrue(Host.runUntil(() -> playing("ch-2"), TIMEOUT_MS));
        assertItsProgrammeAndTimeShown("ch-2");

        View video = activity.findViewById(R.id.channel_video_container);
        int[] size = Host.onMain(() -> new int[]{video.getWidth(), video.getHeight()});
        long down = SystemClock.uptimeMillis();
        // The drag runs down the horizontal middle from four fifths of the height up to one fifth:
        // on a view 1000 pixels high it goes from y 800 through 600 to 200, and lifts at 200.
        touch(video, down, MotionEvent.ACTION_DOWN, size[0] / 2, size[1] * 4 / 5);
        touch(video, down, MotionEvent.ACTION_MOVE, size[0] / 2, size[1] * 3 / 5);
        touch(video, down, MotionEvent.ACTION_MOVE, size[0] / 2, size[1] / 5);
        touch(video, down, MotionEvent.ACTION_UP, size[0] / 2, size[1] / 5);
        // The pages settle, and the next channel's player starts.
        assertTrue(Host.runUntil(() -> {
            Host.advance(100);
            return playing("ch-3");
        }, TIMEOUT_MS));
        assertItsProgrammeAndTimeShown("ch-3");
    }
}
