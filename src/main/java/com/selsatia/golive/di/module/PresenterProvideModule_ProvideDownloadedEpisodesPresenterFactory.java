/*
 * Assembles a DownloadedEpisodesPresenter by resolving a view and six collaborators from their
 * providers and passing them in one call to
 * PresenterProvideModule.provideDownloadedEpisodesPresenter. The collaborators are a
 * LoadDownloadedEpisodesUseCase, a GetTvSeriesInfoUseCase, a GetTvSeriesEpisodesUseCase, an
 * UpdateOfflineLicenseUseCase, a D2gFactory and an IsAuthorizedUseCase. create builds the factory,
 * get() pulls every provider and delegates, and the static method applies the shared null check.
 */
package com.selsatia.golive.di.module;

import com.selsatia.golive.domain.usecase.GetTvSeriesEpisodesUseCase;
import com.selsatia.golive.domain.usecase.GetTvSeriesInfoUseCase;
import com.selsatia.golive.domain.usecase.IsAuthorizedUseCase;
import com.selsatia.golive.domain.usecase.LoadDownloadedEpisodesUseCase;
import com.selsatia.golive.domain.usecase.UpdateOfflineLicenseUseCase;
import com.selsatia.golive.player.d2g.D2gFactory;
import com.selsatia.golive.ui.fragment.vod.downloads.episodes.DownloadedEpisodesContract;
import com.selsatia.golive.ui.fragment.vod.downloads.episodes.DownloadedEpisodesPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Every dependency is held as a provider, so nothing is resolved until get() runs, and every get()
 * resolves all seven again.
 */
public final class PresenterProvideModule_ProvideDownloadedEpisodesPresenterFactory implements Factory<DownloadedEpisodesPresenter> {
  private final PresenterProvideModule module;

  private final Provider<DownloadedEpisodesContract.View> viewProvider;

  private final Provider<LoadDownloadedEpisodesUseCase> loadDownloadedEpisodesUseCaseProvider;

  private final Provider<GetTvSeriesInfoUseCase> getTvSeriesInfoUseCaseProvider;

  private final Provider<GetTvSeriesEpisodesUseCase> getTvSeriesEpisodesUseCaseProvider;

  private final Provider<UpdateOfflineLicenseUseCase> updateOfflineLicenseUseCaseProvider;

  private final Provider<D2gFactory> d2gFactoryProvider;

  private final Provider<IsAuthorizedUseCase> isAuthUseCaseProvider;

  /**
   * Fields are assigned in the same order as the parameters, and create passes its arguments to
   * this constructor in that same positional order.
   */
  public PresenterProvideModule_ProvideDownloadedEpisodesPresenterFactory(
      PresenterProvideModule module, Provider<DownloadedEpisodesContract.View> viewProvider,
      Provider<LoadDownloadedEpisodesUseCase> loadDownloadedEpisodesUseCaseProvider,
      Provider<GetTvSeriesInfoUseCase> getTvSeriesInfoUseCaseProvider,
      Provider<GetTvSeriesEpisodesUseCase> getTvSeriesEpisodesUseCaseProvider,
      Provider<UpdateOfflineLicenseUseCase> updateOfflineLicenseUseCaseProvider,
      Provider<D2gFactory> d2gFactoryProvider, Provider<IsAuthorizedUseCase> isAuthUseCaseProvider) {
    this.module = module;
    this.viewProvider = viewProvider;
    this.loadDownloadedEpisodesUseCaseProvider = loadDownloadedEpisodesUseCaseProvider;
    this.getTvSeriesInfoUseCaseProvider = getTvSeriesInfoUseCaseProvider;
    this.getTvSeriesEpisodesUseCaseProvider = getTvSeriesEpisodesUseCaseProvider;
    this.updateOfflineLicenseUseCaseProvider = updateOfflineLicenseUseCaseProvider;
    this.d2gFactoryProvider = d2gFactoryProvider;
    this.isAuthUseCaseProvider = isAuthUseCaseProvider;
  }

  @Override
  public DownloadedEpisodesPresenter get() {
    // Arguments are evaluated left to right, so the view is resolved first and the
    // IsAuthorizedUseCase last; if one provider throws, the providers after it are not queried and
    // the module is not called.
    return provideDownloadedEpisodesPresenter(module, viewProvider.get(), loadDownloadedEpisodesUseCaseProvider.get(), getTvSeriesInfoUseCaseProvider.get(), getTvSeriesEpisodesUseCaseProvider.get(), updateOfflineLicenseUseCaseProvider.get(), d2gFactoryProvider.get(), isAuthUseCaseProvider.get());
  }

  /**
   * Takes the same seven providers in the same order as the constructor and forwards them
   * unchanged.
   */
  public static PresenterProvideModule_ProvideDownloadedEpisodesPresenterFactory create(
      PresenterProvideModule module, Provider<DownloadedEpisodesContract.View> viewProvider,
      Provider<LoadDownloadedEpisodesUseCase> loadDownloadedEpisodesUseCaseProvider,
      Provider<GetTvSeriesInfoUseCase> getTvSeriesInfoUseCaseProvider,
      Provider<GetTvSeriesEpisodesUseCase> getTvSeriesEpisodesUseCaseProvider,
      Provider<UpdateOfflineLicenseUseCase> updateOfflineLicenseUseCaseProvider,
      Provider<D2gFactory> d2gFactoryProvider, Provider<IsAuthorizedUseCase> isAuthUseCaseProvider) {
    return new PresenterProvideModule_ProvideDownloadedEpisodesPresenterFactory(module, viewProvider, loadDownloadedEpisodesUseCaseProvider, getTvSeriesInfoUseCaseProvider, getTvSeriesEpisodesUseCaseProvider, updateOfflineLicenseUseCaseProvider, d2gFactoryProvider, isAuthUseCaseProvider);
  }

  /**
   * Forwards its arguments to the module in the order received, so the module method's parameter
   * order must match this list.
   */
  public static DownloadedEpisodesPresenter provideDownloadedEpisodesPresenter(
      PresenterProvideModule module, DownloadedEpisodesContract.View view,
      LoadDownloadedEpisodesUseCase ldeuc, GetTvSeriesInfoUseCase gtsiuc,
      GetTvSeriesEpisodesUseCase gtseuc, UpdateOfflineLicenseUseCase uoluc, D2gFactory factory,
      IsAuthorizedUseCase iauc) {
    // If the module returns null, checkNotNull throws NullPointerException with this message
    // rather than handing back null.
    return Preconditions.checkNotNull(module.provideDownloadedEpisodesPresenter(view, ldeuc, gtsiuc, gtseuc, uoluc, factory, iauc), "Cannot return null from a non-@Nullable @Provides method");
  }
}
