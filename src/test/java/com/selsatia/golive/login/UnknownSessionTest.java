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

/** Session restore: a stored session the backend no longer knows is cleared and the options show. */
public class UnknownSessionTest extends AppTest {
    @Test
    public void sessionTheBackendForgotIsClearedAndTheOptionsShow() throws Exception {
        logIn();
        int port = backend.port();
        backend.stop();
        backend = BackendServer.start(port);

        launch();

        assertTrue(Host.texts().toString(), Host.waitFor("Username and password", TIMEOUT_MS));
        assertNull(SecureStorage.getInstance(context).loadBasToken());
    }
}
