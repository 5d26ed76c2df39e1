/*
 * Builds DownloadsPresenter instances for Dagger from two providers, one for the screen's view
 * contract and one for the downloads-loading use case; get() resolves both at call time and hands
 * them to newInstance.
 */
package com.selsatia.golive.ui.fragment.vod.downloads;

import com.selsatia.golive.domain.usecase.LoadDownloadsUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DownloadsPresenter_Factory implements Factory<DownloadsPresenter> {
  private final Provider<DownloadsContract.View> mvpViewProvider;

  private final Provider<LoadDownloadsUseCase> loadDownloadsUseCaseProvider;

  public DownloadsPresenter_Factory(Provider<DownloadsContract.View> mvpViewProvider,
      Provider<LoadDownloadsUseCase> loadDownloadsUseCaseProvider) {
    this.mvpViewProvider = mvpViewProvider;
    this.loadDownloadsUseCaseProvider = loadDownloadsUseCaseProvider;
  }

  @Override
  public DownloadsPresenter get() {
    // Both providers are asked again on every call, so each get() yields a new presenter; whether
    // the view and use case it receives are shared depends on how their bindings are scoped.
    return newInstance(mvpViewProvider.get(), loadDownloadsUseCaseProvider.get());
  }

  public static DownloadsPresenter_Factory create(
      Provider<DownloadsContract.View> mvpViewProvider,
      Provider<LoadDownloadsUseCase> loadDownloadsUseCaseProvider) {
    return new DownloadsPresenter_Factory(mvpViewProvider, loadDownloadsUseCaseProvider);
  }

  /**
   * Static entry for callers that already hold both dependencies and need no providers.
   */
  public static DownloadsPresenter newInstance(DownloadsContract.View mvpView,
      LoadDownloadsUseCase loadDownloadsUseCase) {
    return new DownloadsPresenter(mvpView, loadDownloadsUseCase);
  }
}
