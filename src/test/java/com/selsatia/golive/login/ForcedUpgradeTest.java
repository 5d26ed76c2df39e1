/*
 * Feeds the version check a FORCE_UPGRADE default with a store URL before launch, then expects the
 * update message and no credentials option.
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

/** Version gate: an upgrade answer shows the update dialog and no login options. */
public class ForcedUpgradeTest extends AppTest {
    @Test
    public void forcedUpgradeShowsTheUpdateDialogInsteadOfTheLoginOptions() throws Exception {
        // This JSON becomes the answer the launch's version check receives; the test never opens
        // the URL.
        backend.setData("checkVersion", "{\"default\":\"FORCE_UPGRADE\",\"appStoreUrl\":\"https://store.example/app\"}");
        launch();

        assertTrue(Host.texts().toString(), Host.waitFor("A new version of the app is available. Please update to continue.", TIMEOUT_MS));
        // The login options must not show behind the update message.
        assertFalse(Host.texts().contains("Username and password"));
    }
}
