/*
 * Requests a code for the phone number, submits a different code, and expects the backend's
 * rejection text with no access token stored.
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

/** OTP: a wrong code shows the message of the backend and logs nobody in. */
public class OtpWrongCodeTest extends AppTest {
    @Test
    public void wrongCodeShowsTheBackendMessage() throws Exception {
        launch();
        OtpLoginTest.requestCode();
        // Waits until the backend has recorded a code, so code below is not null.
        assertTrue(Host.runUntil(() -> backend.lastOtpCode("38640111222") != null, TIMEOUT_MS));
        assertTrue(Host.texts().toString(), Host.waitFor("Sign in", TIMEOUT_MS));

        String code = backend.lastOtpCode("38640111222");
        // Always differs from the issued code: 000000, unless that is the issued code, in which
        // case 111111.
        Host.type(R.id.login_sms_input, code.equals("000000") ? "111111" : "000000");
        Host.click(R.id.login_sms_btn);

        assertTrue(Host.texts().toString(), Host.waitFor("Wrong code.", TIMEOUT_MS));
        // A rejected code leaves no token in SecureStorage.
        assertNull(SecureStorage.getInstance(context).loadBasToken());
    }
}
