/*
 * Draws a small underline cursor beneath one of three radio buttons and slides it horizontally to
 * whichever button is chosen. The constructor creates the cursor, adds it to reactLayout, colours
 * it, and places it under the left button after the first layout pass. Each click method hands its
 * button to moveCursor, which animates the cursor's X position over 250 ms.
 */
package com.selsatia.golive.fragment.search;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.ui.externalfont.ExternalFontRadioButton;

class SearchCursorSwitcher {

    private ExternalFontRadioButton centerBtn;
    private ExternalFontRadioButton leftBtn;
    private ExternalFontRadioButton rightBtn;
    private View cursor;

    SearchCursorSwitcher(RadioGroup taskList, LinearLayout reactLayout) {
        leftBtn = taskList.findViewById(R.id.rbtn_search_left);
        centerBtn = taskList.findViewById(R.id.rbtn_search_center);
        rightBtn = taskList.findViewById(R.id.rbtn_search_right);

        Context c = taskList.getContext();

        cursor = new View(c);
        // The size is given in dp: 20 by 2. At density 2.0 that is 40 by 4 pixels.
        float density = c.getResources().getDisplayMetrics().density;
        cursor.setLayoutParams(new RadioGroup.LayoutParams((int) (density * 20), (int) (density * 2)));
        reactLayout.addView(cursor);

        // Place the cursor under the left button once the layout has been measured
        cursor.post(() -> {
            final int[] location = new int[2];
            leftBtn.getLocationOnScreen(location);
            // The top edge is placed at the button's bottom edge, so the cursor sits directly
            // below it.
            float y = location[1] + leftBtn.getHeight();
            cursor.setY(y);
            float x = location[0] + leftBtn.getWidth() / 2f - cursor.getWidth() / 2f;
            cursor.setX(x);
        });

        cursor.setBackgroundColor(Settings.getInstance(taskList.getContext()).getRemoteResources()
                .getSecondaryColor());
    }

    void onLeftButtonClick() {
        moveCursor(leftBtn);
    }


    void onCenterButtonClick() {
        moveCursor(centerBtn);
    }


    void onRightButtonClick() {
        moveCursor(rightBtn);
    }


    private void moveCursor(ExternalFontRadioButton btn) {
        final int[] location = new int[2];
        btn.getLocationOnScreen(location);

        // Centres the cursor under the button. For example, a button at screen x 100 that is 200
        // px wide, with a 40 px cursor, gives 100 + 100 - 20 = 180.
        float cursorTo = location[0] + btn.getWidth() / 2f;
        cursorTo -= cursor.getWidth() / 2f;

        // The animation starts from the cursor's current X, so a new click slides on from wherever
        // the cursor is now.
        ObjectAnimator animator = ObjectAnimator.ofFloat(cursor, View.X, cursor.getX(), cursorTo);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(250L);
        animator.start();
    }

}
