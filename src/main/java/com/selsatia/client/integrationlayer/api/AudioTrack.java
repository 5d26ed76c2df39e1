/*
 * Audio track type that adds to BaseTrack only a shared disabled marker and constructors; the two
 * shorter constructors fill renderer and group index with DISABLED_TRACK_ID.
 */
package com.selsatia.client.integrationlayer.api;

/**
 * An {@link BaseTrack} with the addition of configuration for the options available for selecting an audio track.
 */
public class AudioTrack extends BaseTrack {

    public static final AudioTrack DISABLED_TRACK = new AudioTrack(-1, -1, -1, "disabled",
            "disabled");

    /**
     * Read from DISABLED_TRACK, so it is -1; that field must stay declared above this one, or
     * static initialization would call getRendererIndex on null.
     */
    public static final int DISABLED_TRACK_ID = DISABLED_TRACK.getRendererIndex();

    public AudioTrack(int trackIndex, String languageCode) {
        super(DISABLED_TRACK_ID, DISABLED_TRACK_ID, trackIndex, languageCode);
    }

    public AudioTrack(int trackIndex, String languageCode, String languageName) {
        super(DISABLED_TRACK_ID, DISABLED_TRACK_ID, trackIndex, languageCode, languageName);
    }

    public AudioTrack(int rendererIndex, int groupIndex, int trackIndex, String languageCode,
            String languageName) {
        super(rendererIndex, groupIndex, trackIndex, languageCode, languageName);
    }

    public AudioTrack(int rendererIndex, int groupIndex, int trackIndex, String languageCode) {
        super(rendererIndex, groupIndex, trackIndex, languageCode);
    }
}
