/*
 * Sets the backend's allowedLogins data before launch and changes it in the middle of the test, so
 * the retry can only show the new options if it asks the backend again.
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

/** Version gate: an empty list of allowed logins denies access; the retry asks again. */
public class AccessDeniedTest extends AppTest {
    @Test
    public void noAllowedLoginDeniesAccessAndItsRetryChecksAgain() throws Exception {
        backend.setData("allowedLogins", "[]");
        launch();
        // Host.texts() is the failure message, so a failed wait lists what the screen showed.
        assertTrue(Host.texts().toString(), Host.waitFor("Access denied.", TIMEOUT_MS));

        // Voucher and OTP only, so the credentials option must stay absent after the retry.
        backend.setData("allowedLogins", "[{\"name\":\"Voucher\",\"type\":\"VOUCHER\"},{\"name\":\"Phone number\",\"type\":\"OTP\"}]");
        Host.click("Please try again.");

        assertTrue(Host.texts().toString(), Host.waitFor("Voucher", TIMEOUT_MS));
        // Absence of this option shows the screen follows the list the backend now returns.
        assertFalse(Host.texts().contains("Username and password"));
    }
}
