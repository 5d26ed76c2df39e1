/*
 * TV series variant of the category VOD screen: it supplies the Dagger-injected presenter
 * qualified as "TvSeries" to the base fragment and opens the series screen for a selected item.
 */
package com.selsatia.golive.ui.fragment.vod.categoryvods

import android.app.Activity

import com.selsatia.golive.ui.fragment.vod.iteminfo.series.TvSeriesFragment

import javax.inject.Inject
import javax.inject.Named

class CategoryTvSeriesFragment: BaseCategoryVodsFragment() {

    companion object {
        const val TAG = "CategoryTvSeriesFragment"
    }

    @Inject
    @Named("TvSeries")
    lateinit var seriesPresenter: CategoryVodsPresenter

    override fun getPresenter(): CategoryVodsPresenter = seriesPresenter

    override fun showVodItemInfo(categoryName: String?, vodItemId: String?) {
        // categoryName is ignored; only the activity and item id are passed on.
        TvSeriesFragment.showFragment(activity as Activity?, vodItemId)
    }
}
