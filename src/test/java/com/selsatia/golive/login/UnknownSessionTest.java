/*
 * Logs in, restarts the backend on the same port so it knows none of the issued tokens, sets the
 * allowed options, then launches again. The stored session must be cleared and only the allowed
 * options shown.
 */
package com.selsatia.golive.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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

/** Session restore: a stored session the backend no longer knows is cleared and the options show. */
public class UnknownSessionTest extends AppTest {
    @Test
    public void sessionTheBackendForgotIsClearedAndTheOptionsShow() throws Exception {
        logIn();
        int port = backend.port();
        backend.stop();
        // Keeping the port keeps the app's backend address valid while the new server has
        // forgotten every token.
        backend = BackendServer.start(port);
        // Set after the restart, since the new server starts with its own data: credentials and
        // OTP only.
        backend.setData("allowedLogins", "[{\"name\":\"Username and password\",\"type\":\"Credentials\"},"
                + "{\"name\":\"Phone number\",\"type\":\"OTP\"}]");

        launch();

        assertTrue(Host.texts().toString(), Host.waitFor("Username and password", TIMEOUT_MS));
        assertNull(SecureStorage.getInstance(context).loadBasToken());
        // Only the allowed options show.
        assertNotNull(Host.view(R.id.login_sms));
        assertNull(Host.view(R.id.login_isp));
        assertNull(Host.view(R.id.login_voucher));
    }
}
