/*
 * Dagger members injector for LoginActivity. It sets the Android injector of the
 * DaggerAppCompatActivity base class and the two package-private @Inject fields, using the
 * providers passed to its constructor. injectMembers calls get() on each provider at every
 * injection, so the providers' own bindings decide whether instances are shared. The static
 * per-field methods let other code set a single field without building this class.
 */
package com.selsatia.golive.ui.activity.login;

import com.selsatia.golive.domain.usecase.CheckAppVersionUseCase;
import com.selsatia.golive.ui.activity.startplay.StartPlayContract;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

public final class LoginActivity_MembersInjector implements MembersInjector<LoginActivity> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<StartPlayContract.Presenter> startPlayPresenterProvider;

  private final Provider<CheckAppVersionUseCase> checkAppVersionUseCaseProvider;

  public LoginActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<StartPlayContract.Presenter> startPlayPresenterProvider,
      Provider<CheckAppVersionUseCase> checkAppVersionUseCaseProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.startPlayPresenterProvider = startPlayPresenterProvider;
    this.checkAppVersionUseCaseProvider = checkAppVersionUseCaseProvider;
  }

  public static MembersInjector<LoginActivity> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<StartPlayContract.Presenter> startPlayPresenterProvider,
      Provider<CheckAppVersionUseCase> checkAppVersionUseCaseProvider) {
    return new LoginActivity_MembersInjector(androidInjectorProvider, startPlayPresenterProvider,
        checkAppVersionUseCaseProvider);
  }

  @Override
  public void injectMembers(LoginActivity instance) {
    // The base-class injector runs first, then the fields declared in LoginActivity.
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    injectStartPlayPresenter(instance, startPlayPresenterProvider.get());
    injectCheckAppVersionUseCase(instance, checkAppVersionUseCaseProvider.get());
  }

  /**
   * Repeats the field's "LoginActivity" qualifier. The direct assignment compiles because this
   * class shares LoginActivity's package.
   */
  @Named("LoginActivity")
  public static void injectStartPlayPresenter(LoginActivity instance,
      StartPlayContract.Presenter startPlayPresenter) {
    instance.startPlayPresenter = startPlayPresenter;
  }

  public static void injectCheckAppVersionUseCase(LoginActivity instance,
      CheckAppVersionUseCase checkAppVersionUseCase) {
    instance.checkAppVersionUseCase = checkAppVersionUseCase;
  }
}
