/*
 * VOD encoder that adds an optional position to start playback from, on top of the base fields,
 * and allows the offline flag to be set.
 */
package com.selsatia.golive.player.encoder;

import java.io.Serializable;

public class SelsatiaBaseVodEncoder extends SelsatiaBaseEncoder implements Serializable {

    private static final long serialVersionUID = 4885635120619244821L;

    /**
     * Long.MIN_VALUE is the sentinel, so a requested start at 0 still counts as specified.
     */
    public static final long PROGRESS_UNSPECIFIED = Long.MIN_VALUE;

    private long startPlayFromProgress;

    public SelsatiaBaseVodEncoder(
            String uri,
            String contentId,
            String programId,
            String contentType,
            boolean isOffline
    ) {
        // Without a start position the encoder is created with the sentinel, so
        // isProgressSpecified returns false.
        this(uri, contentId, programId, contentType, isOffline, PROGRESS_UNSPECIFIED);
    }

    public SelsatiaBaseVodEncoder(
            String uri,
            String contentId,
            String programId,
            String contentType,
            boolean isOffline,
            long startPlayFromProgress
    ) {
        super(uri, contentId, programId, contentType, isOffline);
        this.startPlayFromProgress = startPlayFromProgress;
    }

    public long getStartPlayFromProgress() {
        return startPlayFromProgress;
    }

    public boolean isProgressSpecified() {
        return startPlayFromProgress != PROGRESS_UNSPECIFIED;
    }
}
