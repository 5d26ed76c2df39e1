// Stand-in for ExoPlayer (not served here): only the members this app calls.
package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;

public final class DashUtil {

    /**
     * Returns the protection data of a period, preferring its video, or null for a clear period.
     * The stand-in takes it from the manifest's PSSH entries; the data source is not read.
     */
    public static DrmInitData loadDrmInitData(DataSource dataSource, DashManifest.Period period)
            throws IOException, InterruptedException {
        return drmInitDataOf(period);
    }

    static DrmInitData drmInitDataOf(DashManifest.Period period) {
        DrmInitData found = null;
        for (DashManifest.AdaptationSet set : period.adaptationSets) {
            DrmInitData setData = set.drmInitData;
            for (int i = 0; setData == null && i < set.representations.size(); i++) {
                setData = set.representations.get(i).drmInitData;
            }
            if (setData != null && set.type == C.TRACK_TYPE_VIDEO) {
                return setData;
            }
            if (found == null) {
                found = setData;
            }
        }
        return found;
    }

    private DashUtil() {
    }
}
