/*
 * Logs in with an account whose device slots are full, expects the limit screen with the listed
 * device and its message, then picks that device and replaces it; success is a pending start of
 * GuideActivity.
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

/** Device limit: bor has one device; the limit screen lists it and replacing it logs in. */
public class DeviceLimitTest extends AppTest {
    @Test
    public void fullAccountListsItsDevicesAndReplacingOneLogsIn() throws Exception {
        launch();
        // With this account the submit leads to the device list instead of the guide.
        submitCredentials("bor", "bor-pass-2");

        assertTrue(Host.texts().toString(), Host.waitFor("Old phone", TIMEOUT_MS));
        assertTrue(Host.texts().contains("You have reached the maximum number of devices (400)."));
        // The row is tapped before replace_device is clicked, in the order a user would.
        Host.tap("Old phone");
        Host.click(R.id.replace_device);

        // Waits for an activity start request; followStartedActivity then yields that activity so
        // its class can be checked.
        assertTrue(Host.texts().toString(), Host.runUntil(Host::startedActivityPending, TIMEOUT_MS));
        assertEquals(GuideActivity.class, Host.followStartedActivity().getClass());
    }
}
