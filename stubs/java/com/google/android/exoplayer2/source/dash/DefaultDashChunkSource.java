// Stand-in for ExoPlayer (not served here): only the members this app calls.
package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.upstream.DataSource;

/** Loads media chunks; the stand-in player decodes nothing, so it only keeps the source factory. */
public final class DefaultDashChunkSource {

    public static final class Factory {

        final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }
    }

    private DefaultDashChunkSource() {
    }
}
