/*
 * Builds a VodCategoryListPresenter through
 * PresenterProvideModule.provideTvSeriesCategoryListPresenter from a category-list view and a
 * DownloadVodCategoriesUseCase. The module and both providers are stored at construction. Each
 * get() resolves the view and then the use case, and rejects a null presenter. The static method
 * repeats that checked call with instances supplied directly.
 */
package com.selsatia.golive.di.module;

import com.selsatia.golive.domain.usecase.DownloadVodCategoriesUseCase;
import com.selsatia.golive.ui.fragment.vod.categorylist.VodCategoryListContract;
import com.selsatia.golive.ui.fragment.vod.categorylist.VodCategoryListPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Unlike the start-player factories, this one is typed to the concrete VodCategoryListPresenter
 * rather than to its contract interface.
 */
public final class PresenterProvideModule_ProvideTvSeriesCategoryListPresenterFactory implements Factory<VodCategoryListPresenter> {
  private final PresenterProvideModule module;

  private final Provider<VodCategoryListContract.View> viewProvider;

  /**
   * Two factories below yield a DownloadVodCategoriesUseCase: a movie one and a TV series one.
   * Whichever provider is passed here decides which implementation reaches the presenter.
   */
  private final Provider<DownloadVodCategoriesUseCase> useCaseProvider;

  public PresenterProvideModule_ProvideTvSeriesCategoryListPresenterFactory(
      PresenterProvideModule module,
      Provider<VodCategoryListContract.View> viewProvider,
      Provider<DownloadVodCategoriesUseCase> useCaseProvider) {
    this.module = module;
    this.viewProvider = viewProvider;
    this.useCaseProvider = useCaseProvider;
  }

  @Override
  public VodCategoryListPresenter get() {
    // The view is resolved before the use case. A null presenter triggers a NullPointerException
    // with the message below.
    return Preconditions.checkNotNull(
        module.provideTvSeriesCategoryListPresenter(viewProvider.get(), useCaseProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static PresenterProvideModule_ProvideTvSeriesCategoryListPresenterFactory create(
      PresenterProvideModule module,
      Provider<VodCategoryListContract.View> viewProvider,
      Provider<DownloadVodCategoriesUseCase> useCaseProvider) {
    return new PresenterProvideModule_ProvideTvSeriesCategoryListPresenterFactory(
        module,
        viewProvider,
        useCaseProvider);
  }

  /**
   * Proxies {@link PresenterProvideModule#provideTvSeriesCategoryListPresenter(VodCategoryListContract.View, DownloadVodCategoriesUseCase)}.
   */
  public static VodCategoryListPresenter provideTvSeriesCategoryListPresenter(
      PresenterProvideModule instance,
      VodCategoryListContract.View view,
      DownloadVodCategoriesUseCase useCase) {
    // Same null rule as get(), applied to a view and use case the caller already holds.
    return Preconditions.checkNotNull(
        instance.provideTvSeriesCategoryListPresenter(view, useCase),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
