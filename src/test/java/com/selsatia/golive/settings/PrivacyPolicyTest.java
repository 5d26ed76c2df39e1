/*
 * Starts the app fresh without logging in. With no policy address configured, it checks that the
 * login options appear, no privacy policy dialog fragment exists and the accepted flag stays
 * false.
 */
package com.selsatia.golive.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;


import com.selsatia.golive.data.Settings;
import com.selsatia.golive.ui.dialog.privacypolicy.PrivacyPolicyDialog;

import host.Host;

import org.junit.Test;

public class PrivacyPolicyTest extends FreshStartTest {

    @Test
    public void withoutAPolicyUrlTheFirstStartGoesStraightToTheLoginOptions() throws Exception {
        FragmentActivity login = (FragmentActivity) launch();

        // selsatia_privacy_policy_url is empty in this flavour: no dialog, nothing accepted.
        assertTrue(Host.waitFor("Username and password", TIMEOUT_MS));
        // Looks the dialog up by its tag in the login activity's fragment manager; null means it
        // was never added.
        assertNull(Host.onMain(() -> login.getSupportFragmentManager().findFragmentByTag(PrivacyPolicyDialog.TAG)));
        assertFalse(Settings.getInstance(context).isPrivacyPolicyAccepted());
    }
}
