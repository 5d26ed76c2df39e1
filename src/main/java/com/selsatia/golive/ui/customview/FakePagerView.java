/*
 * Simulates a vertical pager of channel previews with three stacked image-plus-logo pairs: index 0
 * is the previous channel above, 1 the current one and 2 the next one below. setResources fills
 * the pairs from a channel list and places them once the view has a size. During a drag, move
 * shifts every page and marks scrolling as in progress. up then animates the pages to the nearest
 * resting spot, and the animator's end listener reports -1, 0 or 1 to the OnPageChangedListener.
 * The pairs never swap roles, so showing new neighbours after a change takes another setResources
 * call.
 */
package com.selsatia.golive.ui.customview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selsatia.golive.R;
import com.selsatia.golive.model.Channel;
import com.selsatia.golive.ui.listener.PreviewListener;
import com.selsatia.golive.utils.animation.SimpleAnimatorListener;
import com.selsatia.golive.utils.image.ImageDownloadManager;

import java.util.ArrayList;

public class FakePagerView extends FrameLayout {

    /**
     * The flag is static, so it is shared by every instance: once any pager has asked for logo
     * caching, no pager in the process asks again.
     */
    private static boolean isLogoCached;

    public interface OnPageChangedListener {
        void onPageChanged(int change);
    }

    public interface OnCacheLogosListener {
        void onCacheLogos(int logoWidth);
    }

    private OnPageChangedListener listener;
    private OnCacheLogosListener cacheLogosListener;

    private ImageView[] images;
    private ImageView[] logos;

    public static final int SIZE_OF_TOP_MARGIN_SLEEP_ZONE = 60;
    /**
     * Gap in pixels between stacked pages. Both defaults here are replaced by dimension resources
     * in init.
     */
    private int pageMargin = 10;
    /**
     * Distance in pixels from a full page offset within which a settled page counts as changed;
     * animatorListener applies it.
     */
    private int changePageBack = 50;

    private ValueAnimator animator;

    /**
     * True while no drag is in progress. move sets it to false, and up only animates while it is
     * false.
     */
    private boolean availableToScroll;

    public FakePagerView(Context context) {
        super(context);
        init(context, null);
    }

    public FakePagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FakePagerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // -2 equals ViewGroup.LayoutParams.WRAP_CONTENT, so logos wrap their content unless the
        // attribute supplies a diameter.
        int wholeCircleDiameter = -2;
        if (attrs != null) {
            TypedArray styledAttrs = getContext().obtainStyledAttributes(attrs, R.styleable.FakePagerView, 0, 0);
            wholeCircleDiameter = (int) styledAttrs.getDimension(0, wholeCircleDiameter);
            styledAttrs.recycle();
        }
        images = new ImageView[3];
        logos = new ImageView[3];
        // Each page's logo is added right after its image, so the logo draws above its own image.
        for (int i = 0; i < 3; i++) {
            images[i] = createImageView(context);
            addView(images[i]);
            logos[i] = createLogoView(context, wholeCircleDiameter);
            addView(logos[i]);
        }
        availableToScroll = true;
        
        Resources resources = getResources();
        pageMargin = resources.getDimensionPixelSize(R.dimen.fake_pager_page_margin);
        changePageBack = resources.getDimensionPixelSize(R.dimen.fake_pager_choose_back_page_gap);
    }

    private ImageView createImageView(Context context) {
        ImageView image = new ImageView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        image.setLayoutParams(layoutParams);
        image.setAdjustViewBounds(true);
        return image;
    }

    private ImageView createLogoView(Context context, int wholeCircleDiameter) {
        ImageView image = new ImageView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(wholeCircleDiameter, wholeCircleDiameter);
        image.setLayoutParams(layoutParams);
        // Gravity is set after setLayoutParams, but on the same params object, so it still
        // applies. It centers the logo horizontally; the vertical spot comes from setY.
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        image.setAdjustViewBounds(true);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return image;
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

    public void setCacheLogosListener(OnCacheLogosListener cacheLogosListener) {
        this.cacheLogosListener = cacheLogosListener;
    }

    /**
     * Wraps position + offset into the range [0, size). With size 5: position 0 and offset -1 give
     * 4; position 1 and offset -3 give -2 + 5 = 3; position 4 and offset 1 give 5 % 5 = 0. A zero
     * offset returns the position unchanged.
     */
    private int normalizeNextPosition(int size, int position, int offset) {
        int nextPosition = position;
        if (offset < 0) {
            if (position == 0) {
                nextPosition = size + offset;
            } else {
                nextPosition = position + offset;
                if (nextPosition < 0) {
                    nextPosition = size + nextPosition;
                }
            }
        } else if (offset > 0) {
            nextPosition = (position + offset) % size;
        }
        return nextPosition;
    }

    public void setResources(ArrayList<Channel> channels, int currentPosition, final PreviewListener loader) {
        final int size = channels.size();
        final String[] channelsIds = new String[3];
        final String[] channelsLogosUrls = new String[3];
        // With an empty list the id and URL arrays keep null entries, and those nulls are still
        // passed to the loader and to the logo display below.
        if (size > 0) {
            int prevPosition = normalizeNextPosition(size, currentPosition, -1);
            Channel channel = channels.get(prevPosition);
            channelsIds[0] = channel.getId();
            channelsLogosUrls[0] = channel.getLogoImageUrl();

            Channel curChannel = channels.get(currentPosition);
            channelsIds[1] = curChannel.getId();
            channelsLogosUrls[1] = curChannel.getLogoImageUrl();

            int nextPosition = normalizeNextPosition(size, currentPosition, 1);
            Channel nextChannel = channels.get(nextPosition);
            channelsIds[2] = nextChannel.getId();
            channelsLogosUrls[2] = nextChannel.getLogoImageUrl();
        }

        // keepLast is a final local so the anonymous layout listener can read it.
        final int keepLast = images.length;
        // A zero width means the view has not been laid out yet, so the logo width is unknown. The
        // work is deferred to the first global layout, and the listener removes itself so it runs
        // only once.
        if (images.length > 0 && images[0].getWidth() == 0) {
            images[0].getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    images[0].getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    cacheChannelLogos(logos[0].getWidth());

                    for (int i = 0; i < keepLast; i++) {
                        // The placeholder color replaces any earlier preview before the loader is
                        // asked for the new one.
                        images[i].setImageResource(R.color.program_preview_color);
                        if (loader != null) {
                            loader.loadImagePreview(channelsIds[i], images[i]);
                        }

                        ImageDownloadManager.showChannelLogo(getContext(), logos[i], channelsLogosUrls[i]);
                    }
                }
            });
        } else {
            // Already laid out, so logos are cached and images loaded immediately, the same way
            // the deferred branch does it.
            cacheChannelLogos(logos[0].getWidth());
            for (int i = 0; i < keepLast; i++) {
                images[i].setImageResource(R.color.program_preview_color);
                if (loader != null) {
                    loader.loadImagePreview(channelsIds[i], images[i]);
                }

                ImageDownloadManager.showChannelLogo(getContext(), logos[i], channelsLogosUrls[i]);
            }
        }

        // Page positions depend on the view height. If the view has no size yet, onSizeChanged
        // places the pages later.
        if (getWidth() > 0) {
            initPositions();
        }
    }

    /**
     * Passes the logo width to the cache listener once, then the static flag blocks every later
     * call.
     */
    private void cacheChannelLogos(int logoWidth) {
        if (isLogoCached) {
            return;
        }
        cacheLogosListener.onCacheLogos(logoWidth);
        isLogoCached = true;
    }

    public void clearResources() {
        for(int i = 0; i < images.length; i++) {
            images[i].setImageDrawable(null);
            logos[i].setImageDrawable(null);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initPositions();
    }

    private void initPositions() {
        if (images != null) {
            if (images[0] != null) {
                // Pages sit one height plus pageMargin apart: with height 800 and margin 10, the
                // previous page is at -810, the current at 0 and the next at 810.
                images[0].setY(-getHeight() - pageMargin);
            }
            if (images[1] != null) {
                images[1].setY(0);
            }
            if (images[2] != null) {
                images[2].setY(getHeight() + pageMargin);
            }
            if (logos != null) {
                for (int i = 0; i < 3; i++) {
                    logos[i].setY(logoPosition(images[i], logos[i]));
                }
            }
        }
    }

    /**
     * Centers the logo vertically on its image, with both heights halved by integer division. An
     * image at y 810 and height 800 with a logo 100 tall gives 810 + 400 - 50 = 1160.
     */
    private float logoPosition(View image, View logo) {
        return image.getY() + image.getHeight() / 2 - logo.getHeight() / 2;
    }

    private SimpleAnimatorListener animatorListener = new SimpleAnimatorListener() {
        @Override
        public void onAnimationEnd(Animator animation) {
            // Listeners are removed so this end callback fires only for this run; up adds
            // animatorListener again on every call.
            animation.removeAllListeners();
            if (listener != null) {
                if (images != null && images[1] != null) {
                    // With height 800 and changePageBack 50: a current page settled at 810 exceeds
                    // 750 and reports -1, and one at -810 is below -750 and reports 1.
                    float childPos = images[1].getY();
                    // A current page settled near the bottom means the previous page was chosen
                    // (-1). Settled near the top means the next page (+1). Otherwise the change is 0.
                    if (childPos > getHeight() - changePageBack) {
                        listener.onPageChanged(-1);
                    } else if (childPos < -getHeight() + changePageBack) {
                        listener.onPageChanged(1);
                    } else {
                        listener.onPageChanged(0);
                    }
                } else {
                    listener.onPageChanged(0);
                }
            }
        }
    };

    /**
     * Pages move opposite to yDal and 1.3 times as far, so yDal 10 shifts every page up by 13
     * pixels. Each logo is re-centered after its image moves.
     */
    public void move(int yDal) {
        startScrolling();
        int childSize = images.length;
        for (int i = 0; i < childSize; i++) {
            images[i].setY(images[i].getY() + yDal * -1.3f);
            logos[i].setY(logoPosition(images[i], logos[i]));
        }

        // The previous page cannot be dragged below the top edge. Only that page is clamped, so
        // the other two keep moving.
        if (images[0].getY() > 0) {
            images[0].setY(0);
            logos[0].setY(logoPosition(images[0], logos[0]));
        }
    }

    /**
     * ValueAnimator.cancel also triggers onAnimationEnd, so animatorListener still reports a page
     * change for a cancelled snap.
     */
    public void stopAnimator() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    /**
     * Does nothing unless a drag is in progress, meaning move has been called since the last up.
     */
    public void up() {
        if (isAvailableToScroll()) {
            return;
        }
        stopScrolling();

        float childPos = images[1].getY();
        float destination = 0;
        // If the current page is dragged down past 60% of the height, it snaps to height + margin
        // and reveals the previous page. If it is dragged up past 40%, it snaps to -(height +
        // margin) and reveals the next page. Otherwise it returns to 0. With height 800: y 500 >
        // 480 goes to 810, y -330 < -320 goes to -810, and y 200 goes back to 0.
        if (childPos > getHeight() * 0.6f) {
            destination = getHeight() + pageMargin;
        } else if (childPos < -getHeight() * 0.4f) {
            destination = -getHeight() - pageMargin;
        }

        // Only the current page's y is animated, as an int. The other pages and all logos are
        // recomputed from it on every frame, so their spacing stays at height + pageMargin.
        animator = ValueAnimator.ofInt((int) childPos, (int) destination);
        animator.setDuration(300);
        animator.addListener(animatorListener);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int yPos = (int) animation.getAnimatedValue();
                images[0].setY(yPos - pageMargin - getHeight());
                images[1].setY(yPos);
                images[2].setY(yPos + pageMargin + getHeight());
                for (int i = 0; i < 3; i++) {
                    logos[i].setY(logoPosition(images[i], logos[i]));
                }
            }
        });
        animator.start();
    }
}
