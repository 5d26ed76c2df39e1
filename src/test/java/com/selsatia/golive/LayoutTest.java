/*
 * Checks that the app's login layout inflates in Robolectric under the app theme, with its screen
 * root and its version-check button present.
 */
package com.selsatia.golive;

import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.view.ContextThemeWrapper;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LayoutTest {

    @Test
    public void inflatesTheAppsOwnLayoutFromThePackedResources() {
        // The themed wrapper supplies AppTheme's attributes to the inflated views. No parent is
        // passed, so the root's layout params are not applied.
        ContextThemeWrapper themed = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        View login = LayoutInflater.from(themed).inflate(R.layout.activity_login, null);

        assertTrue(login.findViewById(R.id.login_screen) != null);
        assertTrue(login.findViewById(R.id.check_version_btn) instanceof android.widget.Button);
    }
}
