/*
 * Submits a wrong password for a known account and expects the backend's rejection text, no
 * activity start and no stored token.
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
import com.selsatia.golive.data.SecureStorage;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.ui.activity.GuideActivity;
import com.selsatia.golive.ui.activity.login.LoginActivity;

import host.Host;

import org.junit.Test;

/** Credentials: a wrong password shows the wrong-login message and stores no session. */
public class WrongPasswordTest extends AppTest {
    @Test
    public void wrongPasswordShowsTheWrongLoginMessage() throws Exception {
        launch();
        submitCredentials("anna", "not-her-password");

        assertTrue(Host.texts().toString(), Host.waitFor("Wrong username or password.", TIMEOUT_MS));
        // Checked once the message shows; a pending start here would mean the login went on
        // anyway.
        assertFalse(Host.startedActivityPending());
        assertNull(SecureStorage.getInstance(context).loadBasToken());
    }
}
