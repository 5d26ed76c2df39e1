// Stand-in for ExoPlayer (not served here): only the members this app calls.
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.ParsingLoadable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A DASH stream: preparing loads and parses the manifest on a worker thread and reports the
 * first period's adaptation sets as track groups. No media segments are loaded.
 */
public final class DashMediaSource implements MediaSource {

    public static final class Factory {

        /**
         * This factory is stored but never used here, whereas ExoPlayer builds its segment loaders
         * from it.
         */
        private final DefaultDashChunkSource.Factory chunkSourceFactory;
        private final DataSource.Factory manifestDataSourceFactory;
        private ParsingLoadable.Parser<? extends DashManifest> manifestParser = new DashManifestParser();

        public Factory(DefaultDashChunkSource.Factory chunkSourceFactory, DataSource.Factory manifestDataSourceFactory) {
            this.chunkSourceFactory = chunkSourceFactory;
            this.manifestDataSourceFactory = manifestDataSourceFactory;
        }

        public Factory setManifestParser(ParsingLoadable.Parser<? extends DashManifest> manifestParser) {
            this.manifestParser = manifestParser;
            return this;
        }

        public DashMediaSource createMediaSource(Uri manifestUri) {
            return new DashMediaSource(manifestUri, manifestDataSourceFactory, manifestParser);
        }
    }

    private final Uri manifestUri;
    private final DataSource.Factory manifestDataSourceFactory;
    private final ParsingLoadable.Parser<? extends DashManifest> manifestParser;
    private volatile boolean released;

    private DashMediaSource(Uri manifestUri, DataSource.Factory manifestDataSourceFactory,
            ParsingLoadable.Parser<? extends DashManifest> manifestParser) {
        this.manifestUri = manifestUri;
        this.manifestDataSourceFactory = manifestDataSourceFactory;
        this.manifestParser = manifestParser;
    }

    /** Media load events would go to the listener; the stand-in loads no media, so it sends none. */
    public void addEventListener(Handler handler, MediaSourceEventListener eventListener) {
    }

    @Override
    public void prepareSource(final SourceListener listener) {
        released = false;
        new Thread("DashManifestLoader") {
            @Override
            public void run() {
                DashManifest manifest;
                try {
                    manifest = ParsingLoadable.<DashManifest>load(
                            manifestDataSourceFactory.createDataSource(), manifestUri, manifestParser);
                } catch (IOException e) {
                    if (!released) {
                        listener.onSourceError(e);
                    }
                    return;
                }
                if (!released) {
                    onManifestLoaded(manifest, listener);
                }
            }
        }.start();
    }

    @Override
    public void releaseSource() {
        // This only silences callbacks and the loader thread keeps running, whereas ExoPlayer's
        // release cancels the pending manifest load.
        released = true;
    }

    private void onManifestLoaded(DashManifest manifest, SourceListener listener) {
        List<TrackGroup> groups = new ArrayList<>();
        List<Integer> types = new ArrayList<>();
        DrmInitData drmInitData = null;
        if (manifest.getPeriodCount() > 0) {
            DashManifest.Period period = manifest.getPeriod(0);
            for (DashManifest.AdaptationSet set : period.adaptationSets) {
                if (set.type == -1 || set.representations.isEmpty()) {
                    continue;
                }
                groups.add(formatsOf(set));
                types.add(set.type);
            }
            drmInitData = DashUtil.drmInitDataOf(period);
        }
        int[] groupTypes = new int[types.size()];
        for (int i = 0; i < groupTypes.length; i++) {
            groupTypes[i] = types.get(i);
        }
        // A dynamic manifest is loaded only once here, whereas ExoPlayer reloads it to follow a
        // live stream.
        Timeline timeline = manifest.dynamic
                ? Timeline.forLive(manifest.availabilityStartTimeMs != C.TIME_UNSET
                        ? manifest.availabilityStartTimeMs : System.currentTimeMillis(), manifest.timeShiftBufferDepthMs)
                : Timeline.forOnDemand(manifest.durationMs);
        listener.onSourcePrepared(timeline, manifest, new TrackGroupArray(groups.toArray(new TrackGroup[0])),
                groupTypes, drmInitData);
    }

    private static TrackGroup formatsOf(DashManifest.AdaptationSet set) {
        Format[] formats = new Format[set.representations.size()];
        for (int i = 0; i < formats.length; i++) {
            formats[i] = set.representations.get(i).format;
        }
        return new TrackGroup(formats);
    }
}
