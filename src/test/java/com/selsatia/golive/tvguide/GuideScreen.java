package com.selsatia.golive.tvguide;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.selsatia.golive.R;
import com.selsatia.golive.ui.customview.epg.EpgLiveLine;

import host.Host;

import java.util.ArrayList;
import java.util.List;

/** What the tests of the TV guide read and do on its grid, as a user would. */
final class GuideScreen {
    static final long TIMEOUT_MS = 10000;

    private GuideScreen() {
    }

    /** Opens the TV guide from the side menu of the main screen and waits for its programme cells. */
    static void open(android.app.Activity main) {
        Host.onMain(() -> {
            ((com.selsatia.golive.ui.activity.GuideActivity) main).getMenuManager().openMenu();
            return null;
        });
        // A tap on the menu row (its id is the item's ordinal).
        Host.click(com.selsatia.golive.utils.MenuManager.MenuItem.TV_GUIDE.ordinal());
        if (!Host.runUntil(() -> !cells(R.id.program_wrap).isEmpty() && liveLine() != null, TIMEOUT_MS)) {
            throw new AssertionError("The TV guide shows no programmes: " + Host.texts());
        }
    }

    static EpgLiveLine liveLine() {
        List<View> found = new ArrayList<>();
        collect(Host.view(R.id.epg_frame_layout), v -> v instanceof EpgLiveLine, found);
        return found.isEmpty() ? null : (EpgLiveLine) found.get(0);
    }

    /** The channel rows that the grid shows. */
    static int channelRows() {
        return Host.onMain(() -> {
            List<View> found = new ArrayList<>();
            collect(Host.view(R.id.epg_frame_layout), v -> v.getId() == R.id.epg_item_channel_logo && v.isShown(), found);
            return found.size();
        });
    }

    /** Taps the row of a list (a popup menu's) that shows the text. */
    static void tapRow(String text) {
        Host.onMain(() -> {
            List<View> roots = new ArrayList<>();
            for (String name : android.view.WindowManagerGlobal.getInstance().getViewRootNames()) {
                roots.add(android.view.WindowManagerGlobal.getInstance().getRootView(name));
            }
            for (View root : roots) {
                List<View> found = new ArrayList<>();
                collect(root, v -> v instanceof android.widget.TextView
                        && text.equals(((android.widget.TextView) v).getText().toString()), found);
                for (View row : found) {
                    while (row.getParent() instanceof View && !(row.getParent() instanceof android.widget.AdapterView)) {
                        row = (View) row.getParent();
                    }
                    if (row.getParent() instanceof android.widget.AdapterView) {
                        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
                        int position = list.getPositionForView(row);
                        return list.performItemClick(row, position, list.getItemIdAtPosition(position));
                    }
                }
            }
            throw new AssertionError("No list row shows " + text);
        });
    }

    static List<View> cells(int id) {
        List<View> found = new ArrayList<>();
        View frame = Host.view(R.id.epg_frame_layout);
        if (frame != null) {
            collect(frame, v -> v.getId() == id && v.isShown() && v.findViewById(R.id.epg_item_program_title) != null, found);
        }
        return found;
    }

    /** A programme cell of the first row that ends before the live line (past) or starts after it (future). */
    static View cell(boolean past) {
        return Host.onMain(() -> {
            int[] line = new int[2];
            liveLine().getLocationOnScreen(line);
            View best = null;
            int bestTop = Integer.MAX_VALUE;
            for (View cell : cells(R.id.program_wrap)) {
                int[] at = new int[2];
                cell.getLocationOnScreen(at);
                boolean fits = past ? at[0] + cell.getWidth() < line[0] : at[0] > line[0];
                if (fits && at[1] < bestTop) {
                    best = cell;
                    bestTop = at[1];
                }
            }
            return best;
        });
    }

    static String title(View cell) {
        return Host.onMain(() -> ((android.widget.TextView) cell.findViewById(R.id.epg_item_program_title)).getText().toString());
    }

    /** Holds a finger on the cell until the long press fires, then lifts it. */
    static void longPress(View cell, String expectedText) {
        long down = SystemClock.uptimeMillis();
        Host.onMain(() -> cell.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0)));
        // The long press is a delayed message: let the main looper's clock run past its timeout.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        boolean shown = Host.waitFor(expectedText, TIMEOUT_MS);
        Host.onMain(() -> cell.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0)));
        if (!shown) {
            throw new AssertionError("No \"" + expectedText + "\" after a long press: " + Host.texts());
        }
    }

    private static void collect(View view, java.util.function.Predicate<View> match, List<View> found) {
        if (view == null) {
            return;
        }
        if (match.test(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), match, found);
            }
        }
    }
}
