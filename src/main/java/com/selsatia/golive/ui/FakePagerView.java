/*
 * Shows three vertically stacked pages for the previous, current and next channel, each a preview
 * image with a centered logo, and lets the user drag between them. move() shifts the pages during
 * a drag, and up() animates them to the nearest resting position. When the animation ends,
 * OnPageChangedListener receives -1, 0 or 1 according to where the middle page stopped.
 * setResources fills the pages from a channel list with wraparound. The first time it runs in the
 * process, it also starts a background task that preloads every channel logo at the logo view's
 * width.
 */
package com.selsatia.golive.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selsatia.golive.App;
import com.selsatia.golive.R;
import com.selsatia.golive.data.DataManager;
import com.selsatia.golive.data.LoadDataException;
import com.selsatia.golive.loader.PreviewLoader;
import com.selsatia.golive.model.Channel;
import com.selsatia.golive.utils.animation.SimpleAnimatorListener;
import com.selsatia.golive.utils.image.ImageDownloadManager;
import com.selsatia.golive.utils.image.ImageSizeTransformation;

import java.util.ArrayList;

public class FakePagerView extends FrameLayout {
    /**
     * Public constant; nothing in this class reads it.
     */
    public static final int SIZE_OF_TOP_MARGIN_SLEEP_ZONE = 60;

    public interface OnPageChangedListener {
        void onPageChanged(int direction);
    }

    private static final int FIRST_PAGE = 0;
    private static final int SECOND_PAGE = 1;
    private static final int THIRD_PAGE = 2;

    /**
     * Both arrays always hold three views, indexed by FIRST_PAGE, SECOND_PAGE and THIRD_PAGE, and
     * logos[i] rides on images[i].
     */
    private ImageView[] images, logos;
    private ValueAnimator animator;
    /**
     * The initial values are replaced in init() by dimension resources.
     */
    private int pageMargin = 10;
    private int changePageBack = 50;

    private boolean availableToScroll;
    private OnPageChangedListener listener;
    /**
     * Static, so the logo preload runs at most once across all instances in the process.
     */
    private static boolean isLogoCached;

    private static final int NO_ROTATION = 0;
    private static final int ROTATE_LEFT = -1;
    private static final int ROTATE_RIGHT = 1;

    private SimpleAnimatorListener animatorListener = new SimpleAnimatorListener() {
        @Override
        public void onAnimationEnd(Animator animation) {
            // Detaches the listeners from this finished animator; up() builds a new animator for
            // every release.
            animation.removeAllListeners();

            if (listener != null) {
                if (images != null && images[SECOND_PAGE] != null) {
                    float y = images[SECOND_PAGE].getY();
                    // Classifies the middle page's final Y; with height 1000 and changePageBack
                    // 50, a resting Y of 1010 exceeds 950 and reports ROTATE_LEFT, -1010 reports
                    // ROTATE_RIGHT, and 0 reports NO_ROTATION.
                    if (y > getHeight() - changePageBack) {
                        listener.onPageChanged(ROTATE_LEFT);
                    } else {
                        if (y < -getHeight() + changePageBack) {
                            listener.onPageChanged(ROTATE_RIGHT);
                        } else {
                            listener.onPageChanged(NO_ROTATION);
                        }
                    }
                } else {
                    listener.onPageChanged(NO_ROTATION);
                }
            }
        }
    };

    public FakePagerView(Context context) {
        super(context);
        init(context, null);
    }

    public FakePagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FakePagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * All three constructors route here, so every instance has its three pages and logos.
     */
    private void init(Context context, AttributeSet attrs) {
        int logoSize = LayoutParams.WRAP_CONTENT;
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.FakePagerView, 0, 0);
            // Reads styleable index 0 as the logo width and height in pixels; without attributes,
            // or if the attribute is unset, logos wrap their content.
            logoSize = (int) a.getDimension(0, LayoutParams.WRAP_CONTENT);
            a.recycle();
        }

        images = new ImageView[3];
        logos = new ImageView[3];

        for (int i = 0; i < 3; i++) {
            images[i] = createImageView(context);
            // Each page is added just before its logo, so in the FrameLayout's drawing order every
            // logo is drawn over its own page.
            addView(images[i]);

            logos[i] = createLogoView(context, logoSize);
            addView(logos[i]);
        }

        // True means no drag is in progress.
        availableToScroll = true;

        Resources resources = getResources();
        pageMargin = resources.getDimensionPixelSize(R.dimen.fake_pager_page_margin);
        changePageBack = resources.getDimensionPixelSize(R.dimen.fake_pager_choose_back_page_gap);

    }

    private ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        imageView.setAdjustViewBounds(true);
        return imageView;
    }

    private ImageView createLogoView(Context context, int logoSize) {
        ImageView imageView = new ImageView(context);
        LayoutParams params = new LayoutParams(logoSize, logoSize);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        imageView.setLayoutParams(params);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return imageView;
    }

    public void setListener(OnPageChangedListener listener) {
        this.listener = listener;
    }

    public void startScrolling() {
        availableToScroll = false;
    }

    public void stopScrolling() {
        availableToScroll = true;
    }

    public boolean isAvailableToScroll() {
        return availableToScroll;
    }

    /**
     * Steps position by diff with wraparound over size entries; for size 5: (0, -1) gives 4, (2,
     * -1) gives 1, and (4, 1) gives 0.
     */
    private int normalizeNextPosition(final int size, final int position, final int diff) {
        if (diff < 0) {
            if (position == 0) {
                return size + diff;
            }
            return position + diff < 0 ? (size + position + diff) : (position + diff);
        } else {
            if (diff > 0) {
                return (position + diff) % size;
            }
            return position;
        }
    }

    public void setResources(final ArrayList<Channel> channels, final int selectedPosition,
                             final PreviewLoader loader) {
        // With an empty list the id and logo URL arrays keep null entries, and these nulls are
        // still handed to the loader and logo downloader below.
        int size = channels.size();
        final String[] channelsIds = new String[3];
        final String[] channelsLogosUrls = new String[3];
        if (size > 0) {
            // The previous and next neighbours wrap around the list ends, so the first channel's
            // previous page is the last channel.
            Channel channel = channels.get(normalizeNextPosition(size, selectedPosition, -1));

            channelsIds[FIRST_PAGE] = channel.getId();
            channelsLogosUrls[FIRST_PAGE] = channel.getLogoImageUrl();
            channel = channels.get(selectedPosition);

            channelsIds[SECOND_PAGE] = channel.getId();
            channelsLogosUrls[SECOND_PAGE] = channel.getLogoImageUrl();
            channel = channels.get(normalizeNextPosition(size, selectedPosition, 1));

            channelsIds[THIRD_PAGE] = channel.getId();
            channelsLogosUrls[THIRD_PAGE] = channel.getLogoImageUrl();
        }

        final int pageCount = images.length;
        // A zero width means no layout has happened yet, so the logo width used for preloading
        // would also be zero; the work waits for the first global layout instead.
        if (images.length > 0 && images[FIRST_PAGE].getWidth() == 0) {
            images[FIRST_PAGE].getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Unregisters first so this one-time setup does not run again on later
                    // layouts.
                    images[FIRST_PAGE].getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    cacheChannelLogos(logos[FIRST_PAGE].getWidth());

                    for (int i = 0; i < pageCount; i++) {
                        // A solid placeholder color is shown until the loader delivers the
                        // preview.
                        images[i].setImageResource(R.color.program_preview_color);
                        if (loader != null) {
                            loader.loadImagePreview(channelsIds[i], images[i]);
                        }

                        ImageDownloadManager.showChannelLogo(getContext(),
                                logos[i], channelsLogosUrls[i]);
                    }
                }
            });
        } else {
            cacheChannelLogos(logos[FIRST_PAGE].getWidth());

            for (int i = 0; i < pageCount; i++) {
                images[i].setImageResource(R.color.program_preview_color);
                if (loader != null) {
                    loader.loadImagePreview(channelsIds[i], images[i]);
                }

                ImageDownloadManager.showChannelLogo(getContext(),
                        logos[i], channelsLogosUrls[i]);
            }
        }

        // Without a size, the positions are set later by onSizeChanged.
        if (getWidth() > 0) {
            initPositions();
        }
    }

    private void cacheChannelLogos(int width) {
        if (!isLogoCached) {
            // The flag is set right after starting the task, so a failed load is not retried.
            new CacheLogosTask(width).execute();
            isLogoCached = true;
        }
    }

    public void clearResources() {
        final int pageCount = images.length;
        for (int i = 0; i < pageCount; i++) {
            images[i].setImageDrawable(null);
            logos[i].setImageDrawable(null);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each resize re-stacks the pages at their resting offsets, discarding any drag in
        // progress.
        initPositions();
    }

    private void initPositions() {
        if (images != null) {
            if (images[FIRST_PAGE] != null) {
                // With height 1000 and margin 10, the pages rest at -1010, 0 and 1010, so only the
                // middle page is visible.
                images[FIRST_PAGE].setY(-getHeight() - pageMargin);
            }
            if (images[SECOND_PAGE] != null) {
                images[SECOND_PAGE].setY(0);
            }
            if (images[THIRD_PAGE] != null) {
                images[THIRD_PAGE].setY(getHeight() + pageMargin);
            }
            if (logos != null) {
                for (int i = 0; i < images.length; i++) {
                    logos[i].setY(logoPosition(images[i], logos[i]));
                }
            }
        }
    }

    private float logoPosition(View view, View logo) {
        // Centers the logo vertically on its page; halves are integer divisions, so odd heights
        // round down.
        return view.getY() + view.getHeight() / 2 - logo.getHeight() / 2;
    }

    public void move(int deltaY) {
        // Marks a drag in progress, which up() checks before snapping.
        startScrolling();
        for (int i = 0; i < images.length; i++) {
            // Moves all pages by 1.3 times the finger delta, so positive deltaY moves the content
            // up.
            images[i].setY(images[i].getY() - deltaY * 1.3f);
            logos[i].setY(logoPosition(images[i], logos[i]));
        }
        // Keeps the previous page from being pulled lower than fully showing; only that page is
        // clamped.
        if (images[FIRST_PAGE].getY() > 0) {
            images[FIRST_PAGE].setY(0);
            logos[FIRST_PAGE].setY(logoPosition(images[FIRST_PAGE], logos[FIRST_PAGE]));
        }
    }

    public void stopAnimator() {
        // Android's cancel() still delivers onAnimationEnd, so the listener reports a direction
        // for wherever the pages stopped.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    public void up() {
        // Returns when no drag happened since the last release, so repeated up() calls do not
        // start animations.
        if (isAvailableToScroll()) {
            return;
        }

        stopScrolling();

        final float y = images[SECOND_PAGE].getY();
        final float nextY;
        // With height 1000: Y 650 snaps to 1010 and shows the previous page, Y -450 snaps to -1010
        // and shows the next page, and Y 300 returns to 0.
        if (y > getHeight() * 0.6f) {
            nextY = getHeight() + pageMargin;

        } else if (y < -getHeight() * 0.4f) {
            nextY = -getHeight() - pageMargin;
        } else {
            nextY = 0;
        }

        // Animates only the middle page's Y as an int; the update callback places the other two
        // pages at a fixed offset from it, which restores their spacing.
        animator = ValueAnimator.ofInt((int) y, (int) nextY);
        animator.setDuration(300);
        animator.addListener(animatorListener);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();

                images[FIRST_PAGE].setY(value - pageMargin - getHeight());
                images[SECOND_PAGE].setY(value);
                images[THIRD_PAGE].setY(value + pageMargin + getHeight());
                for (int i = 0; i < images.length; i++) {
                    logos[i].setY(logoPosition(images[i], logos[i]));
                }
            }
        });
        animator.start();
    }

    /**
     * Static, so the task keeps no reference to any view instance; it reads the channel list and
     * preloads logos through the application context.
     */
    private static class CacheLogosTask extends  AsyncTask<Void, Void, Void> {
        private int width;

        CacheLogosTask(int width) {
            this.width = width;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The false argument is passed through unchanged to the data manager.
                ArrayList<Channel> channels = DataManager.getInstance(App.getContext()).getChannels(false);
                // Preloads at the logo view's measured width, the width passed in from
                // setResources.
                ImageSizeTransformation preloadTransformation = new ImageSizeTransformation(width);
                for (Channel channel : channels) {
                    ImageDownloadManager.preloadChannelLogo(App.getContext(),
                            channel.getLogoImageUrl(), preloadTransformation);
                }
            } catch (LoadDataException e) {
                // Do nothing
            }
            return null;
        }
    }
}
