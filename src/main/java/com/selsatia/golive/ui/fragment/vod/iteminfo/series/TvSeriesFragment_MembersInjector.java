/*
 * Fills the dependency fields of a TvSeriesFragment from seven providers. create or the
 * constructor stores the providers, and injectMembers then calls get() on each one once. It hands
 * the results to the base fragment's injector and to six static setters, which assign straight to
 * fields of the fragment. Because the setters write the fields directly, those fields must be
 * reachable from this package. Renaming or adding one means updating the matching provider, setter
 * and injectMembers step together.
 */
package com.selsatia.golive.ui.fragment.vod.iteminfo.series;

import com.selsatia.golive.domain.usecase.GetTvSeriesEpisodesUseCase;
import com.selsatia.golive.domain.usecase.GetTvSeriesInfoUseCase;
import com.selsatia.golive.domain.usecase.IsAuthorizedUseCase;
import com.selsatia.golive.domain.usecase.StartContentDownloadUseCase;
import com.selsatia.golive.domain.usecase.UpdateOfflineLicenseUseCase;
import com.selsatia.golive.player.d2g.D2gFactory;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class TvSeriesFragment_MembersInjector implements MembersInjector<TvSeriesFragment> {
  /**
   * Each provider is held, not its value, so every injectMembers call asks it again; whether a
   * fragment gets a shared or a new object depends on how the provider is bound.
   */
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<GetTvSeriesInfoUseCase> getTvSeriesInfoUseCaseProvider;

  private final Provider<GetTvSeriesEpisodesUseCase> getTvSeriesEpisodesUseCaseProvider;

  private final Provider<D2gFactory> d2gFactoryProvider;

  private final Provider<StartContentDownloadUseCase> startContentDownloadUseCaseProvider;

  private final Provider<UpdateOfflineLicenseUseCase> updateOfflineLicenseUseCaseProvider;

  private final Provider<IsAuthorizedUseCase> isAuthorizedUseCaseProvider;

  /**
   * Arguments are stored as given with no null check; a null provider only fails later, when
   * injectMembers calls get() on it.
   */
  public TvSeriesFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<GetTvSeriesInfoUseCase> getTvSeriesInfoUseCaseProvider,
      Provider<GetTvSeriesEpisodesUseCase> getTvSeriesEpisodesUseCaseProvider,
      Provider<D2gFactory> d2gFactoryProvider,
      Provider<StartContentDownloadUseCase> startContentDownloadUseCaseProvider,
      Provider<UpdateOfflineLicenseUseCase> updateOfflineLicenseUseCaseProvider,
      Provider<IsAuthorizedUseCase> isAuthorizedUseCaseProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.getTvSeriesInfoUseCaseProvider = getTvSeriesInfoUseCaseProvider;
    this.getTvSeriesEpisodesUseCaseProvider = getTvSeriesEpisodesUseCaseProvider;
    this.d2gFactoryProvider = d2gFactoryProvider;
    this.startContentDownloadUseCaseProvider = startContentDownloadUseCaseProvider;
    this.updateOfflineLicenseUseCaseProvider = updateOfflineLicenseUseCaseProvider;
    this.isAuthorizedUseCaseProvider = isAuthorizedUseCaseProvider;
  }

  /**
   * Static factory that forwards all seven providers to the constructor in the same order and
   * returns the injector as its interface type.
   */
  public static MembersInjector<TvSeriesFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<GetTvSeriesInfoUseCase> getTvSeriesInfoUseCaseProvider,
      Provider<GetTvSeriesEpisodesUseCase> getTvSeriesEpisodesUseCaseProvider,
      Provider<D2gFactory> d2gFactoryProvider,
      Provider<StartContentDownloadUseCase> startContentDownloadUseCaseProvider,
      Provider<UpdateOfflineLicenseUseCase> updateOfflineLicenseUseCaseProvider,
      Provider<IsAuthorizedUseCase> isAuthorizedUseCaseProvider) {
    return new TvSeriesFragment_MembersInjector(androidInjectorProvider, getTvSeriesInfoUseCaseProvider, getTvSeriesEpisodesUseCaseProvider, d2gFactoryProvider, startContentDownloadUseCaseProvider, updateOfflineLicenseUseCaseProvider, isAuthorizedUseCaseProvider);
  }

  /**
   * Sets the android injector through the base fragment's injector first, then the six fields of
   * this class in declaration order; a provider that throws stops the sequence and leaves later
   * fields unset.
   */
  @Override
  public void injectMembers(TvSeriesFragment instance) {
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    injectGetTvSeriesInfoUseCase(instance, getTvSeriesInfoUseCaseProvider.get());
    injectGetTvSeriesEpisodesUseCase(instance, getTvSeriesEpisodesUseCaseProvider.get());
    injectD2gFactory(instance, d2gFactoryProvider.get());
    injectStartContentDownloadUseCase(instance, startContentDownloadUseCaseProvider.get());
    injectUpdateOfflineLicenseUseCase(instance, updateOfflineLicenseUseCaseProvider.get());
    injectIsAuthorizedUseCase(instance, isAuthorizedUseCaseProvider.get());
  }

  /**
   * Each static setter can be called on its own to place a value into one field without running
   * the other providers.
   */
  public static void injectGetTvSeriesInfoUseCase(TvSeriesFragment instance,
      GetTvSeriesInfoUseCase getTvSeriesInfoUseCase) {
    instance.getTvSeriesInfoUseCase = getTvSeriesInfoUseCase;
  }

  public static void injectGetTvSeriesEpisodesUseCase(TvSeriesFragment instance,
      GetTvSeriesEpisodesUseCase getTvSeriesEpisodesUseCase) {
    instance.getTvSeriesEpisodesUseCase = getTvSeriesEpisodesUseCase;
  }

  /**
   * Assigns the factory without a null check, so a null value replaces any earlier one.
   */
  public static void injectD2gFactory(TvSeriesFragment instance, D2gFactory d2gFactory) {
    instance.d2gFactory = d2gFactory;
  }

  public static void injectStartContentDownloadUseCase(TvSeriesFragment instance,
      StartContentDownloadUseCase startContentDownloadUseCase) {
    instance.startContentDownloadUseCase = startContentDownloadUseCase;
  }

  public static void injectUpdateOfflineLicenseUseCase(TvSeriesFragment instance,
      UpdateOfflineLicenseUseCase updateOfflineLicenseUseCase) {
    instance.updateOfflineLicenseUseCase = updateOfflineLicenseUseCase;
  }

  public static void injectIsAuthorizedUseCase(TvSeriesFragment instance,
      IsAuthorizedUseCase isAuthorizedUseCase) {
    instance.isAuthorizedUseCase = isAuthorizedUseCase;
  }
}
