/*
 * Starts the full-screen player on a live channel and reads the menu's audio and subtitle radio
 * groups as lists of button labels. It then clicks the French entry and checks the subtitle track
 * the shared player has selected. labels() reads views of the activity stored in the activity
 * field.
 */
package com.selsatia.golive.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selsatia.client.integrationlayer.api.SubtitleTrack;
import com.selsatia.client.integrationlayer.api.VideoPlayerManager;
import com.selsatia.golive.AppTest;
import com.selsatia.golive.R;
import com.selsatia.golive.ui.activity.VideoPlayerActivity;

import host.Host;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class TrackMenuTest extends AppTest {

    private VideoPlayerActivity activity;

    /** The labels of the menu's radio group (the menu itself opens from the player's controls). */
    private List<String> labels(int groupId) {
        List<String> labels = new ArrayList<>();
        RadioGroup group = activity.findViewById(groupId);
        // A group not yet present yields an empty list instead of an exception, so the first check
        // can keep polling until the menu is filled.
        for (int i = 0; group != null && i < group.getChildCount(); i++) {
            labels.add(((RadioButton) group.getChildAt(i)).getText().toString());
        }
        return labels;
    }

    /** The stream's audio and subtitle tracks reach the player menu, and a pick there selects the track. */
    @Test
    public void playerMenuListsTheStreamsAudioAndSubtitleTracks() throws Exception {
        logIn();
        assertTrue(Host.waitFor("News 24", TIMEOUT_MS));
        activity = Host.start(VideoPlayerActivity.prepareIntent(context, "ch-3", false, true));

        assertTrue(Host.runUntil(() -> labels(R.id.player_audio_track_list).contains("English"), TIMEOUT_MS));
        // "Off" sits at index 0, so the French button is child 1, the one the click below presses.
        assertEquals(List.of("Off", "French"), Host.onMain(() -> labels(R.id.player_subtitles_list)));
        assertTrue(Host.onMain(() -> activity.findViewById(R.id.btn_player_menu).isEnabled()));

        Host.onMain(() -> ((RadioGroup) activity.findViewById(R.id.player_subtitles_list)).getChildAt(1).performClick());
        VideoPlayerManager player = PlayerHolder.getPlayer();
        SubtitleTrack selected = Host.onMain(player::getSelectedSubtitleTrack);
        assertEquals("fr", selected.getLanguageCode());
    }
}
