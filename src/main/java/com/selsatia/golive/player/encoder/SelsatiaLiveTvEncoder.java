/*
 * Live TV encoder that may carry an EPG window given by start and stop Dates; it always passes a
 * null program id and is never offline.
 */
package com.selsatia.golive.player.encoder;

import java.util.Date;

public class SelsatiaLiveTvEncoder extends SelsatiaBaseEncoder {

    private static final long serialVersionUID = 2913763745267020462L;

    private final Date start;
    private final Date stop;

    public SelsatiaLiveTvEncoder(String videoUrl, String contentId, String contentType) {
        // The short form leaves both dates null, which makes isEncoderWithEpg return false.
        this(videoUrl, contentId, contentType, null, null);
    }

    public SelsatiaLiveTvEncoder(
            String videoUrl,
            String contentId,
            String contentType,
            Date start,
            Date stop
    ) {
        super(videoUrl, contentId, null, contentType);
        this.start = start;
        this.stop = stop;
    }

    public boolean isEncoderWithEpg() {
        // Both ends are required; a single date set counts as no EPG.
        return start != null && stop != null;
    }

    public Date getStartTime() {
        return start;
    }

    public Date getEndTime() {
        return stop;
    }
}
