/*
 * Logs in, opens the settings through the activity's own menu handler, signs out there, and
 * expects LoginActivity, an empty token store and the credentials option on screen.
 */
package com.selsatia.golive.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import backend.BackendServer;

import com.selsatia.golive.AppTest;
import com.selsatia.golive.R;
import com.selsatia.golive.data.SecureStorage;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.ui.activity.GuideActivity;
import com.selsatia.golive.ui.activity.login.LoginActivity;

import host.Host;

import org.junit.Test;

/** Logout from the settings: the session is cleared and the login screen shows again. */
public class SignOutTest extends AppTest {
    @Test
    public void signingOutInTheSettingsReturnsToTheLoginScreen() throws Exception {
        GuideActivity main = (GuideActivity) logIn();
        Host.onMain(() -> {
            // Calls the menu handler directly on the main thread instead of tapping through the
            // side menu.
            main.onMenuItemClick(com.selsatia.golive.utils.MenuManager.MenuItem.SETTINGS);
            return null;
        });
        // signOutInSettings returns the activity started by signing out.
        Activity next = signOutInSettings();
        assertEquals(LoginActivity.class, next.getClass());
        // Signing out must clear the stored access token.
        assertNull(SecureStorage.getInstance(context).loadBasToken());
        assertTrue(Host.texts().toString(), Host.waitFor("Username and password", TIMEOUT_MS));
    }
}
