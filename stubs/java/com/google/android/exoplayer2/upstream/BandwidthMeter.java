// Stand-in for ExoPlayer (not served here): only the members this app calls.
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {

    /** Estimated bandwidth in bits per second. */
    long getBitrateEstimate();
}
