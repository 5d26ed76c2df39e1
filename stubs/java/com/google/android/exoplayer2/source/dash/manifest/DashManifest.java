// Stand-in for ExoPlayer (not served here): only the members this app calls.
package com.google.android.exoplayer2.source.dash.manifest;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.offline.FilterableManifest;
import com.google.android.exoplayer2.offline.StreamKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A parsed DASH MPD: periods of adaptation sets of representations. Times are in ms. */
public final class DashManifest implements FilterableManifest<DashManifest> {

    public final boolean dynamic;
    public final long availabilityStartTimeMs;
    public final long durationMs;
    public final long timeShiftBufferDepthMs;
    private final List<Period> periods;

    public DashManifest(boolean dynamic, long availabilityStartTimeMs, long durationMs,
            long timeShiftBufferDepthMs, List<Period> periods) {
        this.dynamic = dynamic;
        this.availabilityStartTimeMs = availabilityStartTimeMs;
        this.durationMs = durationMs;
        this.timeShiftBufferDepthMs = timeShiftBufferDepthMs;
        this.periods = periods;
    }

    public int getPeriodCount() {
        return periods.size();
    }

    public Period getPeriod(int index) {
        return periods.get(index);
    }

    @Override
    public DashManifest copy(List<StreamKey> streamKeys) {
        List<Period> kept = new ArrayList<>();
        for (int p = 0; p < periods.size(); p++) {
            Period period = periods.get(p);
            List<AdaptationSet> sets = new ArrayList<>();
            for (int g = 0; g < period.adaptationSets.size(); g++) {
                AdaptationSet set = period.adaptationSets.get(g);
                List<Representation> representations = new ArrayList<>();
                for (int t = 0; t < set.representations.size(); t++) {
                    if (streamKeys.contains(new StreamKey(p, g, t))) {
                        representations.add(set.representations.get(t));
                    }
                }
                if (!representations.isEmpty()) {
                    sets.add(new AdaptationSet(set.type, representations, set.drmInitData));
                }
            }
            if (!sets.isEmpty()) {
                kept.add(new Period(period.id, period.startMs, sets));
            }
        }
        // Start times and duration stay as they were, whereas ExoPlayer shifts later periods back
        // and shortens the duration by the length of each dropped period.
        return new DashManifest(dynamic, availabilityStartTimeMs, durationMs, timeShiftBufferDepthMs, kept);
    }

    public static final class Period {

        public final String id;
        public final long startMs;
        public final List<AdaptationSet> adaptationSets;

        public Period(String id, long startMs, List<AdaptationSet> adaptationSets) {
            this.id = id;
            this.startMs = startMs;
            this.adaptationSets = Collections.unmodifiableList(adaptationSets);
        }
    }

    public static final class AdaptationSet {

        /** A C.TRACK_TYPE_* value, or -1 when the content type is not one of them. */
        public final int type;
        public final List<Representation> representations;
        public final DrmInitData drmInitData;

        public AdaptationSet(int type, List<Representation> representations, DrmInitData drmInitData) {
            this.type = type;
            this.representations = Collections.unmodifiableList(representations);
            this.drmInitData = drmInitData;
        }
    }

    public static final class Representation {

        public final Format format;
        /** Absolute URL of the representation's media file, or null when it has none of its own. */
        public final String baseUrl;
        public final DrmInitData drmInitData;

        public Representation(Format format, String baseUrl, DrmInitData drmInitData) {
            this.format = format;
            this.baseUrl = baseUrl;
            this.drmInitData = drmInitData;
        }
    }
}
