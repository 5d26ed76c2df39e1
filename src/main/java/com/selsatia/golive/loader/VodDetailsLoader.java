/*
 * Loads one video item's details cache-first. The temp cache is checked, a miss falls back to
 * DataManager and stores the fetched result, and the offline license is then attached to whichever
 * copy is returned inside a LoadingResult.
 */
package com.selsatia.golive.loader;

import android.content.Context;

import com.selsatia.golive.data.DataManager;
import com.selsatia.golive.data.LoadDataException;
import com.selsatia.golive.data.db.vod.offline.DbD2gHelper;
import com.selsatia.golive.data.db.vod.tempcache.DbVodHelper;
import com.selsatia.golive.data.model.VodDetailsResponse;
import com.selsatia.golive.loader.result.LoadingResult;

public class VodDetailsLoader extends BaseAuthLoader<VodDetailsResponse> {

    private String vodId;

    public VodDetailsLoader(Context context, String vodId) {
        super(context);
        this.vodId = vodId;
    }

    @Override
    public LoadingResult<VodDetailsResponse> performAuthorizedLoad() throws LoadDataException {
        DbVodHelper dbVodHelper = DbVodHelper.getInstance(getContext());
        VodDetailsResponse data = dbVodHelper.getVodDetails(vodId);
        if (data == null) {
            data = DataManager.getInstance(getContext()).getVodDetails(vodId);
            dbVodHelper.putVodDetails(data);
        }

        // This runs on every load, cache hit or miss, so the license always comes from the offline
        // store rather than from a cached copy.
        data.setOfflineLicense(DbD2gHelper.getInstance(getContext()).getOfflineLicense(vodId));

        return new LoadingResult<>(data);
    }
}
