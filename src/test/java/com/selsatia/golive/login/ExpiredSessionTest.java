package com.selsatia.golive.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import backend.BackendServer;

import com.selsatia.golive.AppTest;
import com.selsatia.golive.data.SecureStorage;
import com.selsatia.golive.ui.activity.GuideActivity;
import com.selsatia.golive.ui.activity.login.LoginActivity;
import com.selsatia.golive.vod.FilmsTest;

import host.Host;

import org.junit.Test;
import org.robolectric.Shadows;

/** An expired session: the backend no longer knows the tokens, the refresh fails, the app logs out. */
public class ExpiredSessionTest extends AppTest {

    @Test
    public void aFailedRefreshOnAnExpiredSessionReturnsToTheLoginScreenAndANewSessionRefreshesAgain() throws Exception {
        GuideActivity main = (GuideActivity) logIn();
        assertTrue(Host.waitFor("News 24", TIMEOUT_MS));
        FilmsTest.openFromMenu(main, "Series");
        assertTrue(Host.waitFor("Harbour Police", TIMEOUT_MS));
        // A restart on the same port forgets every access and refresh token, as their expiry does.
        int port = backend.port();
        backend.stop();
        backend = BackendServer.start(port);

        // The series' screen, opened for a result, meets the refused refresh and closes with 10;
        // the main screen, handed the result, shows the session-expired dialog.
        Host.tap("Harbour Police");
        assertTrue(Host.runUntil(Host::startedActivityPending, TIMEOUT_MS));
        Activity series = Host.followStartedActivity();
        assertTrue(Host.runUntil(series::isFinishing, TIMEOUT_MS));
        assertEquals(10, Shadows.shadowOf(series).getResultCode());
        assertTrue(Host.texts().toString(), Host.waitFor("Your session has expired. Please sign in again.", TIMEOUT_MS));
        Host.click("Sign out");
        assertTrue(Host.texts().toString(), Host.runUntil(Host::startedActivityPending, TIMEOUT_MS));
        assertEquals(LoginActivity.class, Host.followStartedActivity().getClass());
        assertNull(SecureStorage.getInstance(context).loadBasToken());
        // The next session's access token runs out while its refresh token is still good.
        submitCredentials("anna", "anna-pass-1");
        assertTrue(Host.runUntil(Host::startedActivityPending, TIMEOUT_MS));
        main = (GuideActivity) Host.followStartedActivity();
        assertTrue(Host.waitFor("News 24", TIMEOUT_MS));
        String before = SecureStorage.getInstance(context).loadBasToken().getToken();
        backend.expireAccessTokens();

        FilmsTest.openFromMenu(main, "Movies");
        assertTrue(Host.texts().toString(), Host.waitFor("Documentary", TIMEOUT_MS));
        assertNotEquals(before, SecureStorage.getInstance(context).loadBasToken().getToken());
    }
}
