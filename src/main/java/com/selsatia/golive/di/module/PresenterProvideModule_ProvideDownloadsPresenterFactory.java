/*
 * Yields a DownloadsPresenter by resolving a downloads view and a LoadDownloadsUseCase and handing
 * both to PresenterProvideModule.provideDownloadsPresenter. The instance get() path and the static
 * provide method finish in the same null check, so a null from the module is rejected in both
 * cases.
 */
package com.selsatia.golive.di.module;

import com.selsatia.golive.domain.usecase.LoadDownloadsUseCase;
import com.selsatia.golive.ui.fragment.vod.downloads.DownloadsContract;
import com.selsatia.golive.ui.fragment.vod.downloads.DownloadsPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Stores providers so that the view and use case are obtained only when get() is called.
 */
public final class PresenterProvideModule_ProvideDownloadsPresenterFactory implements Factory<DownloadsPresenter> {
  private final PresenterProvideModule module;

  private final Provider<DownloadsContract.View> viewProvider;

  private final Provider<LoadDownloadsUseCase> loadDownloadsUseCaseProvider;

  public PresenterProvideModule_ProvideDownloadsPresenterFactory(PresenterProvideModule module,
      Provider<DownloadsContract.View> viewProvider,
      Provider<LoadDownloadsUseCase> loadDownloadsUseCaseProvider) {
    this.module = module;
    this.viewProvider = viewProvider;
    this.loadDownloadsUseCaseProvider = loadDownloadsUseCaseProvider;
  }

  @Override
  public DownloadsPresenter get() {
    // The view is obtained before the use case, and the resulting presenter is not cached between
    // calls.
    return provideDownloadsPresenter(module, viewProvider.get(), loadDownloadsUseCaseProvider.get());
  }

  public static PresenterProvideModule_ProvideDownloadsPresenterFactory create(
      PresenterProvideModule module, Provider<DownloadsContract.View> viewProvider,
      Provider<LoadDownloadsUseCase> loadDownloadsUseCaseProvider) {
    return new PresenterProvideModule_ProvideDownloadsPresenterFactory(module, viewProvider, loadDownloadsUseCaseProvider);
  }

  public static DownloadsPresenter provideDownloadsPresenter(PresenterProvideModule module,
      DownloadsContract.View view, LoadDownloadsUseCase lduc) {
    // checkNotNull throws NullPointerException with this message when the module returns null.
    return Preconditions.checkNotNull(module.provideDownloadsPresenter(view, lduc), "Cannot return null from a non-@Nullable @Provides method");
  }
}
