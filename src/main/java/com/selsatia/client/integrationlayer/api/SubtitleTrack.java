package com.selsatia.client.integrationlayer.api;

/**
 * An {@link BaseTrack} with the addition of configuration for the options available for selecting a subtitle text track.
 */
public class SubtitleTrack extends BaseTrack {
    /**
     * Subtitle track used to disable subtitles.
     */
    public static final SubtitleTrack DISABLED_TRACK = new SubtitleTrack(-1, -1, -1, "disabled",
            "disabled");

    /**
     * Renderer and group index become -1, the same values DISABLED_TRACK uses.
     */
    public SubtitleTrack(int trackIndex, String languageCode) {
        super(-1, -1, trackIndex, languageCode);
    }

    /**
     * The name is stored as given rather than derived from the code.
     */
    public SubtitleTrack(int trackIndex, String languageCode, String languageName) {
        super(-1, -1, trackIndex, languageCode, languageName);
    }

    public SubtitleTrack(int rendererIndex, int groupIndex, int trackIndex, String languageCode,
            String languageName) {
        super(rendererIndex, groupIndex, trackIndex, languageCode, languageName);
    }

    public SubtitleTrack(int rendererIndex, int groupIndex, int trackIndex, String languageCode) {
        super(rendererIndex, groupIndex, trackIndex, languageCode);
    }
}
