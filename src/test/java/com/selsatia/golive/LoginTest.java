/*
 * Logs in with the username and password form against the test backend, then checks that the app
 * lands on GuideActivity and shows the live channel list.
 */
package com.selsatia.golive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.selsatia.golive.ui.activity.GuideActivity;

import host.Host;

import org.junit.Test;

public class LoginTest extends AppTest {

    @Test
    public void credentialsLoginEndsOnTheMainScreen() throws Exception {
        Activity main = logIn();

        assertEquals(GuideActivity.class, main.getClass());
        // The live channel list of the stand-in's data file.
        assertTrue(Host.waitFor("News 24", TIMEOUT_MS));
    }
}
