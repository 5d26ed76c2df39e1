/*
 * Builds a CategoryVodsPresenter for Dagger by taking a category-vods view and a
 * DownloadCategoryVodsUseCase from their providers and passing both to
 * PresenterProvideModule.provideCategoryMoviesPresenter. The create/constructor/get route and the
 * static provide method end in the same null check, so both reject a null presenter in the same
 * way.
 */
package com.selsatia.golive.di.module;

import com.selsatia.golive.domain.usecase.DownloadCategoryVodsUseCase;
import com.selsatia.golive.ui.fragment.vod.categoryvods.CategoryVodsContract;
import com.selsatia.golive.ui.fragment.vod.categoryvods.CategoryVodsPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Stores providers rather than resolved objects, so the view and use case are looked up only when
 * get() runs, not when the factory is built.
 */
public final class PresenterProvideModule_ProvideCategoryMoviesPresenterFactory implements Factory<CategoryVodsPresenter> {
  private final PresenterProvideModule module;

  private final Provider<CategoryVodsContract.View> viewProvider;

  private final Provider<DownloadCategoryVodsUseCase> useCaseProvider;

  public PresenterProvideModule_ProvideCategoryMoviesPresenterFactory(PresenterProvideModule module,
      Provider<CategoryVodsContract.View> viewProvider,
      Provider<DownloadCategoryVodsUseCase> useCaseProvider) {
    this.module = module;
    this.viewProvider = viewProvider;
    this.useCaseProvider = useCaseProvider;
  }

  @Override
  public CategoryVodsPresenter get() {
    // Java evaluates the arguments left to right, so the view provider is queried before the
    // use-case provider; nothing is cached here, so every get() calls the module again.
    return provideCategoryMoviesPresenter(module, viewProvider.get(), useCaseProvider.get());
  }

  public static PresenterProvideModule_ProvideCategoryMoviesPresenterFactory create(PresenterProvideModule module,
      Provider<CategoryVodsContract.View> viewProvider,
      Provider<DownloadCategoryVodsUseCase> useCaseProvider) {
    return new PresenterProvideModule_ProvideCategoryMoviesPresenterFactory(module, viewProvider, useCaseProvider);
  }

  public static CategoryVodsPresenter provideCategoryMoviesPresenter(PresenterProvideModule module,
      CategoryVodsContract.View view, DownloadCategoryVodsUseCase dcvuc) {
    // Preconditions.checkNotNull throws NullPointerException with this message if the module
    // method returns null.
    return Preconditions.checkNotNull(module.provideCategoryMoviesPresenter(view, dcvuc), "Cannot return null from a non-@Nullable @Provides method");
  }
}
