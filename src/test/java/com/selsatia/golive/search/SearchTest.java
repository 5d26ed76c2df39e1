package com.selsatia.golive.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;


import com.selsatia.golive.R;
import com.selsatia.golive.ui.fragment.vod.iteminfo.movie.MovieItemInfoFragment;
import com.selsatia.golive.ui.fragment.vod.iteminfo.series.TvSeriesFragment;

import host.Host;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

public class SearchTest extends com.selsatia.golive.settings.FreshStartTest {

    @Test
    public void searchFromTheGuideFindsProgrammesPageByPageThenFilmsAndSeriesThatOpenTheirScreens() throws Exception {
        logIn();
        assertTrue(Host.waitFor("News 24", TIMEOUT_MS));
        Host.click(R.id.search_button);
        assertTrue(Host.runUntil(() -> Host.view(R.id.selsatia_search_field) != null, TIMEOUT_MS));

        // An empty query sends nothing and asks for more characters.
        search("");
        assertTrue(Host.waitFor("Type at least 2 characters to search", TIMEOUT_MS));

        // Programmes (the first tab): pages of 10, the next one when the list's end comes into view.
        search("or");
        assertTrue(Host.runUntil(() -> rows() >= 10, 3 * TIMEOUT_MS));
        assertTrue(Host.runUntil(() -> {
            ListView list = (ListView) Host.view(R.id.search_list);
            list.setSelection(list.getCount() - 1);
            return rows() > 10;
        }, TIMEOUT_MS));

        // Each tab's answer is seen before the next tab is chosen, as a user sees the results first.
        search("harbour");
        waitForAnswer("harbour");
        Host.click(R.id.rbtn_movies);
        assertTrue(Host.waitFor("Steel Harbour", TIMEOUT_MS));
        Host.tap("Steel Harbour");
        assertOpens(MovieItemInfoFragment.class);

        waitForAnswer("harbour");
        Host.click(R.id.rbtn_series);
        assertTrue(Host.waitFor("Harbour Police", TIMEOUT_MS));
        Host.tap("Harbour Police");
        assertOpens(TvSeriesFragment.class);
    }

    /** Types the query and presses the keyboard's search key. */
    private static void search(String query) {
        Host.onMain(() -> {
            ViewGroup field = (ViewGroup) Host.view(R.id.selsatia_search_field);
            for (int i = 0; i < field.getChildCount(); i++) {
                View child = field.getChildAt(i);
                if (child instanceof EditText) {
                    ((EditText) child).setText(query);
                    // The keyboard sends the action id that the field hands it.
                    EditorInfo editorInfo = new EditorInfo();
                    child.onCreateInputConnection(editorInfo).performEditorAction(editorInfo.actionId);
                }
            }
            return null;
        });
    }

    /** Waits until the list's description tells the count of results for the query. */
    private static void waitForAnswer(String query) {
        assertTrue(Host.runUntil(() -> Host.texts().stream()
                .anyMatch(text -> text.endsWith(" results for \"" + query + "\"")), TIMEOUT_MS));
    }

    /** The result rows in the list (the progress footer left out). */
    private static int rows() {
        return Host.onMain(() -> {
            ListView list = (ListView) Host.view(R.id.search_list);
            return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
        });
    }

    private static void assertOpens(Class<?> screen) {
        assertTrue(Host.runUntil(Host::startedActivityPending, TIMEOUT_MS));
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), next.getStringExtra("KEY_EXTRAS_FRAGMENT_NAME"));
    }
}
