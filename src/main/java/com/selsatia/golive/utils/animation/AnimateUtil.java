/*
 * Shared animation helpers for guide, catchup and VOD screens: height tweens, overshooting logo
 * and spacer motion, and focus zoom for cells. Each cell helper pairs a tween Animation with a
 * posted update of the view's own scale, so the zoom stays after the tween ends. A nested touch
 * listener lets a button be dragged sideways. It throttles drag animations and asks a controller
 * which directions are allowed. On release it springs back and reports a long enough swipe to a
 * listener.
 */
package com.selsatia.golive.utils.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.selsatia.golive.ui.customview.externalfont.ExternalFontTextView;

public class AnimateUtil {

    /**
     * Scale for a cell at rest. The cell helpers zoom between this and the factors below, always
     * about the view's centre, which PIVOT_POINT sets.
     */
    public static final float NORMAL_FACTOR = 1f;
    static final float SCALED_FACTOR = 1.2f;
    static final float VOD_GRID_SCALED_FACTOR = 1.1F;
    /**
     * Minimum gap in milliseconds between drag animations in PlayFullTouchListener, and also each
     * drag animation's length. Three times this value is the spring-back time.
     */
    public static final int ANIMATION_DELAY = 40;
    static final long ANIMATION_DURATION = 200;
    static final float PIVOT_POINT = 0.5f;
    private static final int LOGO_ANIMATION_DURATION = 500;

    /**
     * Toggles a text view's height. A view at zero height grows to its full text height, and any
     * other view shrinks to zero.
     */
    public static void animateTextShowing(final ExternalFontTextView tv) {
        float collapsedScale;
        float animScaleParam2;
        final int heightParam2;

        // Zero height means collapsed, so the target is lines times line height plus 3 px, and the
        // tween goes 0 to 1. For 3 lines of 20 px that gives 63 px. Otherwise the tween goes from
        // 1 to 0 of the current height plus 3.
        if (tv.getHeight() == 0) {
            collapsedScale = 0;
            animScaleParam2 = 1;
            heightParam2 = (int) (tv.getLineCount() * tv.getLineHeight() + 3);
        } else {
            collapsedScale = 1;
            animScaleParam2 = 0;
            heightParam2 = tv.getHeight() + 3;
        }
        final ValueAnimator anim = ValueAnimator.ofFloat(collapsedScale, animScaleParam2);
        anim.addUpdateListener(valueAnimator -> {
            // The cast requires the view to sit directly in a ConstraintLayout, or a
            // ClassCastException is thrown on the first frame.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tv.getLayoutParams();
            float animScale = (float) valueAnimator.getAnimatedValue();

            layoutParams.height = (int) (heightParam2 * animScale);
            tv.setLayoutParams(layoutParams);
            tv.invalidate();
        });
        anim.setDuration(ANIMATION_DURATION).start();
    }

    /**
     * Waits for the view's first measured height, then animates from the given height with a
     * bounce.
     */
    public static void animateExpandedTextShowing(final View view, final int height) {
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Returning false skips this frame. While the height is still zero, the listener
                // stays and tries again on the next pre-draw.
                final int initialHeight = view.getHeight();
                if (initialHeight == 0) {
                    return false;
                }

                // Keyframes overshoot to 110% and dip to 95% before settling. For an initial 200
                // px that is height, then 220, 190, 200.
                ValueAnimator anim = ValueAnimator.ofInt(height, (int) (initialHeight * 1.1), (int) (initialHeight * 0.95), initialHeight);
                anim.setInterpolator(new AccelerateDecelerateInterpolator());
                anim.addUpdateListener(valueAnimator -> {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    layoutParams.height = (Integer) valueAnimator.getAnimatedValue();
                    view.setLayoutParams(layoutParams);
                });
                anim.setDuration(250).start();

                // Removed after starting the animation so it runs only once. Returning false drops
                // the frame drawn at the old size.
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }

    /**
     * Tweens a height between two values with an overshoot, and the caller's listener follows the
     * run. The view must be laid out in a LinearLayout for the cast to succeed.
     */
    public static void runSpaceAnimation(int fromValue, int toValue, final View view, Animator.AnimatorListener listener) {
        ValueAnimator anim = ValueAnimator.ofInt(fromValue, toValue);
        anim.addUpdateListener(valueAnimator -> {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            int val = (Integer) valueAnimator.getAnimatedValue();

            layoutParams.height = val;
            view.setLayoutParams(layoutParams);
            view.invalidate();
        });
        anim.addListener(listener);
        anim.setInterpolator(new OvershootInterpolator());
        anim.setDuration(LOGO_ANIMATION_DURATION).start();
    }

    /**
     * Scales both axes together from fromScale to toScale, with an overshoot past the end value
     * before it settles.
     */
    public static void runLogoAnimation(float fromScale, float toScale, final View view) {
        ValueAnimator anim = ValueAnimator.ofFloat(fromScale, toScale);
        anim.addUpdateListener(valueAnimator -> {
            view.setScaleX((float) valueAnimator.getAnimatedValue());
            view.setScaleY((float) valueAnimator.getAnimatedValue());
        });
        anim.setInterpolator(new OvershootInterpolator());
        anim.setDuration(LOGO_ANIMATION_DURATION).start();
    }

    /**
     * The X end scale is divided by multiplier, so a multiplier of 2 ends at 0.6 wide and 1.2
     * tall.
     */
    public static void animateEpgCellIn(final View target, float multiplier) {
        ScaleAnimation scale = new ScaleAnimation(
                NORMAL_FACTOR, NORMAL_FACTOR / multiplier * SCALED_FACTOR,
                NORMAL_FACTOR, SCALED_FACTOR,
                Animation.RELATIVE_TO_SELF, PIVOT_POINT,
                Animation.RELATIVE_TO_SELF, PIVOT_POINT
        );
        scale.setInterpolator(new LinearInterpolator());
        scale.setDuration(ANIMATION_DURATION);
        scale.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A tween Animation does not keep its end state by default. Setting the view's own
                // scale afterwards holds the zoom, and posting runs it on the view's queue after
                // this callback returns.
                target.post(() -> {
                    target.setScaleX(SCALED_FACTOR);
                    target.setScaleY(SCALED_FACTOR);
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        target.startAnimation(scale);

    }


    /**
     * Scales from SCALED_FACTOR back to NORMAL_FACTOR around the centre over ANIMATION_DURATION.
     */
    public static void animateEpgCellOut(View target) {
        ScaleAnimation scale = new ScaleAnimation(
                SCALED_FACTOR, NORMAL_FACTOR,
                SCALED_FACTOR, NORMAL_FACTOR,
                Animation.RELATIVE_TO_SELF, PIVOT_POINT,
                Animation.RELATIVE_TO_SELF, PIVOT_POINT
        );
        scale.setInterpolator(new LinearInterpolator());
        scale.setDuration(ANIMATION_DURATION);
        target.startAnimation(scale);
    }

    /**
     * Zooms a list cell to SCALED_FACTOR, and when the tween ends the view's own scale takes the
     * same value so the zoom is kept.
     */
    public static void animateVodListCellIn(final View target) {
        ScaleAnimation scale = new ScaleAnimation(
                NORMAL_FACTOR, SCALED_FACTOR,
                NORMAL_FACTOR, SCALED_FACTOR,
                Animation.RELATIVE_TO_SELF, PIVOT_POINT,
                Animation.RELATIVE_TO_SELF, PIVOT_POINT
        );
        scale.setInterpolator(new LinearInterpolator());
        scale.setDuration(ANIMATION_DURATION);
        scale.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                target.post(() -> {
                    target.setScaleX(SCALED_FACTOR);
                    target.setScaleY(SCALED_FACTOR);
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        target.startAnimation(scale);

    }


    /**
     * The tween is applied on top of the view's own scale of 1.2. Going from 1 to 1/1.2 therefore
     * brings the visible size from 1.2 down to 1.0, and the view scale is reset to 1 at the end.
     */
    public static void animateVodListCellOut(final View target) {
        ScaleAnimation scale = new ScaleAnimation(
                NORMAL_FACTOR, NORMAL_FACTOR / SCALED_FACTOR,
                NORMAL_FACTOR, NORMAL_FACTOR / SCALED_FACTOR,
                Animation.RELATIVE_TO_SELF, PIVOT_POINT,
                Animation.RELATIVE_TO_SELF, PIVOT_POINT
        );
        scale.setInterpolator(new LinearInterpolator());
        scale.setDuration(ANIMATION_DURATION);
        scale.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                target.post(() -> {
                    target.setScaleX(NORMAL_FACTOR);
                    target.setScaleY(NORMAL_FACTOR);
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        target.startAnimation(scale);
    }

    /**
     * The whole setup is posted to the view's queue, so the animation is built and started after
     * the current message finishes, and the view's scale then holds VOD_GRID_SCALED_FACTOR.
     */
    public static void animateVodGridCellIn(final View target) {
        target.post(() -> {
            ScaleAnimation scaleAnimation = new ScaleAnimation(
                    NORMAL_FACTOR, VOD_GRID_SCALED_FACTOR,
                    NORMAL_FACTOR, VOD_GRID_SCALED_FACTOR,
                    Animation.RELATIVE_TO_SELF, PIVOT_POINT,
                    Animation.RELATIVE_TO_SELF, PIVOT_POINT
            );

            scaleAnimation.setInterpolator(new LinearInterpolator());
            scaleAnimation.setDuration(ANIMATION_DURATION);
            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    target.post(() -> {
                        target.setScaleX(VOD_GRID_SCALED_FACTOR);
                        target.setScaleY(VOD_GRID_SCALED_FACTOR);
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            target.startAnimation(scaleAnimation);
        });
    }

    /**
     * Posted like the grid zoom-in. After the tween the view's own scale goes back to
     * NORMAL_FACTOR.
     */
    public static void animateVodGridCellOut(final View target) {
        target.post(() -> {
            ScaleAnimation scaleAnimation = new ScaleAnimation(
                    VOD_GRID_SCALED_FACTOR, NORMAL_FACTOR,
                    VOD_GRID_SCALED_FACTOR, NORMAL_FACTOR,
                    Animation.RELATIVE_TO_SELF, PIVOT_POINT,
                    Animation.RELATIVE_TO_SELF, PIVOT_POINT
            );

            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    target.post(() -> {
                        target.setScaleX(NORMAL_FACTOR);
                        target.setScaleY(NORMAL_FACTOR);
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            scaleAnimation.setInterpolator(new LinearInterpolator());
            scaleAnimation.setDuration(ANIMATION_DURATION);
            target.startAnimation(scaleAnimation);
        });
    }

    /**
     * Drag handler for a button that can be swiped left or right. Each touch stores the touched
     * view, so one listener can serve one button at a time.
     */
    public static class PlayFullTouchListener implements View.OnTouchListener {
        protected static final float BTN_ALPHA_MOVE = 0.4f;
        /**
         * Dims the button to BTN_ALPHA_MOVE when each drag animation starts. The compare skips
         * setAlpha when it is already at that value.
         */
        Animator.AnimatorListener playPauseBtnMoveAnimListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                if (playFullscreen != null && Float.compare(playFullscreen.getAlpha(), BTN_ALPHA_MOVE) != 0) {
                    playFullscreen.setAlpha(BTN_ALPHA_MOVE);
                }

            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        };
        /**
         * Restores full opacity once the spring-back to zero ends.
         */
        Animator.AnimatorListener playPauseBtnTurnBackListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (playFullscreen != null) {
                    playFullscreen.setAlpha(1);
                }

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        };
        private View playFullscreen;
        PlayBtnMoveController playBtnMoveController;
        PlayBtnMoveListener playBtnMoveListener;
        /**
         * Set once the drag passes the threshold and kept until the next ACTION_DOWN, so later
         * small moves keep dragging.
         */
        private boolean isThresholdOvercome;
        private float startX;
        private long lastAnimationStartTime;

        public PlayFullTouchListener(PlayBtnMoveListener playBtnMoveListener, PlayBtnMoveController playBtnMoveController) {
            this.playBtnMoveListener = playBtnMoveListener;
            this.playBtnMoveController = playBtnMoveController;
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            playFullscreen = view;

            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Returns false so the view still gets the down event and can treat the touch
                    // as a click.
                    startX = motionEvent.getX();
                    isThresholdOvercome = false;
                    return false;
                case MotionEvent.ACTION_MOVE:
                    // Threshold is a sixth of the width in integer division. A 120 px button must
                    // move 20 px before dragging starts.
                    if (isThresholdOvercome || Math.abs(motionEvent.getX() - startX) >= playFullscreen.getWidth() / 6) {

                        isThresholdOvercome = true;
                        // Starts a new animation only if more than ANIMATION_DELAY ms have passed
                        // since the last one. Moves in between are dropped.
                        boolean isAnimIterval = (System.currentTimeMillis() - lastAnimationStartTime) > ANIMATION_DELAY;

                        if (isAnimIterval) {
                            lastAnimationStartTime = System.currentTimeMillis();

                            // The target translation centres the button under the finger, because
                            // event X is relative to the view. With translation 0, width 120 and x
                            // 100 the target is 40. A blocked direction consumes the move without
                            // moving the button.
                            if (!playBtnMoveController.couldMoveLeft() &&
                                    playFullscreen.getTranslationX() + motionEvent.getX() - playFullscreen.getWidth() / 2 <= 0) {
                                return true;
                            }
                            if (!playBtnMoveController.couldMoveRight() &&
                                    playFullscreen.getTranslationX() + motionEvent.getX() - playFullscreen.getWidth() / 2 >= 0) {
                                return true;
                            }
                            // Animates only while the target stays within one width of the rest
                            // position.
                            if (Math.abs(playFullscreen.getTranslationX() + motionEvent.getX() - +playFullscreen.getWidth() / 2) < playFullscreen.getWidth()) {
                                playFullscreen.animate()
                                        .translationX(playFullscreen.getTranslationX() + motionEvent.getX() - playFullscreen.getWidth() / 2)
                                        .setListener(playPauseBtnMoveAnimListener)
                                        .setDuration(ANIMATION_DELAY)
                                        .start();
                            }
                        }
                    } else {
                        // Movement below the threshold is consumed
                        return true;
                    }
                    return false;
                case MotionEvent.ACTION_CANCEL:
                    playFullscreen.animate()
                            .translationX(0)
                            .setDuration(3 * ANIMATION_DELAY)
                            .setListener(playPauseBtnTurnBackListener)
                            .start();
                    return false;
                case MotionEvent.ACTION_UP:
                    // Springs the button back to zero over 3 × ANIMATION_DELAY ms.
                    playFullscreen.animate()
                            .translationX(0)
                            .setDuration(3 * ANIMATION_DELAY)
                            .setListener(playPauseBtnTurnBackListener)
                            .start();

                    // The checks read the translation at release, the start value of the
                    // spring-back. For a 120 px button, more than 60 px right calls onMoveRight
                    // and more than 60 px left calls onMoveLeft.
                    if (Math.abs(playFullscreen.getTranslationX()) > playFullscreen.getWidth() * 0.5) {
                        if (playFullscreen.getTranslationX() > 0) {
                            if (playBtnMoveListener != null) {
                                playBtnMoveListener.onMoveRight();
                            }
                        } else {
                            if (playBtnMoveListener != null) {
                                playBtnMoveListener.onMoveLeft();
                            }
                        }
                    }
                    // A drag of more than a tenth of the width, 12 px for 120 px, consumes the
                    // event, so the view does not handle the release as a click.
                    if (Math.abs(playFullscreen.getTranslationX()) > playFullscreen.getWidth() / 10) {
                        return true;
                    }
                    return false;
            }

            return false;
        }
    }

    /**
     * Asked during each throttled drag step whether the button may move toward each side. A false
     * answer stops motion in that direction.
     */
    public interface PlayBtnMoveController {
        boolean couldMoveLeft();

        boolean couldMoveRight();
    }

    /**
     * Told on release when the button was dragged past half its width toward one side.
     */
    public interface PlayBtnMoveListener {
        void onMoveLeft();

        void onMoveRight();
    }
}
