/*
 * Movie variant of the category VOD screen: it supplies the Dagger-injected presenter qualified as
 * "Movie" to the base fragment and opens the movie info screen for a selected item.
 */
package com.selsatia.golive.ui.fragment.vod.categoryvods

import android.app.Activity

import com.selsatia.golive.ui.fragment.vod.iteminfo.movie.MovieItemInfoFragment

import javax.inject.Inject
import javax.inject.Named

class CategoryMoviesFragment: BaseCategoryVodsFragment() {

    companion object {
        const val TAG = "CategoryMoviesFragment"
    }

    /**
     * Set by Dagger; reading it before injection throws UninitializedPropertyAccessException.
     */
    @Inject
    @Named("Movie")
    lateinit var moviesPresenter: CategoryVodsPresenter

    override fun getPresenter(): CategoryVodsPresenter = moviesPresenter

    override fun showVodItemInfo(categoryName: String?, vodItemId: String?) {
        MovieItemInfoFragment.showFragment((activity as Activity?), vodItemId, true)
    }
}
