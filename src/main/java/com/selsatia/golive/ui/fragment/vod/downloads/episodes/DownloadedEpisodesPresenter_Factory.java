/*
 * Creates DownloadedEpisodesPresenter for Dagger from seven providers: the episodes view, the
 * downloaded-episode loader, the series info and series episodes use cases, the offline-license
 * updater, the download factory and the authorization check. get() asks every provider at call
 * time and passes the results to newInstance in the presenter constructor's parameter order, so
 * each call yields a new presenter. create wraps the providers for the dependency graph, while
 * newInstance serves callers that already hold the dependencies.
 */
package com.selsatia.golive.ui.fragment.vod.downloads.episodes;

import com.selsatia.golive.domain.usecase.GetTvSeriesEpisodesUseCase;
import com.selsatia.golive.domain.usecase.GetTvSeriesInfoUseCase;
import com.selsatia.golive.domain.usecase.IsAuthorizedUseCase;
import com.selsatia.golive.domain.usecase.LoadDownloadedEpisodesUseCase;
import com.selsatia.golive.domain.usecase.UpdateOfflineLicenseUseCase;
import com.selsatia.golive.player.d2g.D2gFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DownloadedEpisodesPresenter_Factory implements Factory<DownloadedEpisodesPresenter> {
  private final Provider<DownloadedEpisodesContract.View> mvpViewProvider;

  private final Provider<LoadDownloadedEpisodesUseCase> loadDownloadedEpisodesUseCaseProvider;

  private final Provider<GetTvSeriesInfoUseCase> getTvSeriesInfoUseCaseProvider;

  private final Provider<GetTvSeriesEpisodesUseCase> getTvSeriesEpisodesUseCaseProvider;

  private final Provider<UpdateOfflineLicenseUseCase> updateOfflineLicenseUseCaseProvider;

  private final Provider<D2gFactory> d2gFactoryProvider;

  private final Provider<IsAuthorizedUseCase> isAuthorizedUseCaseProvider;

  public DownloadedEpisodesPresenter_Factory(Provider<DownloadedEpisodesContract.View> mvpViewProvider,
      Provider<LoadDownloadedEpisodesUseCase> loadDownloadedEpisodesUseCaseProvider,
      Provider<GetTvSeriesInfoUseCase> getTvSeriesInfoUseCaseProvider,
      Provider<GetTvSeriesEpisodesUseCase> getTvSeriesEpisodesUseCaseProvider,
      Provider<UpdateOfflineLicenseUseCase> updateOfflineLicenseUseCaseProvider,
      Provider<D2gFactory> d2gFactoryProvider,
      Provider<IsAuthorizedUseCase> isAuthorizedUseCaseProvider) {
    this.mvpViewProvider = mvpViewProvider;
    this.loadDownloadedEpisodesUseCaseProvider = loadDownloadedEpisodesUseCaseProvider;
    this.getTvSeriesInfoUseCaseProvider = getTvSeriesInfoUseCaseProvider;
    this.getTvSeriesEpisodesUseCaseProvider = getTvSeriesEpisodesUseCaseProvider;
    this.updateOfflineLicenseUseCaseProvider = updateOfflineLicenseUseCaseProvider;
    this.d2gFactoryProvider = d2gFactoryProvider;
    this.isAuthorizedUseCaseProvider = isAuthorizedUseCaseProvider;
  }

  @Override
  public DownloadedEpisodesPresenter get() {
    // Providers are resolved in constructor order; if any of them throws, the exception leaves
    // get() and no presenter is built.
    return newInstance(mvpViewProvider.get(), loadDownloadedEpisodesUseCaseProvider.get(), getTvSeriesInfoUseCaseProvider.get(), getTvSeriesEpisodesUseCaseProvider.get(), updateOfflineLicenseUseCaseProvider.get(), d2gFactoryProvider.get(), isAuthorizedUseCaseProvider.get());
  }

  /**
   * Equivalent to the constructor; the returned factory builds nothing until get() is called.
   */
  public static DownloadedEpisodesPresenter_Factory create(
      Provider<DownloadedEpisodesContract.View> mvpViewProvider,
      Provider<LoadDownloadedEpisodesUseCase> loadDownloadedEpisodesUseCaseProvider,
      Provider<GetTvSeriesInfoUseCase> getTvSeriesInfoUseCaseProvider,
      Provider<GetTvSeriesEpisodesUseCase> getTvSeriesEpisodesUseCaseProvider,
      Provider<UpdateOfflineLicenseUseCase> updateOfflineLicenseUseCaseProvider,
      Provider<D2gFactory> d2gFactoryProvider,
      Provider<IsAuthorizedUseCase> isAuthorizedUseCaseProvider) {
    return new DownloadedEpisodesPresenter_Factory(mvpViewProvider, loadDownloadedEpisodesUseCaseProvider, getTvSeriesInfoUseCaseProvider, getTvSeriesEpisodesUseCaseProvider, updateOfflineLicenseUseCaseProvider, d2gFactoryProvider, isAuthorizedUseCaseProvider);
  }

  /**
   * No checks are made here: each argument reaches the presenter constructor as passed, in the
   * same order.
   */
  public static DownloadedEpisodesPresenter newInstance(DownloadedEpisodesContract.View mvpView,
      LoadDownloadedEpisodesUseCase loadDownloadedEpisodesUseCase,
      GetTvSeriesInfoUseCase getTvSeriesInfoUseCase,
      GetTvSeriesEpisodesUseCase getTvSeriesEpisodesUseCase,
      UpdateOfflineLicenseUseCase updateOfflineLicenseUseCase, D2gFactory d2gFactory,
      IsAuthorizedUseCase isAuthorizedUseCase) {
    return new DownloadedEpisodesPresenter(mvpView, loadDownloadedEpisodesUseCase, getTvSeriesInfoUseCase, getTvSeriesEpisodesUseCase, updateOfflineLicenseUseCase, d2gFactory, isAuthorizedUseCase);
  }
}
