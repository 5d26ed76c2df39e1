/*
 * Draws a thin coloured underline under the selected one of three radio buttons and keeps it lined
 * up as the selection changes or the strip scrolls. The constructor picks the starting button and
 * adds the cursor view to the root layout. initView then sizes and places the cursor once layout
 * has run. The click handlers record the new button and animate the cursor's position and width
 * together. initScrollListener stores the scroll view that the scroll listener reads, then shifts
 * the cursor by each scroll delta.
 */
package com.selsatia.golive.ui.fragment.search;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.ui.customview.externalfont.ExternalFontRadioButton;
import com.selsatia.golive.utils.Log;

class SearchCursorSwitcher {

    private static final String TAG = "SearchCursorSwitcher";

    /**
     * Button the cursor sits under; setCurrentView leaves it unset when none of the three buttons
     * is visible.
     */
    private View currentView;
    private final ExternalFontRadioButton btnEpg;
    private final ExternalFontRadioButton btnMovie;
    private final ExternalFontRadioButton btnSeries;
    private final View cursor;
    private final LinearLayout root;
    private HorizontalScrollView scrollView;

    /**
     * Last horizontal offset seen by the scroll listener, starting at 0, so the first delta is
     * measured from an unscrolled strip.
     */
    private int lastScrollX;


    SearchCursorSwitcher(RadioGroup group, LinearLayout root) {
        btnEpg = group.findViewById(R.id.rbtn_epg);
        btnMovie = group.findViewById(R.id.rbtn_movies);
        btnSeries = group.findViewById(R.id.rbtn_series);
        this.root = root;

        // Visibility is checked in the order EPG, series, movie, so the first visible button in
        // that order becomes the starting target.
        setCurrentView();

        Context context = root.getContext();
        cursor = new View(context);

        float scale = context.getResources().getDisplayMetrics().density;
        // The 100 px width is replaced in initView; the height is 2 dp in pixels, e.g. density 3
        // gives 6 px.
        cursor.setLayoutParams(new LinearLayout.LayoutParams(100, (int) (scale * 2)));
        root.addView(cursor);
        cursor.setBackgroundColor(Settings.getInstance(group.getContext()).getRemoteResources().getSecondaryColor());
    }

    void initView() {
        // Posting defers the work until after layout, so getWidth returns the real button width
        // instead of 0.
        currentView.post(() -> {
            float scale = currentView.getContext().getResources().getDisplayMetrics().density;

            Log.d(TAG, "btn width = " + currentView.getWidth());

            cursor.setLayoutParams(new LinearLayout.LayoutParams(currentView.getWidth(), (int) (scale * 2)));

            // A second post waits for the new layout params to take effect, so cursor.getHeight
            // and getWidth reflect them.
            cursor.post(() -> {
                int[] location = new int[2];
                int[] location2 = new int[2];

                currentView.getLocationOnScreen(location);
                root.getLocationOnScreen(location2);

                // Puts the cursor's bottom on the button's bottom: a button 40 px below the root's
                // top, 48 px tall, with a 6 px cursor gives y = 82.
                float y = location[1] - location2[1] + currentView.getHeight() - cursor.getHeight();
                cursor.setY(y);

                // The cursor is now as wide as the button, so the two half-width terms cancel and
                // x is the button's left edge on screen.
                float x = location[0] + currentView.getWidth() / 2f - cursor.getWidth() / 2f;
                cursor.setTranslationX(x);
            });
        });
    }


    void onEpgBtnClick() {
        currentView = btnEpg;
        moveCursor(btnEpg);
    }

    void onMovieBtnClick() {
        currentView = btnMovie;
        moveCursor(btnMovie);
    }

    void onSeriesBtnClick() {
        currentView = btnSeries;
        moveCursor(btnSeries);
    }

    private void setCurrentView() {
        if (btnEpg.getVisibility() == View.VISIBLE) {
            currentView = btnEpg;
        } else if(btnSeries.getVisibility() == View.VISIBLE) {
            currentView = btnSeries;
        } else if (btnMovie.getVisibility() == View.VISIBLE) {
            currentView = btnMovie;
        }
    }

    private void moveCursor(ExternalFontRadioButton view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        // getWidth and getMeasuredWidth normally agree after layout, so x works out to the
        // target's left edge on screen.
        float x = ((float) location[0]) + ((float) view.getWidth()) / 2f - ((float) view.getMeasuredWidth()) / 2f;

        ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(cursor, View.TRANSLATION_X, cursor.getX(), x);

        // Rewrites the layout width on each frame, so the cursor grows or shrinks to the target
        // button's width while it slides.
        ValueAnimator widthAnimator = ValueAnimator.ofInt(cursor.getMeasuredWidth(),
                view.getMeasuredWidth());
        widthAnimator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            LinearLayout.LayoutParams layoutParams =
                    (LinearLayout.LayoutParams) cursor.getLayoutParams();
            layoutParams.width = value;
            cursor.setLayoutParams(layoutParams);
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translateAnimator, widthAnimator);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.setDuration(250);
        animatorSet.start();
    }

    void initScrollListener(HorizontalScrollView scrollView) {
        this.scrollView = scrollView;
        scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        // Removing before adding keeps the listener from being registered twice on the same
        // observer when the view is reattached.
        scrollView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
                v.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
            }
        });
    }

    private final ViewTreeObserver.OnScrollChangedListener scrollListener =
            new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            int scrollX = scrollView.getScrollX(); //for horizontalScrollView
            Log.d(TAG, "scrollX=" + scrollX);

            // Scrolling from 0 to 30 gives dx 30, so the cursor moves 30 px left and stays under
            // the button that moved with the content.
            int dx = scrollX - lastScrollX;
            float width = cursor.getTranslationX();

            cursor.setTranslationX(width - dx);

            lastScrollX = scrollX;
        }
    };
}
