/*
 * Scrubbing for a catch-up program: the bar spans the program from start to stop, and every seek
 * lands at an offset from the program's start. initScrubberBar must run first with a non-null
 * program, because the thumbnail loader, the click listener, the zoom-window seek and the zoom
 * loader all read the stored program. A seek comes from a Date kept on a thumb view under
 * image_view_thumb_time, which getPastTime turns into a position. When no such tag exists, the
 * seek comes from a fraction of the program's duration.
 */
package com.selsatia.golive.utils.scrub;

import android.view.View;
import android.widget.ImageView;

import com.selsatia.golive.R;
import com.selsatia.golive.model.Channel;
import com.selsatia.golive.model.Program;
import com.selsatia.golive.ui.customview.player.VideoPlayerView;
import com.selsatia.golive.utils.Log;

import java.util.ArrayList;
import java.util.Date;

public class CatchupScrubManager extends BaseScrubManager {

    private static final String TAG = IncreasingDvrScrubManager.class.getName();
    private Program program;
    private VideoPlayerView playerView;

    public CatchupScrubManager(VideoPlayerView playerView) {
        super(playerView);
        this.playerView = playerView;
    }

    @Override
    public void initScrubberBar(Channel channel, Program program) {
        // The program is stored only after the base initialisation, so a null program leaves the
        // previous one in place.
        if (program == null) {
            Log.e(TAG, "program init failed because playerView.programs is null");
        } else {
            super.initScrubberBar(channel, program);
            this.program = program;
        }
    }

    @Override
    public void loadScrubImages() {
        if (!isInitialized()) {
            Log.e(TAG, "loadScrubImages() failed: scrubberBar Manager is not initialized");
            return;
        }
        // Each child is cast to ImageView in the loop below, so the bar must hold exactly
        // scrubberImagesCount children.
        if (scrubberBar.getChildCount() != scrubberImagesCount) {
            Log.e(TAG, "loadScrubImages() failed: scrubberBar.getChildCount() != scrubberImagesCount; you need to init ScrubManager first");
            return;
        }
        if (getScrubLoader() == null) {
            Log.e(TAG, "loadScrubImages: failed: scrubLoader is null");
            return;
        }

        ArrayList<ImageView> arr = new ArrayList<>();
        for (int i = 0; i < scrubberImagesCount; i++) {
            arr.add((ImageView) scrubberBar.getChildAt(i));
        }
        long startTimestamp = program.getStart().getTime();
        long endTimestamp = program.getStop().getTime();

        // The loader receives the slots together with the program's start and stop as epoch
        // milliseconds.
        getScrubLoader().loadThumbs(getChannelId(), arr, startTimestamp, endTimestamp);
    }

    @Override
    protected View.OnClickListener createScrubClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isInitialized()) {
                    Log.e(TAG, "onClick: failed, isInitialized == false");
                    return;
                }
                Object tag = v.getTag(R.id.image_view_thumb_time);
                // A timed thumb carries its time as a Date, and getPastTime gives the position
                // handed to setPositionFromStart.
                if (tag != null && tag instanceof Date) {
                    long position = program.getPastTime(((Date) tag).getTime(), false);
                    playerView.setPositionFromStart(position);
                } else {
                    Log.w(TAG, "Scrub.onClick() falling to default click logic");
                    // Otherwise the plain tag is the slot index, and slot 3 of 10 seeks to 0.3 of
                    // the duration.
                    Integer tag2 = (Integer) v.getTag();
                    if (tag2 != null) {
                        setProgress((double) tag2 / scrubberImagesCount);
                    }
                }
            }
        };
    }

    @Override
    protected void setProgressByZoomWindow(float pointerX) {
        if (!isInitialized()) {
            Log.e(TAG, "setProgressByZoomWindow: failed, isInitialized == false");
            return;
        }
        Object tag = scrubZoomImg2.getTag(R.id.image_view_thumb_time);

        if (tag != null && tag instanceof Date) {
            long position = program.getPastTime(((Date) tag).getTime(), false);
            playerView.setPositionFromStart(position);
        } else {
            // Without a timed zoom frame, the pointer's share of the full-screen bar width sets
            // the position.
            setProgress(pointerX / progressFullscreen.getWidth());
        }
    }

    private void setProgress(double progress) {
        // Scales the unflagged duration by the fraction and truncates, so 0.3 of 3,600,000 gives
        // 1,080,000.
        long result = (long) (program.getDuration(false) * progress);
        playerView.setPositionFromStart(result);
    }

    @Override
    protected void loadZoomByCoordinateX(int x) {
        if (!isInitialized()) {
            Log.e(TAG, "loadZoomByCoordinateX: failed, isInitialized == false");
            return;
        }
        // Multiplying before dividing keeps long precision: a duration of 3,600,000, a width of
        // 1,200 and x of 300 give 900,000. Rounding down to a MINUTE_MILLS multiple means zoom
        // images reload only when the pointer enters a new bucket, while the timestamp keeps the
        // unrounded offset.
        long msFromProgramStart = program.getDuration(false) * x / progressFullscreen.getWidth();
        long thumbMsFromStart = msFromProgramStart - msFromProgramStart % MINUTE_MILLS;

        long timestamp = msFromProgramStart + program.getStart().getTime();

        if (lastZoomWndMinute - thumbMsFromStart != 0) {
            lastZoomWndMinute = thumbMsFromStart;
            loadZoomImages(timestamp, ZoomType.SIMPLE);
        }
    }

    @Override
    protected int getNormalizedPointerX(float x) {
        // No clamp is applied, so the pointer may reach any point on the bar.
        return (int) x;
    }

}
