package com.selsatia.golive.vod;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.selsatia.golive.AppTest;
import com.selsatia.golive.R;
import com.selsatia.golive.model.Error;
import com.selsatia.golive.ui.activity.GuideActivity;
import com.selsatia.golive.ui.fragment.vod.downloads.DownloadsFragment;

import host.Host;

import org.junit.Test;

public class DownloadsListTest extends AppTest {
    @Test
    public void afterSignOutTheLoginScreenOpensTheDownloadsListWhereARunOutLicenceAsksToSignIn() throws Exception {
        // The stand-in's offline licences last no time, so the download's runs out at once.
        backend.setData("offlineLicenseDays", "0");
        GuideActivity main = (GuideActivity) logIn();
        DownloadsTest.downloadAFilm(context, main);
        Host.pressBack();
        Host.onMain(() -> {
            main.onMenuItemClick(com.selsatia.golive.utils.MenuManager.MenuItem.SETTINGS);
            return null;
        });
        signOutInSettings();
        assertTrue(Host.waitFor("Username and password", TIMEOUT_MS));

        assertTrue(Host.runUntil(() -> Host.view(R.id.login_btn_d2g).getVisibility() == View.VISIBLE, TIMEOUT_MS));
        Host.click(R.id.login_btn_d2g);
        assertTrue(Host.runUntil(Host::startedActivityPending, TIMEOUT_MS));
        FragmentActivity downloads = (FragmentActivity) Host.followStartedActivity();
        assertTrue(Host.texts().toString(), Host.waitFor("Steel Harbour", TIMEOUT_MS));
        // Signed out, the licence can't be renewed: the row shows the expired state, not the renew one.
        assertTrue(Host.texts().toString(), Host.waitFor("Expired", TIMEOUT_MS));
        assertTrue(Host.texts().toString(), !Host.texts().contains("Expired: tap to refresh"));

        // An error comes just as the user goes back: its posted dialog finds the list gone.
        Host.onMain(() -> {
            ((DownloadsFragment) downloads.getSupportFragmentManager().getFragments().get(0))
                    .showErrorDialog(Error.Codes.UNSPECIFIED_ERROR);
            Host.pressBack();
            return null;
        });
        assertTrue(Host.texts().toString(), Host.waitFor("Username and password", TIMEOUT_MS));
    }
}
