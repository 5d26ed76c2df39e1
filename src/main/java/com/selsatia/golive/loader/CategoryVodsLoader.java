package com.selsatia.golive.loader;

import android.content.Context;

import com.selsatia.golive.data.DataManager;
import com.selsatia.golive.data.LoadDataException;
import com.selsatia.golive.data.db.vod.tempcache.DbVodHelper;
import com.selsatia.golive.loader.result.LoadingResult;
import com.selsatia.golive.model.vod.Category;
import com.selsatia.golive.model.vod.VodShortcut;

import java.util.ArrayList;

public class CategoryVodsLoader extends BaseAuthLoader<Category> {

    private String categoryId;
    private int pageNumber;
    private int pageSize;
    private int reason;

    public CategoryVodsLoader(Context context, String categoryId, int pageNumber, int pageSize, int reason) {
        super(context);
        this.categoryId = categoryId;
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
        this.reason = reason;
    }

    @Override
    public LoadingResult<Category> performAuthorizedLoad() throws LoadDataException {
        DbVodHelper dbVodHelper = DbVodHelper.getInstance(getContext());
        // For reason 1 the whole cached list of this category is read and handed to
        // clearVodsByCategory before the page lookup.
        if (reason == 1) {
            int tempCachedVodsCount = dbVodHelper.getVodsCountByCategory(categoryId);
            ArrayList<VodShortcut> temp = dbVodHelper.getVodsByCategory(categoryId, 0, tempCachedVodsCount);
            Category tempCategory = new Category(categoryId, null, temp, tempCachedVodsCount);
            dbVodHelper.clearVodsByCategory(tempCategory);
        }
        int tempCachedVodsCount = dbVodHelper.getVodsCountByCategory(categoryId);
        // Offset is pageNumber * pageSize, e.g. page 2 of size 20 starts at row 40.
        ArrayList<VodShortcut> cachedVods = dbVodHelper.getVodsByCategory(categoryId,
                (pageNumber * pageSize), pageSize);
        Category category;
        category = new Category(categoryId, null, cachedVods, tempCachedVodsCount);
        // The cache is used if it holds a full page, or a short page that ends exactly at the
        // cached total. E.g. 10 rows at offset 40 with 50 cached passes. An empty cache never
        // passes, so the page is fetched from the server.
        if (tempCachedVodsCount > 0 &&
                (cachedVods.size() + (pageNumber * pageSize) <= tempCachedVodsCount) &&
                (pageSize == cachedVods.size() ||
                        (cachedVods.size() + (pageNumber * pageSize) == tempCachedVodsCount))) {
            // the cached page is complete, use it as is
        } else {
            Category loadedCategory = DataManager.getInstance(getContext()).getCategoryVods(categoryId, pageNumber, pageSize);
            // Only a fresh first page clears the cached category before storing.
            if (pageNumber == 0) {
                dbVodHelper.clearVodsByCategory(category);
            }
            dbVodHelper.putVodsByCategory(loadedCategory);
            category = loadedCategory;
        }
        return new LoadingResult<>(category);
    }
}
