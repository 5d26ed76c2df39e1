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

/** ISP: as the only option it opens by itself and logs in from the home network. */
public class IspLoginTest extends AppTest {
    @Test
    public void onlyIspOptionLogsInByItself() throws Exception {
        backend.setData("allowedLogins", "[{\"name\":\"Home network\",\"type\":\"ISP\"}]");
        launch();

        assertTrue(Host.texts().toString(), Host.runUntil(Host::startedActivityPending, TIMEOUT_MS));
        assertEquals(GuideActivity.class, Host.followStartedActivity().getClass());
        // Signing out is hidden when the home network is the only way in.
        assertFalse(Settings.getInstance(context).isSignOutButtonVisible());
    }
}
