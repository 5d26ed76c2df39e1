/*
 * Logs in once, notes the stored access token, then launches the app again; the stored session
 * must lead to GuideActivity without the credentials form and with a different token.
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

/** Session restore: a new start with a stored session refreshes the token and goes on. */
public class SessionRestoreTest extends AppTest {
    @Test
    public void newStartRefreshesTheStoredSessionWithoutTheForm() throws Exception {
        logIn();
        // Captured before the relaunch, so a changed token afterwards shows a refresh happened.
        String before = SecureStorage.getInstance(context).loadBasToken().getToken();

        launch();

        assertTrue(Host.texts().toString(), Host.runUntil(Host::startedActivityPending, TIMEOUT_MS));
        // The credentials form must never show on the way to the guide.
        assertFalse(Host.texts().contains("Username and password"));
        assertEquals(GuideActivity.class, Host.followStartedActivity().getClass());
        assertFalse(before.equals(SecureStorage.getInstance(context).loadBasToken().getToken()));
    }
}
