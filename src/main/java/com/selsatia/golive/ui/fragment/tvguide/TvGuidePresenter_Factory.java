/*
 * Builds TvGuidePresenter instances for dependency injection. get pulls the view and both use
 * cases from their providers and passes them to newInstance, so every call yields a new presenter.
 * create only wraps the three providers, and newInstance calls the package-visible constructor
 * directly.
 */
package com.selsatia.golive.ui.fragment.tvguide;

import com.selsatia.golive.domain.usecase.GetEpgEventUseCase;
import com.selsatia.golive.domain.usecase.GetEpgUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TvGuidePresenter_Factory implements Factory<TvGuidePresenter> {
  private final Provider<TvGuideContract.View> mvpViewProvider;

  private final Provider<GetEpgUseCase> getEpgUseCaseProvider;

  private final Provider<GetEpgEventUseCase> getEpgEventUseCaseProvider;

  public TvGuidePresenter_Factory(
      Provider<TvGuideContract.View> mvpViewProvider,
      Provider<GetEpgUseCase> getEpgUseCaseProvider,
      Provider<GetEpgEventUseCase> getEpgEventUseCaseProvider) {
    this.mvpViewProvider = mvpViewProvider;
    this.getEpgUseCaseProvider = getEpgUseCaseProvider;
    this.getEpgEventUseCaseProvider = getEpgEventUseCaseProvider;
  }

  @Override
  public TvGuidePresenter get() {
    // Nothing is cached; each call asks all three providers again.
    return newInstance(
        mvpViewProvider.get(), getEpgUseCaseProvider.get(), getEpgEventUseCaseProvider.get());
  }

  public static TvGuidePresenter_Factory create(
      Provider<TvGuideContract.View> mvpViewProvider,
      Provider<GetEpgUseCase> getEpgUseCaseProvider,
      Provider<GetEpgEventUseCase> getEpgEventUseCaseProvider) {
    return new TvGuidePresenter_Factory(
        mvpViewProvider, getEpgUseCaseProvider, getEpgEventUseCaseProvider);
  }

  public static TvGuidePresenter newInstance(
      TvGuideContract.View mvpView,
      GetEpgUseCase getEpgUseCase,
      GetEpgEventUseCase getEpgEventUseCase) {
    return new TvGuidePresenter(mvpView, getEpgUseCase, getEpgEventUseCase);
  }
}
