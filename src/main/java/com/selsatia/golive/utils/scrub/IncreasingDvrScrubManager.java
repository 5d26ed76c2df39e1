/*
 * Scrubbing for a program that is still running: thumbnails for the whole program are reloaded on
 * a timer, and getNormalizedPointerX keeps the pointer from passing the point reached by the
 * event's current time. Zoom frames near that point are fetched as live or pre-live. Each seek
 * goes through the VideoPlayer singleton. When start-over is enabled for the active output, cast
 * or local, the channel is replayed from a StandalonePlayerProgramProgress at an absolute
 * timestamp; otherwise the player seeks inside the current program. initScrubberBar stores the
 * program the other methods read, loadScrubImages starts the refresh loop, and stopScrubLoading
 * ends it.
 */
package com.selsatia.golive.utils.scrub;

import android.view.View;
import android.widget.ImageView;

import com.selsatia.golive.App;
import com.selsatia.golive.R;
import com.selsatia.golive.model.Channel;
import com.selsatia.golive.model.Program;
import com.selsatia.golive.model.StandalonePlayerProgramProgress;
import com.selsatia.golive.player.VideoPlayer;
import com.selsatia.golive.ui.customview.player.VideoPlayerView;
import com.selsatia.golive.utils.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class IncreasingDvrScrubManager extends BaseScrubManager {

    private static final String TAG = IncreasingDvrScrubManager.class.getName();
    private VideoPlayerView playerView;
    private Program program;
    /**
     * Each run reloads the thumbnails and posts itself again on the scrubber bar after
     * getLoadingDelayTime(). The loop stops once scrubberBar is null or the callback is removed.
     */
    private Runnable updateScrubberBar = new Runnable() {
        @Override
        public void run() {
            if (scrubberBar != null) {
                loadScrubImages();
                scrubberBar.postDelayed(this, getLoadingDelayTime());
            }
        }
    };

    public IncreasingDvrScrubManager(VideoPlayerView playerView) {
        super(playerView);
        this.playerView = playerView;
    }

    @Override
    protected void loadZoomByCoordinateX(int x) {
        if (program == null) {
            Log.e(TAG, "loadZoomByCoordinateX(..) failed because program is null");
            return;
        }
        // Same mapping as a full-width bar: a duration of 3,600,000, a width of 1,200 and x of 300
        // give 900,000 ms. The guard below compares whole MINUTE_MILLS buckets.
        long msFromProgramStart = program.getDuration(false) * x / progressFullscreen.getWidth();
        long thumbMsFromStart = msFromProgramStart - msFromProgramStart % MINUTE_MILLS;
        long timestamp = msFromProgramStart + program.getStart().getTime();
        if (lastZoomWndMinute - thumbMsFromStart != 0) {
            lastZoomWndMinute = thumbMsFromStart;
            // The distance between the event's current time and the pointed timestamp picks the
            // zoom type, ignoring its sign: within one MINUTE_MILLS it is LIVE, within two it is
            // PRE_LIVE, and further away it is SIMPLE.
            long dif = playerView.getEventCurrentTime() - timestamp;
            if (Math.abs(dif) <= MINUTE_MILLS) {
                loadZoomImages(timestamp, ZoomType.LIVE);
            } else if (Math.abs(dif) <= 2 * MINUTE_MILLS) {
                loadZoomImages(timestamp, ZoomType.PRE_LIVE);
            } else {
                loadZoomImages(timestamp, ZoomType.SIMPLE);
            }

        }
    }

    @Override
    public void initScrubberBar(Channel channel, Program program) {
        // Stored before the null check so that a null program clears the field, which the null
        // checks in the other methods depend on.
        this.program = program;
        if (program == null) {
            Log.e(TAG, "program init failed because playerView.programs is null");
        } else {
            super.initScrubberBar(channel, program);
        }
    }

    @Override
    public void stopScrubLoading() {
        super.stopScrubLoading();
        // Removes the pending refresh so the timer loop ends; scrubberBar must already be set.
        scrubberBar.removeCallbacks(updateScrubberBar);
    }

    @Override
    protected View.OnClickListener createScrubClickListener() {
        return v -> {
            Object tag = v.getTag(R.id.image_view_thumb_time);

            VideoPlayer vplayer = VideoPlayer.getInstance(getContext());

            // A timed thumb with a known channel and program: if start-over is active on the
            // current output, the channel is replayed from the thumb's absolute time and keeps the
            // paused state. Otherwise the player seeks to the offset from program start.
            if (tag != null && tag instanceof Date && vplayer.getChannel() != null && program != null) {
                if (vplayer.isCastConnected() && vplayer.isStartoverInLiveOnCast()) {
                    StandalonePlayerProgramProgress progress = new StandalonePlayerProgramProgress(vplayer.getChannel().getId(), vplayer.getProgram().getId(), ((Date) tag).getTime(), vplayer.isPaused());
                    vplayer.playCast(vplayer.getChannel(), progress);
                } else if (!vplayer.isCastConnected() && vplayer.isStartoverInLiveOnExo()) {
                    StandalonePlayerProgramProgress progress = new StandalonePlayerProgramProgress(vplayer.getChannel().getId(), vplayer.getProgram().getId(), ((Date) tag).getTime(), vplayer.isPaused());
                    vplayer.play(vplayer.getChannel(), progress);
                } else {
                    vplayer.setPositionFromStart(program.getPastTime(((Date) tag).getTime(), false));
                }
            } else {
                Log.w(TAG, "Scrub.onClick() falling to default click logic");
                Integer tag2 = (Integer) v.getTag();
                // Untagged views without an index do nothing.
                if (tag2 == null) return;
                if (vplayer.isCastConnected() && vplayer.isStartoverInLiveOnCast() && vplayer.getChannel() != null) {
                    // The cast to long before multiplying keeps the product in long arithmetic, so
                    // start T, a duration of 3,600,000 and slot 2 of 8 give T + 900,000.
                    long timestamp = vplayer.getProgram().getStart().getTime() + vplayer.getProgram().getDuration(false) * (long)tag2 / scrubberImagesCount;
                    StandalonePlayerProgramProgress progress = new StandalonePlayerProgramProgress(vplayer.getChannel().getId(), vplayer.getProgram().getId(), timestamp, vplayer.isPaused());
                    vplayer.playCast(vplayer.getChannel(), progress);
                } else if (!vplayer.isCastConnected() && vplayer.isStartoverInLiveOnExo() && vplayer.getChannel() != null) {
                    long timestamp = vplayer.getProgram().getStart().getTime() + vplayer.getProgram().getDuration(false) * (long)tag2 / scrubberImagesCount;
                    StandalonePlayerProgramProgress progress = new StandalonePlayerProgramProgress(vplayer.getChannel().getId(), vplayer.getProgram().getId(), timestamp, vplayer.isPaused());
                    vplayer.play(vplayer.getChannel(), progress);
                } else {
                    // Without start-over, the slot index is passed as a fraction of the whole, so
                    // slot 2 of 8 becomes 0.25.
                    vplayer.setProgress((double) (tag2) / scrubberImagesCount);
                }
            }
        };
    }

    @Override
    protected void setProgressByZoomWindow(float pointerX) {
        Object tag = scrubZoomImg2.getTag(R.id.image_view_thumb_time);
        VideoPlayer vplayer = VideoPlayer.getInstance(getContext());
        // Same routing as a thumb click, using the frame under the zoom window.
        if (tag != null && tag instanceof Date && vplayer.getChannel() != null && program != null) {
            if (vplayer.isCastConnected() && vplayer.isStartoverInLiveOnCast()) {
                StandalonePlayerProgramProgress progress = new StandalonePlayerProgramProgress(vplayer.getChannel().getId(), vplayer.getProgram().getId(), ((Date) tag).getTime(), vplayer.isPaused());
                vplayer.playCast(vplayer.getChannel(), progress);
            } else if (!vplayer.isCastConnected() && vplayer.isStartoverInLiveOnExo()) {
                StandalonePlayerProgramProgress progress = new StandalonePlayerProgramProgress(vplayer.getChannel().getId(), vplayer.getProgram().getId(), ((Date) tag).getTime(), vplayer.isPaused());
                vplayer.play(vplayer.getChannel(), progress);
            } else {
                long position = program.getPastTime(((Date) tag).getTime(), false);
                playerView.setPositionFromStart(position);
            }
        } else {
            if (vplayer.isCastConnected() && vplayer.isStartoverInLiveOnCast() && vplayer.getChannel() != null) {
                // The float product is divided by the bar width and truncated, so a duration of
                // 3,600,000 with the pointer at 300 of 1,200 adds 900,000 to the start.
                long timestamp = vplayer.getProgram().getStart().getTime() + (long) (vplayer.getProgram().getDuration(false) * pointerX / progressFullscreen.getWidth());
                StandalonePlayerProgramProgress progress = new StandalonePlayerProgramProgress(vplayer.getChannel().getId(), vplayer.getProgram().getId(), timestamp, vplayer.isPaused());
                vplayer.playCast(vplayer.getChannel(), progress);
            } else if (!vplayer.isCastConnected() && vplayer.isStartoverInLiveOnExo() && vplayer.getChannel() != null) {
                long timestamp = vplayer.getProgram().getStart().getTime() + (long) (vplayer.getProgram().getDuration(false) * pointerX / progressFullscreen.getWidth());
                StandalonePlayerProgramProgress progress = new StandalonePlayerProgramProgress(vplayer.getChannel().getId(), vplayer.getProgram().getId(), timestamp, vplayer.isPaused());
                vplayer.play(vplayer.getChannel(), progress);
            } else {
                playerView.setProgress(pointerX / progressFullscreen.getWidth());
            }
        }
    }

    @Override
    protected int getNormalizedPointerX(float x) {
        // the pointer is limited by the current program progress
        int current = (int) (getProgramProgress() * progressFullscreen.getWidth());
        // A width of 1,000 with progress 0.4 gives 400, so x of 550 is clamped to 400 while x of
        // 300.7 becomes 300.
        return current > x ? (int) x : current;
    }

    private double getProgramProgress() {
        double progress = 0;
        long currentTime = playerView.getEventCurrentTime();
        if (program != null) {
            long duration = program.getDuration(false);
            // The elapsed share of the program at the event's current time; it stays 0 when no
            // program is set.
            progress = (double) (program.getPastTime(currentTime, false)) / duration;
        } else {
            Log.e(TAG, "getProgramProgress() failed because programs is null");
        }
        return progress;
    }

    @Override
    public void loadScrubImages() {
        if (program == null || getScrubLoader() == null || scrubberBar == null) {
            Log.e(TAG, "loadScrubImages() failed: (program || getScrubLoader() || scrubberBar) is null");
        } else {
            List<ImageView> scrubList = new LinkedList<>();
            for (int i = 0; i < scrubberImagesCount; i++) {
                final ImageView scrubImage = (ImageView) scrubberBar.getChildAt(i);
                // Clears each slot before reloading so an old frame is not kept while new
                // thumbnails load; a missing child is still added as null.
                if (scrubImage != null) scrubImage.setImageDrawable(null);
                scrubList.add(scrubImage);
            }

            long startTimestamp = program.getStart().getTime();
            long endTimestamp = program.getStop().getTime();

            // The list is copied into an ArrayList for the loader call.
            getScrubLoader().loadThumbs(getChannelId(), new ArrayList<ImageView>(scrubList), startTimestamp, endTimestamp);
        }

        // The refresh is rescheduled even when loading was skipped, so a later run can retry once
        // the program or loader is set. Removing first drops an earlier pending post.
        if (scrubberBar != null) {
            scrubberBar.removeCallbacks(updateScrubberBar);
            scrubberBar.postDelayed(updateScrubberBar, getLoadingDelayTime());
        }
    }

    private long getLoadingDelayTime() {
        if (program == null) {
            // No program falls back to the short 20,000 ms interval.
            return 1000 * 20;
        }
        // The device_is_phone resource picks the threshold for the flagged duration. Below 15*60
        // on phones, or 25*60 on other devices, thumbnails refresh every 20,000 ms; otherwise they
        // refresh every 60,000 ms.
        if (App.getContext().getResources().getBoolean(R.bool.device_is_phone)) {
            if (program.getDuration(true) < 15 * 60) {
                return 1000 * 20;
            }
        } else {
            if (program.getDuration(true) < 25 * 60) {
                return 1000 * 20;
            }
        }
        return 1000 * 60;
    }

}
