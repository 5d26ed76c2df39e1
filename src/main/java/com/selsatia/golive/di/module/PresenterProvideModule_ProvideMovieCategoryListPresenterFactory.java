/*
 * Supplies a VodCategoryListPresenter for movies by resolving a category-list view and a
 * DownloadVodCategoriesUseCase and passing them to
 * PresenterProvideModule.provideMovieCategoryListPresenter. create wraps the providers, get()
 * resolves them and delegates, and the static method enforces a non-null result.
 */
package com.selsatia.golive.di.module;

import com.selsatia.golive.domain.usecase.DownloadVodCategoriesUseCase;
import com.selsatia.golive.ui.fragment.vod.categorylist.VodCategoryListContract;
import com.selsatia.golive.ui.fragment.vod.categorylist.VodCategoryListPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Holds providers rather than instances, which defers both lookups until get() runs.
 */
public final class PresenterProvideModule_ProvideMovieCategoryListPresenterFactory implements Factory<VodCategoryListPresenter> {
  private final PresenterProvideModule module;

  private final Provider<VodCategoryListContract.View> viewProvider;

  private final Provider<DownloadVodCategoriesUseCase> useCaseProvider;

  public PresenterProvideModule_ProvideMovieCategoryListPresenterFactory(
      PresenterProvideModule module, Provider<VodCategoryListContract.View> viewProvider,
      Provider<DownloadVodCategoriesUseCase> useCaseProvider) {
    this.module = module;
    this.viewProvider = viewProvider;
    this.useCaseProvider = useCaseProvider;
  }

  @Override
  public VodCategoryListPresenter get() {
    // Java's left-to-right argument evaluation resolves the view before the use case. The
    // presenter is not stored, so every call produces a fresh delegation to the module.
    return provideMovieCategoryListPresenter(module, viewProvider.get(), useCaseProvider.get());
  }

  public static PresenterProvideModule_ProvideMovieCategoryListPresenterFactory create(
      PresenterProvideModule module, Provider<VodCategoryListContract.View> viewProvider,
      Provider<DownloadVodCategoriesUseCase> useCaseProvider) {
    return new PresenterProvideModule_ProvideMovieCategoryListPresenterFactory(module, viewProvider, useCaseProvider);
  }

  public static VodCategoryListPresenter provideMovieCategoryListPresenter(
      PresenterProvideModule module, VodCategoryListContract.View view,
      DownloadVodCategoriesUseCase dvcuc) {
    // If the module hands back null, Preconditions.checkNotNull throws NullPointerException with
    // this message rather than returning it.
    return Preconditions.checkNotNull(module.provideMovieCategoryListPresenter(view, dvcuc), "Cannot return null from a non-@Nullable @Provides method");
  }
}
