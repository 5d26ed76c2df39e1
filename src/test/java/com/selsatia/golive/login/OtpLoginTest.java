/*
 * Walks the phone-number login. requestCode opens the option, types the number and asks for a
 * code. The test then reads the code the backend issued for that number, types it into the same
 * input and expects GuideActivity to start. requestCode is static so OtpWrongCodeTest can reuse
 * it.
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

/** OTP: a code requested for the phone number logs in. */
public class OtpLoginTest extends AppTest {

    /** On the login options, opens the phone-number login and asks for a code for anna's number. */
    static void requestCode() {
        assertTrue(Host.waitFor("Phone number", TIMEOUT_MS));
        Host.click("Phone number");
        // The input shows only after the option is clicked, so typing waits for the view.
        assertTrue(Host.runUntil(() -> Host.view(R.id.login_sms_input) != null, TIMEOUT_MS));
        Host.type(R.id.login_sms_input, "38640111222");
        Host.click(R.id.login_sms_btn);
    }

    @Test
    public void requestedCodeLogsIn() throws Exception {
        launch();
        requestCode();
        // Either text counts as the code step being on screen.
        assertTrue(Host.texts().toString(), Host.waitFor("Code from SMS", TIMEOUT_MS) || Host.waitFor("Sign in", TIMEOUT_MS));

        // The same field and button serve both steps: first the number, then the code.
        Host.type(R.id.login_sms_input, backend.lastOtpCode("38640111222"));
        Host.click(R.id.login_sms_btn);

        assertTrue(Host.texts().toString(), Host.runUntil(Host::startedActivityPending, TIMEOUT_MS));
        assertEquals(GuideActivity.class, Host.followStartedActivity().getClass());
    }
}
