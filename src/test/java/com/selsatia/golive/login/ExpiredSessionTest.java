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

/** Logout on an expired session: the guide asks to sign in again and goes back to login. */
public class ExpiredSessionTest extends AppTest {
    @Test
    public void expiredSessionSignsOutToTheLoginScreen() throws Exception {
        GuideActivity main = (GuideActivity) logIn();
        int port = backend.port();
        backend.stop();
        backend = BackendServer.start(port);
        Host.onMain(() -> {
            main.onMenuItemClick(com.selsatia.golive.utils.MenuManager.MenuItem.TV_GUIDE);
            return null;
        });

        assertTrue(Host.texts().toString(), Host.waitFor("Your session has expired. Please sign in again.", TIMEOUT_MS));
        Host.click("Sign out");

        assertTrue(Host.texts().toString(), Host.runUntil(Host::startedActivityPending, TIMEOUT_MS));
        assertEquals(LoginActivity.class, Host.followStartedActivity().getClass());
        assertNull(SecureStorage.getInstance(context).loadBasToken());
    }
}
