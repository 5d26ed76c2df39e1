/*
 * Fills a BaseContentActivity's injected dependencies from five providers. injectMembers first
 * sets the android injector declared on the Dagger activity base class. It then writes the
 * check-version, channels, preview and thumb use cases straight into the activity's fields. Each
 * injection calls get() on every provider once, so whether instances are shared depends on how
 * those providers are bound.
 */
package com.selsatia.golive.ui.activity;

import com.selsatia.golive.domain.usecase.CheckAppVersionUseCase;
import com.selsatia.golive.domain.usecase.GetChannelsUseCase;
import com.selsatia.golive.domain.usecase.GetPreviewUseCase;
import com.selsatia.golive.domain.usecase.GetThumbUseCase;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;

import javax.inject.Provider;

public final class BaseContentActivity_MembersInjector
    implements MembersInjector<BaseContentActivity> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<CheckAppVersionUseCase> checkAppVersionUseCaseProvider;

  private final Provider<GetChannelsUseCase> getChannelsUseCaseProvider;

  private final Provider<GetPreviewUseCase> getPreviewUseCaseProvider;

  private final Provider<GetThumbUseCase> getThumbUseCaseProvider;

  public BaseContentActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<CheckAppVersionUseCase> checkAppVersionUseCaseProvider,
      Provider<GetChannelsUseCase> getChannelsUseCaseProvider,
      Provider<GetPreviewUseCase> getPreviewUseCaseProvider,
      Provider<GetThumbUseCase> getThumbUseCaseProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.checkAppVersionUseCaseProvider = checkAppVersionUseCaseProvider;
    this.getChannelsUseCaseProvider = getChannelsUseCaseProvider;
    this.getPreviewUseCaseProvider = getPreviewUseCaseProvider;
    this.getThumbUseCaseProvider = getThumbUseCaseProvider;
  }

  /**
   * Static factory that passes the providers to the constructor unchanged and in the same order.
   */
  public static MembersInjector<BaseContentActivity> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<CheckAppVersionUseCase> checkAppVersionUseCaseProvider,
      Provider<GetChannelsUseCase> getChannelsUseCaseProvider,
      Provider<GetPreviewUseCase> getPreviewUseCaseProvider,
      Provider<GetThumbUseCase> getThumbUseCaseProvider) {
    return new BaseContentActivity_MembersInjector(androidInjectorProvider, checkAppVersionUseCaseProvider, getChannelsUseCaseProvider, getPreviewUseCaseProvider, getThumbUseCaseProvider);
  }

  @Override
  public void injectMembers(BaseContentActivity instance) {
    // The base-class injector runs first, so the inherited injection field is set before the
    // activity's own use-case fields.
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    injectCheckAppVersionUseCase(instance, checkAppVersionUseCaseProvider.get());
    injectGetChannelsUseCase(instance, getChannelsUseCaseProvider.get());
    injectGetPreviewUseCase(instance, getPreviewUseCaseProvider.get());
    injectGetThumbUseCase(instance, getThumbUseCaseProvider.get());
  }

  /**
   * Each static setter assigns the field directly, which compiles only because the target fields
   * have package access and this class shares the activity's package; making one of them private
   * would break these setters.
   */
  public static void injectCheckAppVersionUseCase(BaseContentActivity instance,
      CheckAppVersionUseCase checkAppVersionUseCase) {
    instance.checkAppVersionUseCase = checkAppVersionUseCase;
  }

  public static void injectGetChannelsUseCase(BaseContentActivity instance,
      GetChannelsUseCase getChannelsUseCase) {
    instance.getChannelsUseCase = getChannelsUseCase;
  }

  public static void injectGetPreviewUseCase(BaseContentActivity instance,
      GetPreviewUseCase getPreviewUseCase) {
    instance.getPreviewUseCase = getPreviewUseCase;
  }

  public static void injectGetThumbUseCase(BaseContentActivity instance,
      GetThumbUseCase getThumbUseCase) {
    instance.getThumbUseCase = getThumbUseCase;
  }
}
