/*
 * Movie variant of the VOD category list. It supplies the injected movie presenter to the base
 * fragment and opens a category in a new SelsatiaFragmentActivity hosting CategoryMoviesFragment.
 * Item details open through MovieItemInfoFragment, and on resume it sets the header and selected
 * menu item of the hosting GuideActivity.
 */
package com.selsatia.golive.ui.fragment.vod.categorylist

import android.os.Bundle
import com.selsatia.golive.R
import com.selsatia.golive.data.FeatureConfig
import com.selsatia.golive.model.vod.Category
import com.selsatia.golive.ui.activity.SelsatiaFragmentActivity
import com.selsatia.golive.ui.activity.GuideActivity
import com.selsatia.golive.ui.fragment.vod.categoryvods.CategoryMoviesFragment
import com.selsatia.golive.ui.fragment.vod.iteminfo.movie.MovieItemInfoFragment
import com.selsatia.golive.utils.MenuManager
import javax.inject.Inject
import javax.inject.Named

class MovieCategoryListFragment : BaseVodCategoryListFragment() {

    /**
     * The Movie qualifier picks this presenter binding; getPresenter reads the lateinit field, so
     * calling it before injection throws.
     */
    @Inject
    @Named("Movie")
    lateinit var moviePresenter: VodCategoryListPresenter

    override fun getPresenter(): VodCategoryListPresenter = moviePresenter
    override fun showCategory(category: Category?) {
        // A null category still yields a bundle, with both keys present and holding null.
        val bundle = Bundle().apply {
            putString("KEY_ARG_CATEGORY_NAME", category?.name)
            putString("KEY_ARG_CATEGORY_ID", category?.id)
        }
        SelsatiaFragmentActivity.startActivityWithFragment(
            requireActivity(),
            CategoryMoviesFragment::class.qualifiedName,
            bundle
        )
    }

    override fun showVodItemInfo(vodItemId: String?) {
        MovieItemInfoFragment.showFragment(activity, vodItemId, true)
    }

    override fun onResume() {
        super.onResume()
        // With the TV series feature on, the header shows the movies title and MOVIES is selected;
        // otherwise the on-demand title and ON_DEMAND are used. Both branches cast the activity,
        // so the fragment must be hosted by a GuideActivity.
        if (FeatureConfig.isFeatureTvSeriesEnabled) {
            (requireActivity() as GuideActivity).menuManager.setMenuHeaderTitle(
                getString(
                    R.string.menu_movies
                ), btnHeaderSearch
            )
            (requireActivity() as GuideActivity).menuManager.selectMenuItem(MenuManager.MenuItem.MOVIES)
        } else {
            (requireActivity() as GuideActivity).menuManager.setMenuHeaderTitle(
                getString(
                    R.string.menu_on_demand
                ), btnHeaderSearch
            )
            (requireActivity() as GuideActivity).menuManager.selectMenuItem(MenuManager.MenuItem.ON_DEMAND)
        }
    }

    companion object {
        const val TAG = "MovieCategoryListFragment"
    }

}
