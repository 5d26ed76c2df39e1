// Stand-in for ExoPlayer (not served here): only the members this app calls.
package com.google.android.exoplayer2.offline;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.ParsingLoadable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Loads a DASH manifest, maps each period's adaptation sets to the renderers by type, and turns
 * the chosen tracks into a DownloadRequest. By default the highest-bitrate track of the first
 * video and the first audio group of each period is chosen.
 */
public final class DownloadHelper {

    public static final DefaultTrackSelector.Parameters DEFAULT_TRACK_SELECTOR_PARAMETERS =
            DefaultTrackSelector.Parameters.DEFAULT;

    public interface Callback {

        void onPrepared(DownloadHelper helper);

        void onPrepareError(DownloadHelper helper, IOException e);
    }

    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;
    private final int[] rendererTypes;
    private final Handler callbackHandler;
    private volatile boolean released;
    private DashManifest manifest;
    private MappingTrackSelector.MappedTrackInfo[] mappedTrackInfos;
    /** For each period and renderer, the adaptation set index of each mapped group. */
    private int[][][] groupAdaptationSets;
    private List<Set<StreamKey>> selections;

    private DownloadHelper(Uri uri, DataSource.Factory dataSourceFactory, RenderersFactory renderersFactory) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.rendererTypes = renderersFactory.getRendererTypes();
        this.callbackHandler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    }

    /** The DRM session manager is not needed to choose tracks, so it is not used. */
    public static DownloadHelper forDash(Uri uri, DataSource.Factory dataSourceFactory,
            RenderersFactory renderersFactory, DrmSessionManager<FrameworkMediaCrypto> drmSessionManager,
            DefaultTrackSelector.Parameters trackSelectorParameters) {
        // The track selector parameters are ignored too, unlike ExoPlayer, whose helper makes its
        // initial selection by running a DefaultTrackSelector with them; here the highest-bitrate
        // track of the first video and first audio group of each period is chosen instead.
        return new DownloadHelper(uri, dataSourceFactory, renderersFactory);
    }

    /** Loads the manifest on a worker thread; the callback runs on the thread that made this helper. */
    public void prepare(final Callback callback) {
        new Thread("DownloadHelper") {
            @Override
            public void run() {
                try {
                    final DashManifest loaded = ParsingLoadable.<DashManifest>load(
                            dataSourceFactory.createDataSource(), uri, new DashManifestParser());
                    callbackHandler.post(() -> {
                        if (!released) {
                            onManifestLoaded(loaded);
                            callback.onPrepared(DownloadHelper.this);
                        }
                    });
                } catch (final IOException e) {
                    callbackHandler.post(() -> {
                        if (!released) {
                            callback.onPrepareError(DownloadHelper.this, e);
                        }
                    });
                }
            }
        }.start();
    }

    public Object getManifest() {
        return manifest;
    }

    public int getPeriodCount() {
        return manifest == null ? 0 : manifest.getPeriodCount();
    }

    public MappingTrackSelector.MappedTrackInfo getMappedTrackInfo(int periodIndex) {
        return mappedTrackInfos[periodIndex];
    }

    public void clearTrackSelections(int periodIndex) {
        selections.get(periodIndex).clear();
    }

    public void addTrackSelectionForSingleRenderer(int periodIndex, int rendererIndex,
            DefaultTrackSelector.Parameters trackSelectorParameters,
            List<DefaultTrackSelector.SelectionOverride> overrides) {
        // Only the renderer's disabled flag is read from the parameters, and each override's
        // tracks are added as given, unlike ExoPlayer, which runs its track selector with the
        // parameters and overrides to pick the tracks.
        if (trackSelectorParameters.getRendererDisabled(rendererIndex)) {
            return;
        }
        for (DefaultTrackSelector.SelectionOverride override : overrides) {
            int adaptationSet = groupAdaptationSets[periodIndex][rendererIndex][override.groupIndex];
            for (int track : override.tracks) {
                selections.get(periodIndex).add(new StreamKey(periodIndex, adaptationSet, track));
            }
        }
    }

    public DownloadRequest getDownloadRequest(String id, byte[] data) {
        List<StreamKey> streamKeys = new ArrayList<>();
        for (Set<StreamKey> periodKeys : selections) {
            streamKeys.addAll(periodKeys);
        }
        return new DownloadRequest(id, DownloadRequest.TYPE_DASH, uri, streamKeys, null, data);
    }

    public void release() {
        released = true;
    }

    private void onManifestLoaded(DashManifest loaded) {
        manifest = loaded;
        int periodCount = loaded.getPeriodCount();
        mappedTrackInfos = new MappingTrackSelector.MappedTrackInfo[periodCount];
        groupAdaptationSets = new int[periodCount][][];
        selections = new ArrayList<>();
        for (int p = 0; p < periodCount; p++) {
            List<DashManifest.AdaptationSet> sets = loaded.getPeriod(p).adaptationSets;
            TrackGroupArray[] rendererGroups = new TrackGroupArray[rendererTypes.length];
            groupAdaptationSets[p] = new int[rendererTypes.length][];
            Set<StreamKey> defaults = new LinkedHashSet<>();
            for (int r = 0; r < rendererTypes.length; r++) {
                List<TrackGroup> groups = new ArrayList<>();
                List<Integer> setIndices = new ArrayList<>();
                for (int s = 0; s < sets.size() && isFirstOfType(r); s++) {
                    DashManifest.AdaptationSet set = sets.get(s);
                    if (set.type == rendererTypes[r] && !set.representations.isEmpty()) {
                        groups.add(trackGroupOf(set));
                        setIndices.add(s);
                    }
                }
                rendererGroups[r] = new TrackGroupArray(groups.toArray(new TrackGroup[0]));
                groupAdaptationSets[p][r] = new int[setIndices.size()];
                for (int g = 0; g < setIndices.size(); g++) {
                    groupAdaptationSets[p][r][g] = setIndices.get(g);
                }
                if (!groups.isEmpty() && (rendererTypes[r] == C.TRACK_TYPE_VIDEO || rendererTypes[r] == C.TRACK_TYPE_AUDIO)) {
                    defaults.add(new StreamKey(p, setIndices.get(0), highestBitrateTrack(groups.get(0))));
                }
            }
            mappedTrackInfos[p] = new MappingTrackSelector.MappedTrackInfo(rendererTypes, rendererGroups);
            selections.add(defaults);
        }
    }

    private boolean isFirstOfType(int rendererIndex) {
        for (int r = 0; r < rendererIndex; r++) {
            if (rendererTypes[r] == rendererTypes[rendererIndex]) {
                return false;
            }
        }
        return true;
    }

    private static TrackGroup trackGroupOf(DashManifest.AdaptationSet set) {
        Format[] formats = new Format[set.representations.size()];
        for (int i = 0; i < formats.length; i++) {
            formats[i] = set.representations.get(i).format;
        }
        return new TrackGroup(formats);
    }

    private static int highestBitrateTrack(TrackGroup group) {
        int best = 0;
        for (int t = 1; t < group.length; t++) {
            if (group.getFormat(t).bitrate > group.getFormat(best).bitrate) {
                best = t;
            }
        }
        return best;
    }
}
