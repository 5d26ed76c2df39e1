package com.selsatia.golive.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selsatia.golive.AppTest;
import com.selsatia.golive.data.LoadDataException;
import com.selsatia.golive.model.Error;
import com.selsatia.golive.player.data.PlaybackInfoManager;

import host.Host;

import org.junit.Test;

/** anna is not entitled to ch-6: the backend refuses its playback info and the app's message says why. */
public class MissingEntitlementTest extends AppTest {
    @Test
    public void playbackInfoOfAChannelOutsideTheSubscriptionGivesTheBackendsMessage() throws Exception {
        logIn();
        assertTrue(Host.waitFor("News 24", TIMEOUT_MS));
        // As PlayerWrap asks for a live channel's stream.
        PlaybackInfoManager manager = new PlaybackInfoManager(PlayerFactory.getDeviceId(context), "ch-6", null, null,
                PlaybackInfoManager.DRM_LICENSE_TYPE_STREAMING);
        Throwable error = manager.playbackInfoSingle().ignoreElement().blockingGet();
        Error.Codes code = ((LoadDataException) error).getError();
        assertEquals(Error.Codes.MISSING_ENTITLEMENT, code);
        assertEquals("Music Box is not part of your subscription.", Error.getMessage(context, code));
    }
}
