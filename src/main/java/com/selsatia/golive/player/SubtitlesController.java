/*
 * Contract for listing subtitle tracks, choosing or reading the selected one, turning subtitles
 * off and setting their size.
 */
package com.selsatia.golive.player;

import com.selsatia.client.integrationlayer.api.SubtitleTrack;

import java.util.List;

public interface SubtitlesController {

    List<SubtitleTrack> getSubtitleTracks();

    void setSelectedSubtitleTrack(SubtitleTrack track);

    SubtitleTrack getSelectedSubtitleTrack();

    void disableSubtitles();

    void setSubtitlesSize(float size);
}
