/*
 * Fills the injected fields of a TvSeriesCategoryListFragment. The stored providers are queried
 * only when injectMembers runs: first for the DaggerFragment android injector, then for the
 * presenter that is written into tvSeriesPresenter. Because injectTvSeriesPresenter assigns that
 * field directly from outside the fragment, the field must not be private. create is a static
 * shortcut for the constructor.
 */
package com.selsatia.golive.ui.fragment.vod.categorylist;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

public final class TvSeriesCategoryListFragment_MembersInjector
        implements MembersInjector<TvSeriesCategoryListFragment> {

    private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;
    private final Provider<VodCategoryListPresenter> tvSeriesPresenterProvider;

    public TvSeriesCategoryListFragment_MembersInjector(
            Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
            Provider<VodCategoryListPresenter> tvSeriesPresenterProvider) {
        this.androidInjectorProvider = androidInjectorProvider;
        this.tvSeriesPresenterProvider = tvSeriesPresenterProvider;
    }

    public static MembersInjector<TvSeriesCategoryListFragment> create(
            Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
            Provider<VodCategoryListPresenter> tvSeriesPresenterProvider) {
        return new TvSeriesCategoryListFragment_MembersInjector(
                androidInjectorProvider,
                tvSeriesPresenterProvider);
    }

    @Override
    public void injectMembers(TvSeriesCategoryListFragment instance) {
        DaggerFragment_MembersInjector.injectAndroidInjector(
                instance, androidInjectorProvider.get());
        // The superclass's injector field is set before the subclass's own presenter.
        injectTvSeriesPresenter(instance, tvSeriesPresenterProvider.get());
    }

    /**
     * Sets the TV series presenter on the fragment.
     * @param instance - fragment for injection
     * @param presenter - presenter to inject
     */
    @Named("TvSeries")
    public static void injectTvSeriesPresenter(
            TvSeriesCategoryListFragment instance, VodCategoryListPresenter presenter) {

        instance.tvSeriesPresenter = presenter;
    }
}
