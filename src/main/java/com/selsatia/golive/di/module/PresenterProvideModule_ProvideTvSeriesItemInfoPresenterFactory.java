/*
 * Builds a TvSeriesPresenter through PresenterProvideModule.provideTvSeriesItemInfoPresenter from
 * seven dependencies: a view, an Android Context, use cases for series info, episodes, offline
 * licence updates and authorisation, and a D2gFactory. The module and the seven providers are
 * fixed at construction. Each get() resolves every provider in parameter order and passes the
 * results to the module in that same order, then rejects a null presenter. The static proxy
 * applies the same checked call to instances already in hand.
 */
package com.selsatia.golive.di.module;

import android.content.Context;

import com.selsatia.golive.domain.usecase.GetTvSeriesEpisodesUseCase;
import com.selsatia.golive.domain.usecase.GetTvSeriesInfoUseCase;
import com.selsatia.golive.domain.usecase.IsAuthorizedUseCase;
import com.selsatia.golive.domain.usecase.UpdateOfflineLicenseUseCase;
import com.selsatia.golive.player.d2g.D2gFactory;
import com.selsatia.golive.ui.fragment.vod.iteminfo.series.TvSeriesContract;
import com.selsatia.golive.ui.fragment.vod.iteminfo.series.TvSeriesPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Typed to the concrete TvSeriesPresenter, so injection sites receive that class rather than
 * TvSeriesContract's presenter interface.
 */
public final class PresenterProvideModule_ProvideTvSeriesItemInfoPresenterFactory implements Factory<TvSeriesPresenter> {
  private final PresenterProvideModule module;

  private final Provider<TvSeriesContract.View> viewProvider;

  /**
   * Context is the only Android framework type among the dependencies; which Context the graph
   * binds is decided where this provider is created.
   */
  private final Provider<Context> contextProvider;

  private final Provider<GetTvSeriesInfoUseCase> getTvSeriesInfoUseCaseProvider;

  private final Provider<GetTvSeriesEpisodesUseCase> getTvSeriesEpisodesUseCaseProvider;

  private final Provider<UpdateOfflineLicenseUseCase> updateOfflineLicenseUseCaseProvider;

  /**
   * D2gFactory is passed through unchanged; this class never calls it.
   */
  private final Provider<D2gFactory> d2gFactoryProvider;

  private final Provider<IsAuthorizedUseCase> isAuthorizedUseCaseProvider;

  public PresenterProvideModule_ProvideTvSeriesItemInfoPresenterFactory(
      PresenterProvideModule module,
      Provider<TvSeriesContract.View> viewProvider,
      Provider<Context> contextProvider,
      Provider<GetTvSeriesInfoUseCase> getTvSeriesInfoUseCaseProvider,
      Provider<GetTvSeriesEpisodesUseCase> getTvSeriesEpisodesUseCaseProvider,
      Provider<UpdateOfflineLicenseUseCase> updateOfflineLicenseUseCaseProvider,
      Provider<D2gFactory> d2gFactoryProvider,
      Provider<IsAuthorizedUseCase> isAuthorizedUseCaseProvider) {
    this.module = module;
    this.viewProvider = viewProvider;
    this.contextProvider = contextProvider;
    this.getTvSeriesInfoUseCaseProvider = getTvSeriesInfoUseCaseProvider;
    this.getTvSeriesEpisodesUseCaseProvider = getTvSeriesEpisodesUseCaseProvider;
    this.updateOfflineLicenseUseCaseProvider = updateOfflineLicenseUseCaseProvider;
    this.d2gFactoryProvider = d2gFactoryProvider;
    this.isAuthorizedUseCaseProvider = isAuthorizedUseCaseProvider;
  }

  @Override
  public TvSeriesPresenter get() {
    // The seven providers are queried in declaration order, view first and authorisation use case
    // last. An exception from any of them stops the call before the module method runs. A null
    // result from the module makes checkNotNull throw a NullPointerException with the message
    // below.
    return Preconditions.checkNotNull(
        module.provideTvSeriesItemInfoPresenter(
            viewProvider.get(),
            contextProvider.get(),
            getTvSeriesInfoUseCaseProvider.get(),
            getTvSeriesEpisodesUseCaseProvider.get(),
            updateOfflineLicenseUseCaseProvider.get(),
            d2gFactoryProvider.get(),
            isAuthorizedUseCaseProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static alternative to the constructor. The eight parameters must keep this exact order,
   * because they are forwarded positionally.
   */
  public static PresenterProvideModule_ProvideTvSeriesItemInfoPresenterFactory create(
      PresenterProvideModule module,
      Provider<TvSeriesContract.View> viewProvider,
      Provider<Context> contextProvider,
      Provider<GetTvSeriesInfoUseCase> getTvSeriesInfoUseCaseProvider,
      Provider<GetTvSeriesEpisodesUseCase> getTvSeriesEpisodesUseCaseProvider,
      Provider<UpdateOfflineLicenseUseCase> updateOfflineLicenseUseCaseProvider,
      Provider<D2gFactory> d2gFactoryProvider,
      Provider<IsAuthorizedUseCase> isAuthorizedUseCaseProvider) {
    return new PresenterProvideModule_ProvideTvSeriesItemInfoPresenterFactory(
        module,
        viewProvider,
        contextProvider,
        getTvSeriesInfoUseCaseProvider,
        getTvSeriesEpisodesUseCaseProvider,
        updateOfflineLicenseUseCaseProvider,
        d2gFactoryProvider,
        isAuthorizedUseCaseProvider);
  }

  /**
   * Proxies {@link PresenterProvideModule#provideTvSeriesItemInfoPresenter(TvSeriesContract.View, Context, GetTvSeriesInfoUseCase, GetTvSeriesEpisodesUseCase, UpdateOfflineLicenseUseCase, D2gFactory, IsAuthorizedUseCase)}.
   */
  public static TvSeriesPresenter provideTvSeriesItemInfoPresenter(
      PresenterProvideModule instance,
      TvSeriesContract.View view,
      Context context,
      GetTvSeriesInfoUseCase getTvSeriesInfoUseCase,
      GetTvSeriesEpisodesUseCase getTvSeriesEpisodesUseCase,
      UpdateOfflineLicenseUseCase updateOfflineLicenseUseCase,
      D2gFactory d2gFactory,
      IsAuthorizedUseCase isAuthorizedUseCase) {
    // Forwards the seven instances in the same positions get() uses and enforces the same non-null
    // result.
    return Preconditions.checkNotNull(
        instance.provideTvSeriesItemInfoPresenter(
            view,
            context,
            getTvSeriesInfoUseCase,
            getTvSeriesEpisodesUseCase,
            updateOfflineLicenseUseCase,
            d2gFactory,
            isAuthorizedUseCase),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
