/*
 * Injects a DownloadsFragment's fields with a Dagger MembersInjector that holds one Provider per
 * dependency. injectMembers first sets the DispatchingAndroidInjector through DaggerFragment's
 * injector and then assigns the presenter, the D2gFactory and the three use cases, calling get()
 * on each provider once per injection. The static inject methods write the fields directly, so
 * those fields in DownloadsFragment must stay non-private and in the same package. create and the
 * constructor take the providers in the same order and are interchangeable.
 */
package com.selsatia.golive.ui.fragment.vod.downloads;

import com.selsatia.golive.domain.usecase.IsAuthorizedUseCase;
import com.selsatia.golive.domain.usecase.StartContentDownloadUseCase;
import com.selsatia.golive.domain.usecase.UpdateOfflineLicenseUseCase;
import com.selsatia.golive.player.d2g.D2gFactory;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class DownloadsFragment_MembersInjector implements MembersInjector<DownloadsFragment> {
  /**
   * Supplies the injector that DaggerFragment needs before the fragment's own fields are set.
   */
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<DownloadsPresenter> presenterProvider;

  private final Provider<D2gFactory> d2gFactoryProvider;

  private final Provider<StartContentDownloadUseCase> startContentDownloadUseCaseProvider;

  private final Provider<UpdateOfflineLicenseUseCase> updateOfflineLicenseUseCaseProvider;

  private final Provider<IsAuthorizedUseCase> isAuthorizedUseCaseProvider;

  public DownloadsFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<DownloadsPresenter> presenterProvider,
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

  /**
   * Static factory that takes the six providers in the constructor's order and returns a new
   * injector, with no extra checks.
   */
  public static MembersInjector<DownloadsFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<DownloadsPresenter> presenterProvider,
      Provider<D2gFactory> d2gFactoryProvider,
      Provider<StartContentDownloadUseCase> startContentDownloadUseCaseProvider,
      Provider<UpdateOfflineLicenseUseCase> updateOfflineLicenseUseCaseProvider,
      Provider<IsAuthorizedUseCase> isAuthorizedUseCaseProvider) {
    return new DownloadsFragment_MembersInjector(androidInjectorProvider, presenterProvider, d2gFactoryProvider, startContentDownloadUseCaseProvider, updateOfflineLicenseUseCaseProvider, isAuthorizedUseCaseProvider);
  }

  @Override
  public void injectMembers(DownloadsFragment instance) {
    // The base class's injector is set first, then each field of DownloadsFragment;
    // DownloadViewPresenter is built in onCreate from these fields, so all of them must be set
    // before it runs.
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    injectPresenter(instance, presenterProvider.get());
    injectD2gFactory(instance, d2gFactoryProvider.get());
    injectStartContentDownloadUseCase(instance, startContentDownloadUseCaseProvider.get());
    injectUpdateOfflineLicenseUseCase(instance, updateOfflineLicenseUseCaseProvider.get());
    injectIsAuthorizedUseCase(instance, isAuthorizedUseCaseProvider.get());
  }

  /**
   * Direct field assignment with no null check; a provider that returns null leaves the field
   * null.
   */
  public static void injectPresenter(DownloadsFragment instance, DownloadsPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectD2gFactory(DownloadsFragment instance, D2gFactory d2gFactory) {
    instance.d2gFactory = d2gFactory;
  }

  public static void injectStartContentDownloadUseCase(DownloadsFragment instance,
      StartContentDownloadUseCase startContentDownloadUseCase) {
    instance.startContentDownloadUseCase = startContentDownloadUseCase;
  }

  public static void injectUpdateOfflineLicenseUseCase(DownloadsFragment instance,
      UpdateOfflineLicenseUseCase updateOfflineLicenseUseCase) {
    instance.updateOfflineLicenseUseCase = updateOfflineLicenseUseCase;
  }

  public static void injectIsAuthorizedUseCase(DownloadsFragment instance,
      IsAuthorizedUseCase isAuthorizedUseCase) {
    instance.isAuthorizedUseCase = isAuthorizedUseCase;
  }
}
