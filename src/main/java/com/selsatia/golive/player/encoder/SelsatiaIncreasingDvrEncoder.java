/*
 * DVR encoder for a growing recording: it holds a program id, the window's start and end Dates and
 * an optional start position, and uses the base constructor that leaves the offline flag false.
 */
package com.selsatia.golive.player.encoder;

import java.io.Serializable;
import java.util.Date;

public class SelsatiaIncreasingDvrEncoder extends SelsatiaBaseEncoder implements Serializable {

    private static final long serialVersionUID = 8653119005326326019L;
    /**
     * Uses a Long.MIN_VALUE sentinel, unlike the 0 in SelsatiaConstantDvrEncoder, so a start at 0
     * counts as specified.
     */
    public static final long PROGRESS_UNSPECIFIED = Long.MIN_VALUE;

    /**
     * The start and end dates are not part of equals or hashCode, which come from the base class,
     * so encoders that differ only in their window compare equal.
     */
    private final Date startTime;
    private final Date endTime;

    private long startPlayFromProgress;

    public SelsatiaIncreasingDvrEncoder(
            String uri,
            String contentId,
            String programId,
            String contentType,
            Date startTime,
            Date endTime
    ) {
        // Without a start position the Long.MIN_VALUE sentinel is stored, so isProgressSpecified
        // returns false.
        this(uri, contentId, programId, contentType, startTime, endTime, PROGRESS_UNSPECIFIED);
    }

    public SelsatiaIncreasingDvrEncoder(
            String uri,
            String contentId,
            String programId,
            String contentType,
            Date startTime,
            Date endTime,
            long startPlayFromProgress
    ) {
        super(uri, contentId, programId, contentType);
        this.startTime = startTime;
        this.endTime = endTime;
        this.startPlayFromProgress = startPlayFromProgress;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public long getStartPlayFromProgress() {
        return startPlayFromProgress;
    }

    public boolean isProgressSpecified() {
        return startPlayFromProgress != PROGRESS_UNSPECIFIED;
    }
}
