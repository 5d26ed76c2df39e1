// Stand-in for the ResideMenu library (not served here): only the members this app calls.
package com.special.residemenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Side menu that wraps the activity's view inside the decor view. Closed, it shows the activity;
 * open, it shows the background and the menu column of one direction instead. The header (menu
 * button and title) stays on top in both states. A horizontal swipe outside the ignored views
 * opens or closes it.
 */
public class ResideMenu extends FrameLayout {

    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;

    public interface OnMenuListener {
        void openMenu();

        void closeMenu();
    }

    private final FrameLayout menuContainer;
    private final ImageView ivBackground;
    private final View shadow;
    private final LinearLayout header;
    private final ImageView btnMenu;
    private final TextView tvHeaderTitle;
    private final LinearLayout[] columns = new LinearLayout[2];
    private final boolean[] swipeDisabled = new boolean[2];
    // Keyed by direction * 100 + group.
    private final SparseArray<LinearLayout> groupViews = new SparseArray<>();
    private final SparseArray<List<ResideMenuItem>> groupItems = new SparseArray<>();
    private final List<View> ignoredViews = new ArrayList<>();
    private final int touchSlop;

    private View viewActivity;
    private OnMenuListener menuListener;
    private boolean opened;
    private float downX;
    private float downY;
    private boolean swiped;
    private boolean ignoreSwipe;

    public ResideMenu(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        menuContainer = new FrameLayout(context);
        menuContainer.setVisibility(INVISIBLE);
        addView(menuContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        ivBackground = new ImageView(context);
        // The app finds the background by its own id name.
        int backgroundId = getResources().getIdentifier("iv_background", "id", context.getPackageName());
        if (backgroundId != 0) {
            ivBackground.setId(backgroundId);
        }
        menuContainer.addView(ivBackground, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        shadow = new View(context);
        shadow.setBackgroundColor(0x66000000);
        menuContainer.addView(shadow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout menuLayout = new LinearLayout(context);
        menuLayout.setOrientation(LinearLayout.VERTICAL);
        menuContainer.addView(menuLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        btnMenu = new ImageView(context);
        btnMenu.setImageResource(android.R.drawable.ic_menu_sort_by_size);
        int padding = dp(12);
        btnMenu.setPadding(padding, padding, padding, padding);
        header.addView(btnMenu, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        tvHeaderTitle = new TextView(context);
        tvHeaderTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        header.addView(tvHeaderTitle, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        FrameLayout body = new FrameLayout(context);
        LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f);
        // Below the header, which sits over the top of this layout.
        bodyParams.topMargin = dp(56);
        menuLayout.addView(body, bodyParams);
        for (int direction = DIRECTION_LEFT; direction <= DIRECTION_RIGHT; direction++) {
            // Each column here is a plain LinearLayout that does not scroll when its items
            // overflow, whereas ResideMenu puts each side's items in a ScrollView.
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            // Groups after the first sit at the bottom, below this spacer.
            column.addView(new View(context), new LinearLayout.LayoutParams(0, 0, 1f));
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                    direction == DIRECTION_LEFT ? Gravity.START : Gravity.END);
            body.addView(column, params);
            columns[direction] = column;
        }
    }

    /**
     * Moves the activity's view from the decor view into this layout, and puts this layout in its
     * place.
     */
    public void attachToActivity(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        viewActivity = decorView.getChildAt(0);
        decorView.removeViewAt(0);
        addView(viewActivity, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        header.bringToFront();
        decorView.addView(this, 0, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getViewActivity() {
        return viewActivity;
    }

    public void setBackground(int imageResource) {
        ivBackground.setImageResource(imageResource);
    }

    public void setShadowVisible(boolean isVisible) {
        shadow.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setHeaderVisibility(int visibility) {
        header.setVisibility(visibility);
    }

    public void setMenuHeaderTitle(String title) {
        tvHeaderTitle.setText(title);
    }

    /**
     * Lines the header title up horizontally with the given view, as laid out now.
     */
    public void setMenuHeaderTitleMargins(View view) {
        if (view == null) {
            return;
        }
        int[] target = new int[2];
        int[] origin = new int[2];
        view.getLocationOnScreen(target);
        header.getLocationOnScreen(origin);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvHeaderTitle.getLayoutParams();
        params.leftMargin = Math.max(0, target[0] - origin[0] - btnMenu.getWidth());
        tvHeaderTitle.setLayoutParams(params);
    }

    public void setOnMenuBtnClickListener(OnClickListener listener) {
        btnMenu.setOnClickListener(listener);
    }

    public void setMenuListener(OnMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    public void setSwipeDirectionDisable(int direction) {
        swipeDisabled[direction] = true;
    }

    public void addMenuItem(ResideMenuItem menuItem, int direction, int group) {
        int key = direction * 100 + group;
        LinearLayout groupView = groupViews.get(key);
        if (groupView == null) {
            groupView = new LinearLayout(getContext());
            groupView.setOrientation(LinearLayout.VERTICAL);
            LinearLayout column = columns[direction];
            column.addView(groupView, group == 0 ? 0 : column.getChildCount());
            groupViews.put(key, groupView);
            groupItems.put(key, new ArrayList<>());
        }
        groupView.addView(menuItem);
        groupItems.get(key).add(menuItem);
    }

    public List<ResideMenuItem> getMenuItems(int direction, int group) {
        List<ResideMenuItem> items = groupItems.get(direction * 100 + group);
        return items != null ? items : Collections.emptyList();
    }

    public void setEnabledMenuItems(boolean enabled) {
        for (int i = 0; i < groupItems.size(); i++) {
            for (ResideMenuItem item : groupItems.valueAt(i)) {
                item.setEnabled(enabled);
            }
        }
    }

    public void addIgnoredView(View view) {
        ignoredViews.add(view);
    }

    public void removeIgnoredView(View view) {
        ignoredViews.remove(view);
    }

    public boolean isOpened() {
        return opened;
    }

    /**
     * Opening is instant here: the activity view is hidden, not animated. ResideMenu instead
     * scales the activity view down and slides it aside, so it stays partly visible beside the
     * menu, and a tap on it closes the menu.
     */
    public void openMenu(int direction) {
        columns[direction].setVisibility(VISIBLE);
        columns[1 - direction].setVisibility(GONE);
        menuContainer.setVisibility(VISIBLE);
        if (viewActivity != null) {
            viewActivity.setVisibility(INVISIBLE);
        }
        columns[direction].requestFocus();
        if (!opened) {
            opened = true;
            if (menuListener != null) {
                menuListener.openMenu();
            }
        }
    }

    /**
     * Closing is also instant here, with no animation back to full size as in ResideMenu.
     */
    public void closeMenu() {
        if (!opened) {
            return;
        }
        opened = false;
        menuContainer.setVisibility(INVISIBLE);
        if (viewActivity != null) {
            viewActivity.setVisibility(VISIBLE);
        }
        if (menuListener != null) {
            menuListener.closeMenu();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                swiped = false;
                ignoreSwipe = isInIgnoredView(event);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // A swipe here opens or closes the menu in one step once it passes the touch slop.
                // ResideMenu instead scales the activity view along with the finger and decides on
                // release whether to open or close.
                if (!swiped && !ignoreSwipe && Math.abs(dx) > touchSlop && Math.abs(dx) > 2 * Math.abs(dy)) {
                    swiped = onSwipe(dx > 0);
                    if (swiped) {
                        // The children lose the gesture that became a swipe.
                        MotionEvent cancel = MotionEvent.obtain(event);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                break;
            default:
                break;
        }
        return swiped || super.dispatchTouchEvent(event);
    }

    /**
     * A swipe to the right opens the left menu or closes the right one, and the reverse.
     */
    private boolean onSwipe(boolean toRight) {
        if (opened) {
            boolean leftOpen = columns[DIRECTION_LEFT].getVisibility() == VISIBLE;
            if (leftOpen != toRight) {
                closeMenu();
                return true;
            }
            return false;
        }
        int direction = toRight ? DIRECTION_LEFT : DIRECTION_RIGHT;
        if (swipeDisabled[direction] || columns[direction].getChildCount() <= 1) {
            return false;
        }
        openMenu(direction);
        return true;
    }

    private boolean isInIgnoredView(MotionEvent event) {
        Rect rect = new Rect();
        for (View view : ignoredViews) {
            if (view.getGlobalVisibleRect(rect) && rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                return true;
            }
        }
        return false;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
