// Stand-in for ExoPlayer (not served here): only the members this app calls.
package com.google.android.exoplayer2.upstream;

import android.os.SystemClock;

/**
 * Estimates bandwidth from the transfers it is told about: each finished transfer gives a sample
 * (bytes over elapsed time), blended into the estimate.
 */
public final class DefaultBandwidthMeter implements BandwidthMeter, TransferListener {

    private static final long INITIAL_BITRATE_ESTIMATE = 1_000_000;
    private static final float SAMPLE_WEIGHT = 0.3f;

    private long bitrateEstimate = INITIAL_BITRATE_ESTIMATE;
    private boolean hasSample;
    private int streamCount;
    private long sampleStartMs;
    private long sampleBytes;

    @Override
    public synchronized long getBitrateEstimate() {
        return bitrateEstimate;
    }

    @Override
    public synchronized void onTransferStart(DataSource source, DataSpec dataSpec) {
        if (streamCount++ == 0) {
            sampleStartMs = SystemClock.elapsedRealtime();
            sampleBytes = 0;
        }
    }

    @Override
    public synchronized void onBytesTransferred(DataSource source, int bytesTransferred) {
        sampleBytes += bytesTransferred;
    }

    @Override
    public synchronized void onTransferEnd(DataSource source) {
        if (streamCount == 0 || --streamCount > 0) {
            return;
        }
        long elapsedMs = SystemClock.elapsedRealtime() - sampleStartMs;
        if (elapsedMs <= 0 || sampleBytes == 0) {
            return;
        }
        long sample = sampleBytes * 8000 / elapsedMs;
        bitrateEstimate = hasSample
                ? (long) (bitrateEstimate * (1 - SAMPLE_WEIGHT) + sample * SAMPLE_WEIGHT) : sample;
        hasSample = true;
    }
}
