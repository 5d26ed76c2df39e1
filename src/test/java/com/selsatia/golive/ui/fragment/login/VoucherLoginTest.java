package com.selsatia.golive.ui.fragment.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.selsatia.golive.AppTest;
import com.selsatia.golive.R;
import com.selsatia.golive.ui.activity.GuideActivity;
import com.selsatia.golive.ui.activity.login.LoginActivity;

import host.Host;

import org.junit.Test;

/** Voucher: the voucher logs in; with the empty link strings no register link is offered or asked for. */
public class VoucherLoginTest extends AppTest {
    @Test
    public void voucherLogsInAndNoRegisterLinkIsAskedForWhileItsStringIsEmpty() throws Exception {
        LoginActivity activity = (LoginActivity) launch();
        assertTrue(Host.waitFor("Voucher", TIMEOUT_MS));
        Host.click("Voucher");
        assertTrue(Host.runUntil(() -> Host.view(R.id.login_voucher_input) != null, TIMEOUT_MS));

        assertNull(Host.view(R.id.tv_voucher_registration_info));
        VoucherLoginFragment voucher = Host.onMain(() ->
                (VoucherLoginFragment) activity.getSupportFragmentManager().findFragmentById(R.id.login_screen));
        // A request would fail against the stand-in or give its token; the empty link gives "".
        assertEquals("", voucher.getVoucherRegistrationLinkUseCase.getVoucherRegistrationLink().blockingGet());

        Host.type(R.id.login_voucher_input, "VCH-ANNA-1001");
        Host.click(R.id.login_voucher_btn);

        assertTrue(Host.texts().toString(), Host.runUntil(Host::startedActivityPending, TIMEOUT_MS));
        Activity main = Host.followStartedActivity();
        assertEquals(GuideActivity.class, main.getClass());
    }
}
