/*
 * Supplies Dagger with a CategoryVodsPresenter for TV series by resolving a category-vods view and
 * a DownloadCategoryVodsUseCase and handing them to
 * PresenterProvideModule.provideCategoryTvSeriesPresenter. It takes the same inputs as the movies
 * factory; only the module method it calls differs, so any difference between the two presenters
 * comes from the module.
 */
package com.selsatia.golive.di.module;

import com.selsatia.golive.domain.usecase.DownloadCategoryVodsUseCase;
import com.selsatia.golive.ui.fragment.vod.categoryvods.CategoryVodsContract;
import com.selsatia.golive.ui.fragment.vod.categoryvods.CategoryVodsPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Keeps unresolved providers, so the dependencies are fetched lazily on each get().
 */
public final class PresenterProvideModule_ProvideCategoryTvSeriesPresenterFactory implements Factory<CategoryVodsPresenter> {
  private final PresenterProvideModule module;

  private final Provider<CategoryVodsContract.View> viewProvider;

  private final Provider<DownloadCategoryVodsUseCase> useCaseProvider;

  public PresenterProvideModule_ProvideCategoryTvSeriesPresenterFactory(PresenterProvideModule module,
      Provider<CategoryVodsContract.View> viewProvider,
      Provider<DownloadCategoryVodsUseCase> useCaseProvider) {
    this.module = module;
    this.viewProvider = viewProvider;
    this.useCaseProvider = useCaseProvider;
  }

  @Override
  public CategoryVodsPresenter get() {
    // The view is fetched first, then the use case. The result is not stored, so repeated calls
    // produce whatever the module returns each time.
    return provideCategoryTvSeriesPresenter(module, viewProvider.get(), useCaseProvider.get());
  }

  public static PresenterProvideModule_ProvideCategoryTvSeriesPresenterFactory create(PresenterProvideModule module,
      Provider<CategoryVodsContract.View> viewProvider,
      Provider<DownloadCategoryVodsUseCase> useCaseProvider) {
    return new PresenterProvideModule_ProvideCategoryTvSeriesPresenterFactory(module, viewProvider, useCaseProvider);
  }

  public static CategoryVodsPresenter provideCategoryTvSeriesPresenter(PresenterProvideModule module,
      CategoryVodsContract.View view, DownloadCategoryVodsUseCase dcvuc) {
    // A null result from the module becomes a NullPointerException carrying this message instead
    // of reaching the caller.
    return Preconditions.checkNotNull(module.provideCategoryTvSeriesPresenter(view, dcvuc), "Cannot return null from a non-@Nullable @Provides method");
  }
}
