/*
 * DVR encoder for a fixed window: it has no program id (it passes null), is always online, and
 * carries an optional start position.
 */
package com.selsatia.golive.player.encoder;

public class SelsatiaConstantDvrEncoder extends SelsatiaBaseEncoder {

    private static final long serialVersionUID = -4913034959042647676L;

    /**
     * Because the sentinel is 0, a start position of exactly 0 reads as unspecified through
     * isProgressSpecified.
     */
    public static final long PROGRESS_UNSPECIFIED = 0;

    private long startPlayFromProgress;

    public SelsatiaConstantDvrEncoder(
            String uri,
            String contentId,
            String contentType
    ) {
        this(uri, contentId, contentType, PROGRESS_UNSPECIFIED);
    }

    public SelsatiaConstantDvrEncoder(
            String uri,
            String contentId,
            String contentType,
            long startPlayFromProgress
    ) {
        super(uri, contentId, null, contentType);
        this.startPlayFromProgress = startPlayFromProgress;
    }

    public long getStartPlayFromProgress() {
        return startPlayFromProgress;
    }

    public boolean isProgressSpecified() {
        return startPlayFromProgress != PROGRESS_UNSPECIFIED;
    }
}
