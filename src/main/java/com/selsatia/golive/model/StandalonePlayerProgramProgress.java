/*
 * Holds what is needed to resume a program: the channel and program ids, the progress time,
 * whether playback was paused, and two DVR values. It is built once through the constructors and
 * read only through getters. Any DVR value the caller leaves out is set to POSITION_NO_VALUE.
 */
package com.selsatia.golive.model;

import java.io.Serializable;

/**
 * a set of required params that required to play program by db id from given offset
 */
public class StandalonePlayerProgramProgress implements Serializable {
    /**
     * Placed in programId when no program id is known, as PlayerLifecycleListener does when the
     * player has no current program.
     */
    public static final String NO_VALUE = "invalid_value";
    /**
     * Sentinel for a missing DVR value; it is one above Long.MIN_VALUE, so it cannot be taken for
     * an ordinary position.
     */
    public static final long POSITION_NO_VALUE = -9223372036854775807L;

    private String channelId;
    private String programId;

    private long programProgress;

    private boolean isPaused;

    private long playerDvr;
    private long positionInDvr;

    /**
     * Leaves every field at its Java default (null ids, 0 progress, false), not at the sentinels.
     */
    public StandalonePlayerProgramProgress() {
    }

    public StandalonePlayerProgramProgress(String channelId, String programId, long progress, boolean isPaused) {
        // With no DVR data, both playerDvr and positionInDvr become POSITION_NO_VALUE.
        this(channelId, programId, progress, isPaused, POSITION_NO_VALUE, POSITION_NO_VALUE);
    }

    public StandalonePlayerProgramProgress(String channelId, String programId, long progress, boolean isPaused, long positionInDvr) {
        // Only positionInDvr is known here, so playerDvr gets the sentinel.
        this(channelId, programId, progress, isPaused, POSITION_NO_VALUE, positionInDvr);
    }

    public StandalonePlayerProgramProgress(String channelId,
                                           String programId,
                                           long progress,
                                           boolean isPaused,
                                           long playerDvr,
                                           long positionInDvr) {
        this.channelId = channelId;
        this.programId = programId;
        this.programProgress = progress;
        this.isPaused = isPaused;
        this.playerDvr = playerDvr;
        this.positionInDvr = positionInDvr;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getProgramId() {
        return programId;
    }

    public long getProgramProgress() {
        return programProgress;
    }

    public boolean isPaused() {
        return isPaused;
    }

    public long getPlayerDvr() {
        return playerDvr;
    }

    public long getPositionInDvr() {
        return positionInDvr;
    }
}
