/*
 * Maps a quality level to a track index for a given track count, and rejects counts below one.
 * HIGH always picks index 0.
 */
package com.selsatia.golive.player.d2g;

public enum D2gQuality {
    HIGH, MEDIUM, LOW;

    public int getTrackPosition(int trackCount) {
        if (trackCount <= 0) {
            throw new IllegalArgumentException("count should be a positive number");
        }

        // With 5 tracks, thirds is 1 and the remainder is 2, so MEDIUM returns 2 and LOW returns
        // 2+2*1 = 4. With 2 tracks, MEDIUM and LOW both return 1.
        int lowLevelTracksCount = trackCount / 3;
        int highLevelTracksCount = trackCount % 3;
        switch (this) {
            case MEDIUM:
                if (trackCount == 1) {
                    return 0;
                }
                if (highLevelTracksCount == 2) {
                    return lowLevelTracksCount + 1;
                }
                return lowLevelTracksCount + highLevelTracksCount;
            case LOW:
                if (lowLevelTracksCount == 0) {
                    return highLevelTracksCount -1;
                }
                return highLevelTracksCount + 2*lowLevelTracksCount;
            case HIGH:
            default:
                return 0;
        }

    }
}
