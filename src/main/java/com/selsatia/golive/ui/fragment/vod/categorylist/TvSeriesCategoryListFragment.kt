/*
 * TV series variant of the VOD category list. It returns the injected series presenter to the base
 * fragment and opens a category in a new SelsatiaFragmentActivity hosting
 * CategoryTvSeriesFragment. Item details show through TvSeriesFragment, and on resume it sets the
 * series header title and TV_SERIES menu selection on the hosting GuideActivity.
 */
package com.selsatia.golive.ui.fragment.vod.categorylist

import android.os.Bundle
import com.selsatia.golive.R
import com.selsatia.golive.model.vod.Category
import com.selsatia.golive.ui.activity.SelsatiaFragmentActivity
import com.selsatia.golive.ui.activity.GuideActivity
import com.selsatia.golive.ui.fragment.vod.categoryvods.CategoryTvSeriesFragment
import com.selsatia.golive.ui.fragment.vod.iteminfo.series.TvSeriesFragment
import com.selsatia.golive.utils.MenuManager
import javax.inject.Inject
import javax.inject.Named

class TvSeriesCategoryListFragment : BaseVodCategoryListFragment() {

    /**
     * The TvSeries qualifier picks this binding; reading it before injection throws because the
     * field is lateinit.
     */
    @Inject
    @Named("TvSeries")
    lateinit var tvSeriesPresenter: VodCategoryListPresenter

    override fun getPresenter(): VodCategoryListPresenter = tvSeriesPresenter
    override fun showCategory(category: Category?) {
        val bundle = Bundle().apply {
            putString("KEY_ARG_CATEGORY_NAME", category?.name)
            putString("KEY_ARG_CATEGORY_ID", category?.id)
        }
        SelsatiaFragmentActivity.startActivityWithFragment(
            requireActivity(),
            CategoryTvSeriesFragment::class.qualifiedName,
            bundle
        )
    }

    override fun showVodItemInfo(vodItemId: String?) {
        TvSeriesFragment.showFragment(activity, vodItemId)
    }

    override fun onResume() {
        // Unlike the movie list there is no feature check here, and the cast requires the host to
        // be a GuideActivity.
        super.onResume()
        (requireActivity() as GuideActivity).menuManager.setMenuHeaderTitle(
            getString(
                R.string.menu_series
            ), btnHeaderSearch)
        (requireActivity() as GuideActivity).menuManager.selectMenuItem(MenuManager.MenuItem.TV_SERIES)
    }

    companion object {
        const val TAG = "TvSeriesCategoryListFragment"
    }
}
