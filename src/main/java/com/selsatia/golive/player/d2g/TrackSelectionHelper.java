/*
 * Builds track selection overrides for a download, one list per renderer, as soon as it is
 * constructed from the mapped track info. For video renderers every track of every group is
 * collected, sorted from highest to lowest bitrate, and one is picked at the position that the
 * stored quality setting (MEDIUM by default) gives for that track count; its bitrate is kept for
 * getBitrateOfSelectedTrack. Audio and text renderers get one override per track group, each
 * choosing that group's highest-bitrate track. Unsupported renderers keep a null slot, which
 * getOverrides turns into an empty list.
 */
package com.selsatia.golive.player.d2g;

import com.selsatia.golive.data.Settings;
import com.selsatia.golive.utils.Log;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Helper functions for building track selection overrides for downloads.
 */
public final class TrackSelectionHelper {

    public static final String TAG = "TrackSelectionHelper";

    /**
     * Compared with getRendererType results; the values match ExoPlayer's C.TRACK_TYPE_AUDIO,
     * TRACK_TYPE_VIDEO and TRACK_TYPE_TEXT.
     */
    private static final int RENDERER_TYPE_AUDIO = 1;
    private static final int RENDERER_TYPE_VIDEO = 2;
    private static final int RENDERER_TYPE_TEXT = 3;

    private List<List<DefaultTrackSelector.SelectionOverride>> selectionOverrides;
    private Settings settings;
    /**
     * Stays 0 when no video renderer was processed; a track with unknown bitrate carries
     * Format.NO_VALUE here.
     */
    private int bitrateOfSelectedTrack = 0;

    public TrackSelectionHelper(Settings settings, MappingTrackSelector.MappedTrackInfo mappedTrackInfo) {
        this.settings = settings;
        initSelectionOverrides(mappedTrackInfo);
    }

    /**
     * @return true if there is at least one supported renderers.
     */
    static boolean willHaveContent(MappingTrackSelector.MappedTrackInfo mappedTrackInfo) {
        // Returns at the first supported renderer; zero renderers gives false.
        for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
            if (isSupportedRenderer(mappedTrackInfo, i)) {
                return true;
            }
        }
        return false;
    }

    public List<DefaultTrackSelector.SelectionOverride> getOverrides(int rendererIndex) {
        // rendererIndex must be below the renderer count used at init, or List.get throws.
        List<DefaultTrackSelector.SelectionOverride> tmpSelectionOverrides = selectionOverrides.get(rendererIndex);
        return tmpSelectionOverrides == null ? Collections.emptyList() : tmpSelectionOverrides;
    }

    /**
     * Initialize a {link SelectionOverride} for every supported renderer.
     * @param mappedTrackInfo Mapped track information.
     */
    public void initSelectionOverrides(MappingTrackSelector.MappedTrackInfo mappedTrackInfo) {
        // The argument only sets capacity; the list starts empty and is filled in renderer order.
        selectionOverrides = new ArrayList<>(mappedTrackInfo.getRendererCount());
        for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
            if (isSupportedRenderer(mappedTrackInfo, rendererIndex)) {
                List<DefaultTrackSelector.SelectionOverride> rendererSelectionOverrides =
                        (mappedTrackInfo.getRendererType(rendererIndex) == RENDERER_TYPE_VIDEO) ?
                                createVideoSelectionOverrides(mappedTrackInfo, rendererIndex) :
                                createDefaultSelectionOverrides(mappedTrackInfo, rendererIndex);

                // Because renderers are visited in increasing order, adding at rendererIndex is
                // the same as appending, which keeps list position equal to renderer index.
                selectionOverrides.add(rendererIndex, rendererSelectionOverrides);
            } else {
                // Keep list positions aligned with renderer indices
                selectionOverrides.add(rendererIndex, null);
            }
        }
    }

    public int getBitrateOfSelectedTrack() {
        return bitrateOfSelectedTrack;
    }

    private List<DefaultTrackSelector.SelectionOverride> createVideoSelectionOverrides(MappingTrackSelector.MappedTrackInfo mappedTrackInfo, int rendererIndex) {
        Log.d(TAG, "Renderer_" + rendererIndex + ":");

        TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
        // Tracks from all groups are pooled so the quality choice spans the whole renderer, not
        // one group.
        List<VideoTrack> tracks = new ArrayList<>();
        for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
            for (int trackIndex = 0; trackIndex < trackGroups.get(groupIndex).length; trackIndex++) {
                tracks.add(new VideoTrack(groupIndex, trackIndex, trackGroups.get(groupIndex).getFormat(trackIndex)));
            }
        }
        // Uses VideoTrack.compareTo, so index 0 holds the highest bitrate.
        Collections.sort(tracks);

        String tmpQuality = settings.getD2gQuality(D2gQuality.MEDIUM.name());
        // valueOf throws IllegalArgumentException if the stored setting is not a D2gQuality
        // constant name, and tracks.get throws if the returned position is outside the list.
        int position = D2gQuality.valueOf(tmpQuality).getTrackPosition(tracks.size());
        VideoTrack selectedTrack = tracks.get(position);
        // Overwritten for each video renderer, so with several the last one processed wins.
        bitrateOfSelectedTrack = selectedTrack.format.bitrate;

        // Manual selection, no extra data
        List<DefaultTrackSelector.SelectionOverride> videoSelectionOverrides = Collections.singletonList(new DefaultTrackSelector.SelectionOverride(selectedTrack.groupIndex, new int[]{selectedTrack.trackIndex}, C.SELECTION_REASON_MANUAL, 0));

        Log.d(TAG, "   Group_" + selectedTrack.groupIndex + ": " + selectedTrack.format);

        return videoSelectionOverrides;
    }

    private List<DefaultTrackSelector.SelectionOverride> createDefaultSelectionOverrides(MappingTrackSelector.MappedTrackInfo mappedTrackInfo, int rendererIndex) {
        Log.d(TAG, "Renderer_" + rendererIndex + ":");

        TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
        List<DefaultTrackSelector.SelectionOverride> defaultSelectionOverrides = new ArrayList<>(trackGroups.length);
        for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {

            // Starts from track 0 and switches only on a strictly higher bitrate, so ties keep the
            // earlier track. Example: bitrates 128000, 256000, 256000 select index 1.
            int trackIndex = 0;
            for (int track = 0; track < trackGroups.get(groupIndex).length; track++) {
                if (trackGroups.get(groupIndex).getFormat(track).bitrate >
                        trackGroups.get(groupIndex).getFormat(trackIndex).bitrate) {
                    trackIndex = track;
                }
            }
            // groupIndex grows by one per pass, so this insert also appends and list position
            // matches group index.
            defaultSelectionOverrides.add(groupIndex, new DefaultTrackSelector.SelectionOverride(groupIndex, new int[]{trackIndex}, C.SELECTION_REASON_MANUAL, 0));
            Log.d(TAG, "   Group_" + groupIndex + ": " + trackGroups.get(groupIndex).getFormat(trackIndex));
        }

        return defaultSelectionOverrides;
    }

    /**
     * Determines whether the renderer {@code rendererIndex} has at least one track group
     * and is of a supported type (video, audio or text).
     *
     * @return Whether the renderer index is supported.
     */
    static boolean isSupportedRenderer(MappingTrackSelector.MappedTrackInfo mappedTrackInfo, int rendererIndex) {
        TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
        // A renderer with no track groups is rejected before its type is checked.
        if (trackGroups.length == 0) {
            return false;
        }
        int trackType = mappedTrackInfo.getRendererType(rendererIndex);
        return isSupportedTrackType(trackType);
    }

    private static boolean isSupportedTrackType(int trackType) {
        switch (trackType) {
            case RENDERER_TYPE_VIDEO:
            case RENDERER_TYPE_AUDIO:
            case RENDERER_TYPE_TEXT:
                return true;
            default:
                return false;
        }
    }

    /**
     * Keeps the group and track indices with the format so that the chosen track can be turned
     * back into an override after sorting.
     */
    class VideoTrack implements Comparable<VideoTrack> {
        int groupIndex;
        int trackIndex;
        Format format;

        VideoTrack(int groupIndex, int trackIndex, Format format) {
            this.groupIndex = groupIndex;
            this.trackIndex = trackIndex;
            this.format = format;
        }

        @Override
        public int compareTo(VideoTrack other) {
            // Descending by bitrate: with other at 2000000 and this at 1000000 the result is
            // positive, so this sorts after other.
            return other.format.bitrate - this.format.bitrate;
        }
    }
}
