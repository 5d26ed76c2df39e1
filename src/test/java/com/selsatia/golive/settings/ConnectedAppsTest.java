/*
 * Logs in, opens the side menu and checks that the connected apps item is absent. It then calls
 * the guide's menu handler for that item directly and checks the dialog. An app with a registered
 * launcher activity opens through a launch intent for its package, and one without opens a store
 * page address. Robolectric's package manager shadow supplies the installed app.
 */
package com.selsatia.golive.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;


import com.selsatia.golive.ui.activity.GuideActivity;
import com.selsatia.golive.utils.MenuManager;

import host.Host;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

public class ConnectedAppsTest extends FreshStartTest {

    @Test
    public void menuHidesConnectedAppsHereAndTheDialogOpensAnAppOrItsStorePage() throws Exception {
        GuideActivity main = (GuideActivity) logIn();
        assertTrue(Host.waitFor("News 24", TIMEOUT_MS));
        Host.onMain(() -> {
            main.getMenuManager().openMenu();
            return null;
        });
        assertTrue(Host.waitFor("Settings", TIMEOUT_MS));
        // This flavour's FeatureConfig leaves it out of the menu.
        assertFalse(Host.texts().contains("Connected apps"));

        // YouTube is installed with a launcher activity; Chrome is not.
        ResolveInfo youtube = new ResolveInfo();
        // Registers a ResolveInfo for a MAIN launcher intent limited to this package. The other
        // package gets no entry, so it looks uninstalled.
        youtube.activityInfo = new ActivityInfo();
        youtube.activityInfo.packageName = "com.google.android.youtube";
        youtube.activityInfo.name = "com.google.android.youtube.Main";
        Shadows.shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.google.android.youtube"), youtube);

        // What the menu item does where it is enabled.
        Host.onMain(() -> {
            // Calling the handler directly reaches the dialog even though the item is hidden from
            // the menu.
            main.onMenuItemClick(MenuManager.MenuItem.CONNECTED_APPS);
            return null;
        });
        assertTrue(Host.waitFor("Chrome", TIMEOUT_MS));
        assertTrue(Host.texts().contains("YouTube"));

        Host.tap("YouTube");
        assertEquals("com.google.android.youtube", nextStarted().getComponent().getPackageName());

        Host.tap("Chrome");
        assertEquals("https://play.google.com/store/apps/details?id=com.android.chrome", nextStarted().getData().toString());
    }

    /**
     * Waits for a pending start, then takes it from the application shadow. Taking it removes it
     * from Robolectric's queue, so the next call returns the next start.
     */
    private static Intent nextStarted() {
        assertTrue(Host.runUntil(Host::startedActivityPending, TIMEOUT_MS));
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
