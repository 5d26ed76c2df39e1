/*
 * Contract for listing audio tracks, choosing or reading the selected one, and turning audio
 * tracks off.
 */
package com.selsatia.golive.player;

import com.selsatia.client.integrationlayer.api.AudioTrack;

import java.util.List;

public interface AudioTracksController {

    List<AudioTrack> getAudioTracks();

    void setSelectedAudioTrack(AudioTrack audioTrack);

    AudioTrack getSelectedAudioTrack();

    void disableAudioTracks();
}
