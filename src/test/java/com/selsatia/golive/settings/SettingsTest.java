/*
 * Runs the settings screens end to end after login: about and sign-out at the root, device removal
 * and the quality switch under General, password change, language and download options. The
 * navigation helpers build on each other: openSettings, then openGeneral, then openFromGeneral.
 * Each helper waits for a pending started activity before following it, because Robolectric
 * records started activities instead of showing them. Raw touch events open the swipe row, a
 * direct HTTP request checks the password outcome at the backend, and the toast shadow supplies
 * toast texts.
 */
package com.selsatia.golive.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;

import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.ui.activity.GuideActivity;
import com.selsatia.golive.ui.activity.login.LoginActivity;

import host.Host;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class SettingsTest extends FreshStartTest {

    /** Logs in and opens Settings from the side menu. */
    private GuideActivity openSettings() throws Exception {
        // Cast so that the side menu can be opened through the guide's menu manager.
        GuideActivity main = (GuideActivity) logIn();
        assertTrue(Host.waitFor("News 24", TIMEOUT_MS));
        Host.onMain(() -> {
            main.getMenuManager().openMenu();
            return null;
        });
        Host.tap("Settings");
        assertTrue(Host.waitFor("General", TIMEOUT_MS));
        return main;
    }

    /** Opens Settings, then General, and waits for the account's devices. */
    private void openGeneral() throws Exception {
        openSettings();
        Host.tap("General");
        assertTrue(Host.runUntil(Host::startedActivityPending, TIMEOUT_MS));
        Host.followStartedActivity();
        assertTrue(Host.waitFor("Living room box", TIMEOUT_MS));
    }

    /** Opens the screen that the General settings item with the text starts. */
    private Activity openFromGeneral(String item) throws Exception {
        openGeneral();
        Host.tap(item);
        assertTrue(Host.runUntil(Host::startedActivityPending, TIMEOUT_MS));
        return Host.followStartedActivity();
    }

    @Test
    public void settingsRootShowsAboutAndSignsOut() throws Exception {
        openSettings();

        Host.tap("About");
        assertTrue(Host.waitFor("App version: 4.63.7029", TIMEOUT_MS));
        Host.tap("OK");

        Host.tap("Sign out");
        assertTrue(Host.waitFor("Are you sure you want to sign out?", TIMEOUT_MS));
        Host.tap("Yes");
        // Confirming sign-out must start an activity, and the one followed is checked to be the
        // login screen.
        assertTrue(Host.runUntil(Host::startedActivityPending, TIMEOUT_MS));
        assertEquals(LoginActivity.class, Host.followStartedActivity().getClass());
    }

    @Test
    public void generalSettingsDeleteADeviceBySwipeAndKeepTheQualitySwitch() throws Exception {
        openGeneral();
        assertTrue(Host.waitFor("2 of 3 devices registered", TIMEOUT_MS));

        Host.click(R.id.switch_low_video_quality);
        // Polled, because the switch's value may reach Settings after the click returns.
        assertTrue(Host.runUntil(() -> Settings.getInstance(context).isLowVideoQualityInMobileNetwork(), TIMEOUT_MS));

        // The Delete button is tapped only after the row is swiped open.
        swipeOpen("Living room box");
        Host.tap("Delete");
        assertTrue(Host.waitFor("1 of 3 devices registered", TIMEOUT_MS));

        // The stand-in no longer lists it: the screen loads the list again when it comes back.
        Host.click(R.id.iv_btn_back);
        Host.tap("General");
        assertTrue(Host.runUntil(Host::startedActivityPending, TIMEOUT_MS));
        Host.followStartedActivity();
        assertTrue(Host.waitFor("1 of 3 devices registered", TIMEOUT_MS));
        // The device name must be gone from every text on screen after the reload.
        assertFalse(Host.texts().contains("Living room box"));
    }

    @Test
    public void changePasswordTellsAWrongOldPasswordAndTheNewOneLogsIn() throws Exception {
        openFromGeneral("Change password");

        submitPassword("anna-pass-1", "new-pass-7", "other-pass");
        // Read without waiting, so the mismatch toast must be shown during the click itself.
        assertEquals("The new passwords do not match", lastToast());

        submitPassword("wrong-pass", "new-pass-7", "new-pass-7");
        // A wrong current password is polled for, since its toast arrives after the click.
        assertTrue(Host.runUntil(() -> "The current password is wrong".equals(lastToast()), TIMEOUT_MS));

        submitPassword("anna-pass-1", "new-pass-7", "new-pass-7");
        assertTrue(Host.runUntil(() -> "Your password has been changed".equals(lastToast()), TIMEOUT_MS));

        // The new password gets 200 and the old one gets 401 at the token endpoint, so the change
        // reached the backend.
        assertEquals(200, passwordLogin("new-pass-7"));
        assertEquals(401, passwordLogin("anna-pass-1"));
    }

    @Test
    public void changeLanguageKeepsTheChosenLanguageAndTheScreenComesBack() throws Exception {
        Activity screen = openFromGeneral("Language");
        assertTrue(Host.waitFor("English", TIMEOUT_MS));

        Host.tap("English");

        // "none" is only the default returned when nothing is stored, so "en" proves that the tap
        // saved the choice.
        assertEquals("en", Settings.getInstance(context).getCurrentLocale("none"));
        // The screen's own configuration must also carry the new locale.
        assertEquals("en", Host.onMain(() -> screen.getResources().getConfiguration().getLocales().get(0).getLanguage()));
        assertTrue(Host.waitFor("English", TIMEOUT_MS));
    }

    @Test
    public void downloadSettingsKeepQualityAndWifiOnly() throws Exception {
        openFromGeneral("Downloads");
        assertTrue(Host.runUntil(() -> Host.view(R.id.rg_video_quality) != null, TIMEOUT_MS));
        // Defaults before any change: medium quality with Wi-Fi only on.
        assertEquals(R.id.rbtn_medium, (int) Host.onMain(() -> ((RadioGroup) Host.view(R.id.rg_video_quality)).getCheckedRadioButtonId()));
        assertTrue(Host.onMain(() -> ((CompoundButton) Host.view(R.id.switch_wifi_only)).isChecked()));

        Host.click(R.id.rbtn_high);
        Host.click(R.id.switch_wifi_only);

        assertEquals("HIGH", Settings.getInstance(context).getD2gQuality("none"));
        // The argument true is only a default, so a false result proves that the switch wrote its
        // new state.
        assertFalse(Settings.getInstance(context).isD2gWifiOnly(true));
    }

    /**
     * Fills the current, new and repeated password fields, then presses the change button.
     */
    private static void submitPassword(String old, String fresh, String repeat) {
        Host.type(R.id.et_old_password, old);
        Host.type(R.id.et_new_password, fresh);
        Host.type(R.id.et_new_repeat_password, repeat);
        Host.click(R.id.btn_change_password);
    }

    /**
     * Reads the text view R.id.text in the latest toast's view; returns null when no toast has
     * been shown.
     */
    private static String lastToast() {
        return Host.onMain(() -> ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
    }

    /** A password login of anna at the stand-in, as the login screen sends it; returns the HTTP status. */
    private int passwordLogin(String password) throws Exception {
        // Posts a form-encoded password grant with Basic authorization built from the client id
        // test-device and an empty password part, as the login screen sends it.
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + "oauth/token").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("test-device:".getBytes(StandardCharsets.UTF_8)));
        try (OutputStream out = c.getOutputStream()) {
            out.write(("grant_type=password&username=anna&password=" + password + "&scope=client").getBytes(StandardCharsets.UTF_8));
        }
        // For error statuses such as 401, getResponseCode returns the code rather than throwing,
        // so both outcomes come back as numbers.
        return c.getResponseCode();
    }

    /** Drags the device row with the name to the left, as a finger would. */
    private static void swipeOpen(String name) {
        Host.onMain(() -> {
            View row = null;
            // Every text view is checked, so the last one whose text matches the name is used.
            for (View v : allTextViews(Host.view(R.id.dialog_device_list))) {
                if (name.equals(((TextView) v).getText().toString())) {
                    row = v;
                }
            }
            // Walks up the parents to the enclosing SwipeLayout; a name that is not found leaves
            // row null and ends in a NullPointerException.
            while (!(row instanceof SwipeLayout)) {
                row = (View) row.getParent();
            }
            int w = row.getWidth();
            int y = row.getHeight() / 2;
            long t = SystemClock.uptimeMillis();
            row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w - 5, y, 0));
            // Moves leftward in 20-pixel steps from 5 pixels inside the right edge. On a row 400
            // wide the moves fall at 395, 375 and so on down to 15, then the finger lifts at 5.
            // All events share the time t.
            for (int x = w - 5; x > 5; x -= 20) {
                row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
            }
            row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, y, 0));
            return null;
        });
    }

    /**
     * Collects TextViews depth first through ViewGroups. Buttons are TextViews too, so they are
     * included.
     */
    private static java.util.List<View> allTextViews(View root) {
        java.util.List<View> found = new java.util.ArrayList<>();
        if (root instanceof TextView) {
            found.add(root);
        } else if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                found.addAll(allTextViews(g.getChildAt(i)));
            }
        }
        return found;
    }
}
