/*
 * Fills the injected fields of a MovieItemInfoFragment from six providers. injectMembers first
 * sets the inherited android injector through DaggerFragment_MembersInjector. It then sets the
 * presenter, the D2gFactory and the three use cases, calling get() on each provider once per
 * injection. Whether instances are shared across fragments therefore depends on how each provider
 * is scoped. The static inject methods write the fragment's fields directly and can also be called
 * one at a time.
 */
package com.selsatia.golive.ui.fragment.vod.iteminfo.movie;

import com.selsatia.golive.domain.usecase.IsAuthorizedUseCase;
import com.selsatia.golive.domain.usecase.StartContentDownloadUseCase;
import com.selsatia.golive.domain.usecase.UpdateOfflineLicenseUseCase;
import com.selsatia.golive.player.d2g.D2gFactory;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

/**
 * Holds providers rather than instances, so no dependency is resolved until injectMembers runs.
 */
public final class MovieItemInfoFragment_MembersInjector implements MembersInjector<MovieItemInfoFragment>{
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;
  private final Provider<MovieItemInfoContract.Presenter> mainPresenterProvider;
  private final Provider<D2gFactory> d2gFactoryProvider;
  private final Provider<StartContentDownloadUseCase> startContentDownloadUseCaseProvider;
  private final Provider<UpdateOfflineLicenseUseCase> updateOfflineLicenseUseCaseProvider;
  private final Provider<IsAuthorizedUseCase> isAuthorizedUseCaseProvider;

  public MovieItemInfoFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<MovieItemInfoContract.Presenter> mainPresenterProvider,
      Provider<D2gFactory> d2gFactoryProvider,
      Provider<StartContentDownloadUseCase> startContentDownloadUseCaseProvider,
      Provider<UpdateOfflineLicenseUseCase> updateOfflineLicenseUseCaseProvider,
      Provider<IsAuthorizedUseCase> isAuthorizedUseCaseProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.mainPresenterProvider = mainPresenterProvider;
    this.d2gFactoryProvider = d2gFactoryProvider;
    this.startContentDownloadUseCaseProvider = startContentDownloadUseCaseProvider;
    this.updateOfflineLicenseUseCaseProvider = updateOfflineLicenseUseCaseProvider;
    this.isAuthorizedUseCaseProvider = isAuthorizedUseCaseProvider;
  }

  /**
   * Static entry point equivalent to the constructor; it only stores the providers and calls none
   * of them.
   */
  public static MembersInjector<MovieItemInfoFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<MovieItemInfoContract.Presenter> mainPresenterProvider,
      Provider<D2gFactory> d2gFactoryProvider,
      Provider<StartContentDownloadUseCase> startContentDownloadUseCaseProvider,
      Provider<UpdateOfflineLicenseUseCase> updateOfflineLicenseUseCaseProvider,
      Provider<IsAuthorizedUseCase> isAuthorizedUseCaseProvider) {
    return new MovieItemInfoFragment_MembersInjector(androidInjectorProvider, mainPresenterProvider, d2gFactoryProvider, startContentDownloadUseCaseProvider, updateOfflineLicenseUseCaseProvider, isAuthorizedUseCaseProvider);
  }

  @Override
  public void injectMembers(MovieItemInfoFragment instance) {
    // The superclass field is set before the fragment's own fields, so the android injector is
    // already in place when the presenter and use cases are assigned.
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    injectMainPresenter(instance, mainPresenterProvider.get());
    injectD2gFactory(instance, d2gFactoryProvider.get());
    injectStartContentDownloadUseCase(instance, startContentDownloadUseCaseProvider.get());
    injectUpdateOfflineLicenseUseCase(instance, updateOfflineLicenseUseCaseProvider.get());
    injectIsAuthorizedUseCase(instance, isAuthorizedUseCaseProvider.get());
  }

  /**
   * Assigns the field directly, so MovieItemInfoFragment.mainPresenter must stay visible to this
   * package; the same holds for each inject method below.
   */
  public static void injectMainPresenter(MovieItemInfoFragment instance,
      MovieItemInfoContract.Presenter mainPresenter) {
    instance.mainPresenter = mainPresenter;
  }

  public static void injectD2gFactory(MovieItemInfoFragment instance, D2gFactory d2gFactory) {
    instance.d2gFactory = d2gFactory;
  }

  public static void injectStartContentDownloadUseCase(MovieItemInfoFragment instance,
      StartContentDownloadUseCase startContentDownloadUseCase) {
    instance.startContentDownloadUseCase = startContentDownloadUseCase;
  }

  public static void injectUpdateOfflineLicenseUseCase(MovieItemInfoFragment instance,
      UpdateOfflineLicenseUseCase updateOfflineLicenseUseCase) {
    instance.updateOfflineLicenseUseCase = updateOfflineLicenseUseCase;
  }

  public static void injectIsAuthorizedUseCase(MovieItemInfoFragment instance,
      IsAuthorizedUseCase isAuthorizedUseCase) {
    instance.isAuthorizedUseCase = isAuthorizedUseCase;
  }
}
