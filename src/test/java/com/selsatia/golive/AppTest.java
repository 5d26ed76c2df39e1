package com.selsatia.golive;

import android.app.Activity;
import android.content.Context;

import backend.BackendServer;

import com.selsatia.client.integrationlayer.api.VideoPlayerManager;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.player.PlayerHolder;

import host.Host;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/**
 * Base of the tests that run the app as its start does: the backend stand-in on a free port of
 * 127.0.0.1, the app's backend setting pointed at it, activities started from their intents.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public abstract class AppTest {
    protected static final long TIMEOUT_MS = 30000;

    protected BackendServer backend;
    protected Context context;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(0);
        context = RuntimeEnvironment.getApplication();
        Settings.getInstance(context).saveBackendBaseUrl(backend.baseUrl());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Logs in as the stand-in's user anna with her password and starts the screen the app asks for next. */
    protected Activity logIn() throws Exception {
        launch();
        submitCredentials("anna", "anna-pass-1");
        assertTrue(Host.runUntil(Host::startedActivityPending, TIMEOUT_MS));
        return Host.followStartedActivity();
    }

    /** On the login options: opens the username and password form, fills it and sends it. */
    protected static void submitCredentials(String username, String password) {
        assertTrue(Host.waitFor("Username and password", TIMEOUT_MS));
        Host.click("Username and password");
        assertTrue(Host.runUntil(() -> Host.view(R.id.login_username) != null, TIMEOUT_MS));
        Host.type(R.id.login_username, username);
        Host.type(R.id.login_userpass, password);
        Host.click(R.id.login_check);
    }

    /** On the settings: signs out, confirms, and starts the screen that the app asks for next. */
    protected static Activity signOutInSettings() throws Exception {
        assertTrue(Host.texts().toString(), Host.waitFor("Sign out", TIMEOUT_MS));
        Host.click("Sign out");
        assertTrue(Host.texts().toString(), Host.waitFor("Yes", TIMEOUT_MS));
        Host.click("Yes");
        assertTrue(Host.texts().toString(), Host.runUntil(Host::startedActivityPending, TIMEOUT_MS));
        return Host.followStartedActivity();
    }

    /** Whether the app's player plays: prepared, not buffering, playing. */
    protected static boolean playing() {
        VideoPlayerManager player = PlayerHolder.getPlayer();
        return player != null && player.canPlayWithoutPrepare() && !player.isBuffering() && player.isPlaying();
    }

    /** Starts the manifest's launcher activity, as the start command does. */
    protected Activity launch() throws Exception {
        return Host.start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }
}
