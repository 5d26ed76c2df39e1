/*
 * Fills the injected fields of a DownloadedEpisodesFragment. injectMembers sets the base
 * DaggerFragment's android injector first, then the presenter, the download factory and three use
 * cases, asking each provider once per call. The static inject methods write the fragment's
 * package-visible fields directly, which is why those fields are not private and why this class
 * sits in the fragment's package. The fragment needs all five of its own fields set before its
 * onCreate builds the download-state presenter.
 */
package com.selsatia.golive.ui.fragment.vod.downloads.episodes;

import com.selsatia.golive.domain.usecase.IsAuthorizedUseCase;
import com.selsatia.golive.domain.usecase.StartContentDownloadUseCase;
import com.selsatia.golive.domain.usecase.UpdateOfflineLicenseUseCase;
import com.selsatia.golive.player.d2g.D2gFactory;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class DownloadedEpisodesFragment_MembersInjector implements MembersInjector<DownloadedEpisodesFragment> {
  /**
   * Supplies the dispatching injector that DaggerFragment hands out to inject fragments nested
   * inside it.
   */
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<DownloadedEpisodesPresenter> presenterProvider;

  private final Provider<D2gFactory> d2gFactoryProvider;

  private final Provider<StartContentDownloadUseCase> startContentDownloadUseCaseProvider;

  private final Provider<UpdateOfflineLicenseUseCase> updateOfflineLicenseUseCaseProvider;

  private final Provider<IsAuthorizedUseCase> isAuthorizedUseCaseProvider;

  public DownloadedEpisodesFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<DownloadedEpisodesPresenter> presenterProvider,
      Provider<D2gFactory> d2gFactoryProvider,
      Provider<StartContentDownloadUseCase> startContentDownloadUseCaseProvider,
      Provider<UpdateOfflineLicenseUseCase> updateOfflineLicenseUseCaseProvider,
      Provider<IsAuthorizedUseCase> isAuthorizedUseCaseProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.presenterProvider = presenterProvider;
    this.d2gFactoryProvider = d2gFactoryProvider;
    this.startContentDownloadUseCaseProvider = startContentDownloadUseCaseProvider;
    this.updateOfflineLicenseUseCaseProvider = updateOfflineLicenseUseCaseProvider;
    this.isAuthorizedUseCaseProvider = isAuthorizedUseCaseProvider;
  }

  public static MembersInjector<DownloadedEpisodesFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<DownloadedEpisodesPresenter> presenterProvider,
      Provider<D2gFactory> d2gFactoryProvider,
      Provider<StartContentDownloadUseCase> startContentDownloadUseCaseProvider,
      Provider<UpdateOfflineLicenseUseCase> updateOfflineLicenseUseCaseProvider,
      Provider<IsAuthorizedUseCase> isAuthorizedUseCaseProvider) {
    return new DownloadedEpisodesFragment_MembersInjector(androidInjectorProvider, presenterProvider, d2gFactoryProvider, startContentDownloadUseCaseProvider, updateOfflineLicenseUseCaseProvider, isAuthorizedUseCaseProvider);
  }

  @Override
  public void injectMembers(DownloadedEpisodesFragment instance) {
    // This field is declared in DaggerFragment, outside this package, so it is set through that
    // class's own injector helper rather than assigned directly.
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    // Each provider is called at injection time, so every fragment instance gets whatever its
    // binding yields then, which is a fresh presenter unless the binding is scoped.
    injectPresenter(instance, presenterProvider.get());
    injectD2gFactory(instance, d2gFactoryProvider.get());
    injectStartContentDownloadUseCase(instance, startContentDownloadUseCaseProvider.get());
    injectUpdateOfflineLicenseUseCase(instance, updateOfflineLicenseUseCaseProvider.get());
    injectIsAuthorizedUseCase(instance, isAuthorizedUseCaseProvider.get());
  }

  /**
   * Public and static so a field can be set without a MembersInjector instance; injectMembers uses
   * it the same way.
   */
  public static void injectPresenter(DownloadedEpisodesFragment instance,
      DownloadedEpisodesPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectD2gFactory(DownloadedEpisodesFragment instance, D2gFactory d2gFactory) {
    instance.d2gFactory = d2gFactory;
  }

  public static void injectStartContentDownloadUseCase(DownloadedEpisodesFragment instance,
      StartContentDownloadUseCase startContentDownloadUseCase) {
    instance.startContentDownloadUseCase = startContentDownloadUseCase;
  }

  public static void injectUpdateOfflineLicenseUseCase(DownloadedEpisodesFragment instance,
      UpdateOfflineLicenseUseCase updateOfflineLicenseUseCase) {
    instance.updateOfflineLicenseUseCase = updateOfflineLicenseUseCase;
  }

  public static void injectIsAuthorizedUseCase(DownloadedEpisodesFragment instance,
      IsAuthorizedUseCase isAuthorizedUseCase) {
    instance.isAuthorizedUseCase = isAuthorizedUseCase;
  }
}
