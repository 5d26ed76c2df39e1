/*
 * Stops the backend before launch so the version check fails and shows the retry layout. The test
 * then starts the backend on the same port and presses the retry button, expecting the login
 * options and no retry layout.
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

/** Version gate: an unreachable backend shows the retry layout; its button checks again. */
public class VersionCheckFailureTest extends AppTest {
    @Test
    public void unreachableBackendShowsTheRetryLayoutWhoseButtonChecksAgain() throws Exception {
        // The port is kept so the server comes back at the address the app already uses.
        int port = backend.port();
        backend.stop();
        launch();
        assertTrue(Host.texts().toString(), Host.waitFor("No internet connection.", TIMEOUT_MS));

        // The server starts again before the retry; pressing it earlier would meet the same
        // failure.
        backend = BackendServer.start(port);
        Host.click(R.id.check_version_btn);

        assertTrue(Host.texts().toString(), Host.waitFor("Username and password", TIMEOUT_MS));
        // The retry layout leaves the view tree once the check succeeds.
        assertNull(Host.view(R.id.check_version_layout));
    }
}
