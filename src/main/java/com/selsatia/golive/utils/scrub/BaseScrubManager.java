/*
 * Drives a row of thumbnail views under a video player plus a floating zoom window of three
 * previews one minute apart. initScrubberBar builds the thumbnails and wires the touch view; a
 * long press shows the window, moves slide it and load previews for the point under the finger,
 * and release commits a position. Subclasses supply the coordinate mapping, thumbnail clicks,
 * image loading and the progress update, while image fetching goes to the player's ScrubListener,
 * which may be absent.
 */
package com.selsatia.golive.utils.scrub;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.selsatia.golive.R;
import com.selsatia.golive.model.Channel;
import com.selsatia.golive.model.Program;
import com.selsatia.golive.ui.customview.player.VideoPlayerView;
import com.selsatia.golive.ui.listener.ScrubListener;
import com.selsatia.golive.utils.Log;
import com.selsatia.golive.utils.image.ImageDownloadManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public abstract class BaseScrubManager {
    private static final String TAG = BaseScrubManager.class.getCanonicalName();
    /**
     * One minute in milliseconds, the spacing between the three zoom previews.
     */
    protected static final long MINUTE_MILLS = 60 * 1000;

    /**
     * View tag key under which each zoom preview stores the time it represents.
     */
    public static final int TAG_IMAGE_ZOOM_TIME = R.id.zoom_image_time;

    /**
     * Thumbnail width over height; e.g. a 120 px wide thumbnail is 90 px tall.
     */
    public static final float SCRUB_SIZE_RATIO = 4f / 3f;

    protected Context context;
    /**
     * Read from a resource in the constructor; sets how many thumbnails are created and how the
     * bar width is divided.
     */
    protected int scrubberImagesCount;
    protected RelativeLayout scrubberBarWnd;
    private VideoPlayerView playerView;
    protected LinearLayout scrubberBar;
    protected String channelId;

    protected SeekBar progressFullscreen;
    // zoom window images
    protected ImageView scrubZoomImg1;
    protected ImageView scrubZoomImg2;
    protected ImageView scrubZoomImg3;
    /**
     * Set to -1 by the long-press handler just before it loads the zoom previews.
     */
    protected long lastZoomWndMinute;
    /**
     * X of the latest ACTION_DOWN; the long-click callback carries no coordinates, so it positions
     * the window from this value.
     */
    protected float lastZoomDownX;
    /**
     * Set by a long press; while set, moves drag the window and ACTION_UP commits through the zoom
     * window instead of tapping a thumbnail.
     */
    protected boolean wndZoomLongClicked = false;
    private boolean initialized;
    private View.OnClickListener scrubClickListener;

    /**
     * Whether the centre zoom image last received the live icon, so the next simple or pre-live
     * load restores its loading animation.
     */
    private boolean liveImageWasSet = false;

    public BaseScrubManager(VideoPlayerView playerView) {
        this.playerView = playerView;
        this.scrubberBar = playerView.getScrubberBar();
        this.scrubberBarWnd = playerView.getScrubberBarWnd();
        this.progressFullscreen = playerView.getProgressFullscreen();
        this.context = playerView.getContext();
        setInitialized(false);
        this.scrubberImagesCount = getContext()
                .getResources().getInteger(R.integer.player_scrubber_images_count);
    }

    private View.OnLongClickListener scrubberBarLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            wndZoomLongClicked = true;
            scrubberBarWnd.setVisibility(View.VISIBLE);
            scrubberBarWnd.setTranslationX(getSrubberWndX(lastZoomDownX));
            lastZoomWndMinute = -1;
            loadZoomByCoordinateX(getNormalizedPointerX(lastZoomDownX));
            return false;
        }
    };

    private View.OnTouchListener scrubTouchListener = new View.OnTouchListener() {

        // minimum delay between scrubber window animations
        private static final int SCRUBBER_WND_ANIMATION_DELAY = 40;
        private long lastAnimationStartTime;

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastZoomDownX = event.getX();
                    playerView.maybeShowFullscreenControls(false);
                    break;
                case MotionEvent.ACTION_UP:
                    // Release sets progress from the finger, but the window is hidden and the flag
                    // cleared only when the player is playing or preparing; otherwise both stay.
                    if (wndZoomLongClicked) {                    /*
                        * if we had long click, than we have scrub bar wnd
                    */
                        setProgressByZoomWindow(event.getX());
                        if (playerView.isPlayerPlayingOrPreparing()) {
                            wndZoomLongClicked = false;
                            hideScrubberZoomWnd();
                        }
                    } else {
                        /*
                        if we haven't long click, than mimic normal scrub click
                        */
                        if (scrubberBar.getChildCount() > 0) {
                            float coordX = event.getX();
                            // Maps x to a thumbnail by its share of the touch view width; e.g. x
                            // 300 on a 1200 px view with 8 thumbnails gives index 2. Out-of-range
                            // indexes make getChildAt return null, which is skipped.
                            View scrubView = scrubberBar.getChildAt((int) (coordX / v.getWidth() * scrubberBar.getChildCount()));
                            if (scrubView != null && scrubView.getVisibility() == View.VISIBLE) {
                                scrubView.performClick();
                            }
                        }
                    }

                    playerView.maybeShowFullscreenControls(true);

                    break;
                case MotionEvent.ACTION_CANCEL:
                    wndZoomLongClicked = false;
                    hideScrubberZoomWnd();
                    playerView.maybeShowFullscreenControls(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Throttling keeps a fast drag from starting an animation and a preview load
                    // on every event.
                    if (wndZoomLongClicked && scrubberBar != null &&
                            (Calendar.getInstance().getTimeInMillis() - lastAnimationStartTime) > SCRUBBER_WND_ANIMATION_DELAY) {
                        lastAnimationStartTime = Calendar.getInstance().getTimeInMillis();
                        float coordX = event.getX();
                        scrubberBarWnd.animate()
                                .translationX(getSrubberWndX(coordX))
                                .setDuration(SCRUBBER_WND_ANIMATION_DELAY)
                                .start();
                        loadZoomByCoordinateX(getNormalizedPointerX(coordX));
                    }
                    break;
            }

            // Not consuming the event lets the view's own handling run, which is what detects the
            // long press.
            return false;
        }
    };

    protected abstract int getNormalizedPointerX(float coordX);

    public void hideScrubberZoomWnd() {
        if (scrubberBarWnd.getVisibility() != View.GONE) {
            scrubberBarWnd.setVisibility(View.GONE);
        }
    }

    public void initScrubberBar(Channel channel, Program program) {
        if (scrubberBar == null) {
            Log.e(TAG, "initScrubberBar() failed: scrubberBar is null");
            return;
        }

        // A null channel leaves channelId null, and that null is later passed to the loader as is.
        if (channel != null) {
            channelId = channel.getId();
        } else {
            Log.e(TAG, "channel.getId() failed: channel is null");
            channelId = null;
        }

        scrubClickListener = createScrubClickListener();

        int imageWidth, imageHeight ;
        // Thumbnails split the bar width equally; e.g. 1200 px and 8 images give 150 by 112 px.
        imageWidth = getDisplayWidth() / scrubberImagesCount;
        imageHeight = (int) (imageWidth / SCRUB_SIZE_RATIO);
        // With thumbnails already present, they are cleared and removed and the method calls
        // itself; the second pass finds no children and rebuilds.
        if (scrubberBar.getChildCount() == 0) {
            ImageView iv;
            Context context = getContext();
            // One params object is shared by all thumbnails and replaces the wrap-content params
            // set in createScrubImageView.
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(imageWidth, imageHeight);

            for (int i = 0; i < scrubberImagesCount; i++) {
                iv = createScrubImageView(context, i);
                iv.setOnClickListener(scrubClickListener);

                scrubberBar.addView(iv, params);
            }
            scrubberBar.invalidate();

            initZoomScrubs(imageWidth, imageHeight);
            setInitialized(true);
        } else {
            clearScrubberBar();
            scrubberBar.removeAllViews();
            initScrubberBar(channel, program);
        }

    }

    protected abstract View.OnClickListener createScrubClickListener();

    private ImageView createScrubImageView(Context context, int i) {
        ImageView iv = new ImageView(context);
        iv.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        iv.setAdjustViewBounds(true);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setTag(i);
        iv.setVisibility(View.GONE);
        iv.setContentDescription("player_scrub");
        return iv;
    }

    private void initZoomScrubs(int imageWidth, int imageHeight) {
        View scrubberZoomBar = playerView.
                findViewById(R.id.player_scrubber_bar_touch_view);
        scrubberZoomBar.setOnLongClickListener(scrubberBarLongClickListener);
        scrubberZoomBar.setOnTouchListener(scrubTouchListener);

        int strokeWidth = getContext()
                .getResources().getDimensionPixelSize(R.dimen.scrubber_wnd_stroke);
        // Window fits two thumbnails plus a stroke on each side; e.g. 150 by 112 thumbnails and a
        // 4 px stroke give 308 by 120.
        ViewGroup.LayoutParams params = new ConstraintLayout.LayoutParams(
                imageWidth * 2 + strokeWidth * 2,
                imageHeight + strokeWidth * 2);
        scrubberBarWnd.setLayoutParams(params);

        scrubZoomImg1 = playerView.findViewById(R.id.wnd_img_1);
        // The first preview's params are resized and that same instance reused for the other two;
        // the side previews are then shifted one thumbnail left and right of centre.
        params = scrubZoomImg1.getLayoutParams();
        params.width = imageWidth;
        params.height = imageHeight;
        scrubZoomImg1.setLayoutParams(params);
        scrubZoomImg2 = playerView.findViewById(R.id.wnd_img_2);
        scrubZoomImg2.setLayoutParams(params);
        scrubZoomImg3 = playerView.findViewById(R.id.wnd_img_3);
        scrubZoomImg3.setLayoutParams(params);
        scrubZoomImg1.setTranslationX(-imageWidth);
        scrubZoomImg3.setTranslationX(imageWidth);
    }


    public void stopScrubLoading() {
        if (getScrubLoader() != null) {
            getScrubLoader().stopScrubLoading();
        }
    }

    public void clearScrubberBar() {
        if (scrubberBar == null) {
            Log.e(TAG, "clearScrubberBar failed: scrubberBar is null");
            return;
        }
        // Loading stops before images are dropped, and the touch listeners are removed so gestures
        // do nothing until the next initScrubberBar.
        stopScrubLoading();
        int childCount = scrubberBar.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (scrubberBar.getChildAt(i) instanceof ImageView) {
                ImageView iv = ((ImageView) scrubberBar.getChildAt(i));
                iv.setImageDrawable(null);
                iv.setVisibility(View.GONE);
            }
        }
        View scrubberZoomBar = playerView.
                findViewById(R.id.player_scrubber_bar_touch_view);
        scrubberZoomBar.setOnLongClickListener(null);
        scrubberZoomBar.setOnTouchListener(null);
        setInitialized(false);

    }

    protected int getSrubberWndX(float coordX) {
        // Centres the window on the pointer and clamps its left edge at 0; e.g. pointer 100 with a
        // 308 px window gives -54, returned as 0.
        int wndLeft = getNormalizedPointerX(coordX) -
                scrubberBarWnd.getWidth() / 2;
        return wndLeft < 0 ? 0 : wndLeft;
    }

    protected Context getContext() {
        return context;
    }

    protected String getChannelId() {
        return channelId;
    }

    public abstract void loadScrubImages();

    protected abstract void loadZoomByCoordinateX(int coordX);

    protected int getDisplayWidth() {
        return playerView.getScrubBarWidth();
    }

    protected ScrubListener getScrubLoader() {
        return playerView.getScrubListener();
    }

    protected abstract void setProgressByZoomWindow(float fingerX);

    protected void loadZoomImages(long time, ZoomType zoomType) {
        ScrubListener scrubLoader = getScrubLoader();
        if (scrubLoader == null) {
            return;
        }
        String channelId = getChannelId();

        // On simple or pre-live loads the centre preview gets the loading animation back if the
        // live icon was set last, otherwise its animation is cleared.
        if (zoomType == ZoomType.SIMPLE || zoomType == ZoomType.PRE_LIVE) {
            if (liveImageWasSet) {
                ImageDownloadManager.showLoadingAnimation(scrubZoomImg2);
                liveImageWasSet = false;
            } else {
                ImageDownloadManager.clearLoadingAnimation(scrubZoomImg2);
            }
        }

        // Truncates to the whole minute; e.g. 10:15:42.300 becomes 10:15:00.000, and the side
        // previews request 10:14 and 10:16.
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        time = calendar.getTime().getTime();

        ArrayList<ScrubListener.ScrubInfo> scrubInfos = new ArrayList<>(3);
        scrubInfos.add(new ScrubListener.ScrubInfo(
                time - MINUTE_MILLS, scrubZoomImg1, ScrubListener.ScrubType.ZOOM_BORDER_LEFT));
        scrubInfos.add(new ScrubListener.ScrubInfo(
                time, scrubZoomImg2, ScrubListener.ScrubType.ZOOM_CENTER));
        scrubInfos.add(new ScrubListener.ScrubInfo(
                time + MINUTE_MILLS, scrubZoomImg3, ScrubListener.ScrubType.ZOOM_BORDER_RIGHT));

        for (ScrubListener.ScrubInfo info : scrubInfos) {
            info.getPreview().setTag(TAG_IMAGE_ZOOM_TIME, info.getTime());
        }

        // Pre-live puts the live icon on the right preview tagged with now; live puts it on the
        // centre, blacks out the right, and tags both with now, overriding the times set above.
        if (zoomType == ZoomType.PRE_LIVE) {
            scrubZoomImg3.setImageResource(R.drawable.ic_live);
            scrubZoomImg3.setTag(TAG_IMAGE_ZOOM_TIME, (System.currentTimeMillis()));
        } else if (zoomType == ZoomType.LIVE) {
            scrubZoomImg2.setImageResource(R.drawable.ic_live);
            liveImageWasSet = true;
            scrubZoomImg3.setImageResource(android.R.color.black);
            scrubZoomImg2.setTag(TAG_IMAGE_ZOOM_TIME, (System.currentTimeMillis()));
            scrubZoomImg3.setTag(TAG_IMAGE_ZOOM_TIME, (System.currentTimeMillis()));
        }
        // The loader still receives all three entries, including those just given fixed images.
        scrubLoader.loadZoomScrubs(channelId, scrubInfos);
    }

    protected enum ZoomType {
        SIMPLE,
        PRE_LIVE,
        LIVE
    }

    /**
     * False from construction until a full initScrubberBar pass, and again after clearScrubberBar.
     */
    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }
}
