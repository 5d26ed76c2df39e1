package com.selsatia.golive.player.d2g;

import android.content.Context;

import com.selsatia.golive.data.db.vod.offline.DbD2gHelper;
import com.selsatia.golive.data.db.vod.tempcache.DbSeriesHelper;
import com.selsatia.golive.data.db.vod.tempcache.DbVodHelper;
import com.selsatia.golive.data.model.OfflineLicense;
import com.selsatia.golive.data.model.vod.CachedTvSeriesEpisode;
import com.selsatia.golive.data.model.vod.VodDetailsResponse;
import com.google.android.exoplayer2.offline.Download;

/**
 * Copies VOD metadata into the offline DB when a download is queued, and drops it when the
 * download fails or is removed.
 */
public class DbManager {
    private Context context;

    public DbManager(Context applicationContext) {
        this.context = applicationContext;
    }

    public void updateState(String id, int state) {
        switch (state) {
            case Download.STATE_QUEUED:
                // The movie lookup is tried first, and episodes only if there is no movie.
                // Dropping before putting makes a re-queue replace the record instead of
                // duplicating it. The drop takes the offline licence with it, which the
                // download's licence fetch may have stored already (and a resumed download
                // holds), so the licence is put back.
                OfflineLicense license = DbD2gHelper.getInstance(context).getOfflineLicense(id);
                VodDetailsResponse movieDetails = DbVodHelper.getInstance(context).getVodDetails(id);
                if (movieDetails != null) {
                    DbD2gHelper.getInstance(context).dropMovie(id);
                    DbD2gHelper.getInstance(context).putMovieDetails(movieDetails);
                } else {
                    CachedTvSeriesEpisode episode = DbSeriesHelper.Companion.getInstance(context).getCachedEpisode(id);
                    if (episode != null) {
                        DbD2gHelper.getInstance(context).dropTvSeriesEpisode(episode.getEpisodeId());
                        DbD2gHelper.getInstance(context).putTvSeriesEpisode(episode);
                    }
                }
                if (license != null && DbD2gHelper.getInstance(context).getOfflineLicense(id) == null) {
                    DbD2gHelper.getInstance(context).putOfflineLicense(id, license.getOfflineKeySetId(), license.getLicenseExpiration());
                }
                break;
            case Download.STATE_FAILED:
            case Download.STATE_REMOVING:
                // The ID may belong to a movie or an episode, so both are dropped. Other states
                // leave the records untouched.
                DbD2gHelper.getInstance(context).dropMovie(id);
                DbD2gHelper.getInstance(context).dropTvSeriesEpisode(id);
                break;
        }
    }

}
