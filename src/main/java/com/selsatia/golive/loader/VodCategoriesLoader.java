package com.selsatia.golive.loader;

import android.content.Context;

import com.selsatia.golive.data.DataManager;
import com.selsatia.golive.data.LoadDataException;
import com.selsatia.golive.data.db.vod.tempcache.DbVodHelper;
import com.selsatia.golive.loader.result.LoadingResult;
import com.selsatia.golive.model.vod.Category;

import java.util.ArrayList;

/**
 * Loader works in steps:
 * 1) Try get vods from DB by page size and page index. If not empty return them to UI
 * 2) Request vods from server and store in cache and return to UI.
 */
public class VodCategoriesLoader extends BaseAuthLoader<ArrayList<Category>> {

    /**
     * Page number begin with "0".
     */
    private int pageNumber;
    private int pageSize;
    private int reason;

    private boolean isHideVod;

    public VodCategoriesLoader(Context context, int pageNumber, int pageSize, int reason, boolean isHideVod) {
        super(context);

        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
        this.reason = reason;

        this.isHideVod = isHideVod;
    }

    @Override
    public LoadingResult<ArrayList<Category>> performAuthorizedLoad() throws LoadDataException {
        // reason 1 drops the cached categories before loading
        if(reason == 1) {
            DbVodHelper.getInstance(getContext()).cleanCategories();
        }

        // The row offset is pageNumber * pageSize. For example, page 2 with size 20 starts at row
        // 40.
        ArrayList<Category> result = DbVodHelper.getInstance(getContext()).getVodAndCategories(pageNumber * pageSize, pageSize);
        // The server is asked only when the cache has nothing for this page. Its result is cached
        // even if it is empty.
        if(result.isEmpty()) {
            result = DataManager.getInstance(getContext()).getVodCategories(pageNumber, pageSize, isHideVod);
            DbVodHelper.getInstance(getContext()).putVodCategoriesAndVods(result);
        }

        return new LoadingResult<>(result);
    }
}
