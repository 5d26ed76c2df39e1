/*
 * Starts the app from its launcher intent with no one logged in, and checks that LoginActivity
 * opens and lists the login options that the backend's check-version answer allows.
 */
package com.selsatia.golive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.selsatia.golive.ui.activity.login.LoginActivity;

import host.Host;

import java.util.Arrays;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void launcherShowsTheLoginOptionsOfTheCheckVersionAnswer() throws Exception {
        Activity activity = launch();

        assertEquals(LoginActivity.class, activity.getClass());
        // The names of the allowed logins in the stand-in's data file.
        assertTrue(Host.waitFor("Username and password", TIMEOUT_MS));
        // containsAll passes whatever the order and whatever other texts the screen shows, as long
        // as all three options appear.
        assertTrue(Host.texts().containsAll(Arrays.asList("Home network", "Phone number", "Voucher")));
    }
}
