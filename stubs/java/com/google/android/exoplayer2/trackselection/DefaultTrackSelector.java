// Stand-in for ExoPlayer (not served here): only the members this app calls.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Selects per renderer: an override when one is set for its groups, otherwise the first group
 * (adaptive for video, its first track for audio) and no text.
 */
public class DefaultTrackSelector extends MappingTrackSelector {

    /** Tracks of one group chosen by the user. */
    public static final class SelectionOverride {

        public final int groupIndex;
        public final int[] tracks;
        public final int length;
        public final int reason;
        public final int data;

        public SelectionOverride(int groupIndex, int... tracks) {
            this(groupIndex, tracks, C.SELECTION_REASON_MANUAL, 0);
        }

        public SelectionOverride(int groupIndex, int[] tracks, int reason, int data) {
            this.groupIndex = groupIndex;
            // Tracks are copied in the order given here; the library's SelectionOverride also
            // sorts its copy of the tracks.
            this.tracks = Arrays.copyOf(tracks, tracks.length);
            this.length = tracks.length;
            this.reason = reason;
            this.data = data;
        }

        public boolean containsTrack(int track) {
            for (int t : tracks) {
                if (t == track) {
                    return true;
                }
            }
            return false;
        }
    }

    /** Immutable selection settings: disabled renderers and overrides per renderer and groups. */
    public static final class Parameters {

        public static final Parameters DEFAULT = new Parameters(new HashMap<>(), new HashSet<>());

        private final Map<Integer, Map<TrackGroupArray, SelectionOverride>> selectionOverrides;
        private final Set<Integer> disabledRenderers;

        private Parameters(Map<Integer, Map<TrackGroupArray, SelectionOverride>> selectionOverrides,
                Set<Integer> disabledRenderers) {
            this.selectionOverrides = selectionOverrides;
            this.disabledRenderers = disabledRenderers;
        }

        public boolean getRendererDisabled(int rendererIndex) {
            return disabledRenderers.contains(rendererIndex);
        }

        public SelectionOverride getSelectionOverride(int rendererIndex, TrackGroupArray groups) {
            Map<TrackGroupArray, SelectionOverride> overrides = selectionOverrides.get(rendererIndex);
            return overrides == null ? null : overrides.get(groups);
        }

        public ParametersBuilder buildUpon() {
            return new ParametersBuilder(this);
        }
    }

    public static final class ParametersBuilder {

        private final Map<Integer, Map<TrackGroupArray, SelectionOverride>> selectionOverrides = new HashMap<>();
        private final Set<Integer> disabledRenderers;

        private ParametersBuilder(Parameters parameters) {
            for (Map.Entry<Integer, Map<TrackGroupArray, SelectionOverride>> entry
                    : parameters.selectionOverrides.entrySet()) {
                selectionOverrides.put(entry.getKey(), new HashMap<>(entry.getValue()));
            }
            disabledRenderers = new HashSet<>(parameters.disabledRenderers);
        }

        public ParametersBuilder setRendererDisabled(int rendererIndex, boolean disabled) {
            if (disabled) {
                disabledRenderers.add(rendererIndex);
            } else {
                disabledRenderers.remove(rendererIndex);
            }
            return this;
        }

        public ParametersBuilder setSelectionOverride(int rendererIndex, TrackGroupArray groups,
                SelectionOverride override) {
            Map<TrackGroupArray, SelectionOverride> overrides = selectionOverrides.get(rendererIndex);
            if (overrides == null) {
                overrides = new HashMap<>();
                selectionOverrides.put(rendererIndex, overrides);
            }
            overrides.put(groups, override);
            return this;
        }

        public ParametersBuilder clearSelectionOverrides(int rendererIndex) {
            selectionOverrides.remove(rendererIndex);
            return this;
        }

        public Parameters build() {
            return new Parameters(selectionOverrides, disabledRenderers);
        }
    }

    private final TrackSelection.Factory trackSelectionFactory;
    private volatile Parameters parameters = Parameters.DEFAULT;

    public DefaultTrackSelector(TrackSelection.Factory trackSelectionFactory) {
        this.trackSelectionFactory = trackSelectionFactory;
    }

    public Parameters getParameters() {
        return parameters;
    }

    public ParametersBuilder buildUponParameters() {
        return parameters.buildUpon();
    }

    public void setParameters(ParametersBuilder parametersBuilder) {
        setParameters(parametersBuilder.build());
    }

    public void setParameters(Parameters parameters) {
        // Invalidates on every call; the library's DefaultTrackSelector only invalidates when the
        // new parameters differ from the current ones.
        this.parameters = parameters;
        invalidate();
    }

    @Override
    protected TrackSelection[] selectTracks(MappedTrackInfo mappedTrackInfo) {
        Parameters params = parameters;
        TrackSelection[] selections = new TrackSelection[mappedTrackInfo.getRendererCount()];
        for (int i = 0; i < selections.length; i++) {
            TrackGroupArray groups = mappedTrackInfo.getTrackGroups(i);
            if (params.getRendererDisabled(i) || groups.length == 0) {
                continue;
            }
            // A null override stored for these groups reads the same as no override, so the
            // default choice below applies; in the library a null override that was set explicitly
            // disables the renderer for those groups.
            SelectionOverride override = params.getSelectionOverride(i, groups);
            if (override != null) {
                selections[i] = createSelection(groups.get(override.groupIndex), override.tracks, override.reason);
            } else if (mappedTrackInfo.getRendererType(i) == C.TRACK_TYPE_VIDEO) {
                TrackGroup group = groups.get(0);
                int[] tracks = new int[group.length];
                for (int t = 0; t < tracks.length; t++) {
                    tracks[t] = t;
                }
                selections[i] = createSelection(group, tracks, C.SELECTION_REASON_INITIAL);
            } else if (mappedTrackInfo.getRendererType(i) == C.TRACK_TYPE_AUDIO) {
                selections[i] = new FixedTrackSelection(groups.get(0), 0, C.SELECTION_REASON_INITIAL);
            }
        }
        return selections;
    }

    private TrackSelection createSelection(TrackGroup group, int[] tracks, int reason) {
        return tracks.length == 1
                ? new FixedTrackSelection(group, tracks[0], reason)
                : trackSelectionFactory.createTrackSelection(group, bandwidthMeter, tracks);
    }
}
