// Stand-in for ExoPlayer (not served here): only the members this app calls.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DrmInitData;

import java.io.IOException;

/** Media that a player prepares: it reports its timeline and track groups once loaded. */
public interface MediaSource {

    /** Called on the source's loading thread. */
    interface SourceListener {

        /** groupTypes holds the C.TRACK_TYPE_* of each group; drmInitData is null for clear media. */
        void onSourcePrepared(Timeline timeline, Object manifest, TrackGroupArray trackGroups,
                int[] groupTypes, DrmInitData drmInitData);

        void onSourceError(IOException error);
    }

    void prepareSource(SourceListener listener);

    void releaseSource();
}
