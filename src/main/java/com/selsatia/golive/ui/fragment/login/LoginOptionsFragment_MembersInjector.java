/*
 * Fills the injected fields of LoginOptionsFragment from Dagger providers. injectMembers works
 * from the base type down: first the DaggerFragment android injector, then BaseLoginFragment's
 * FCM-topics use case, then this fragment's three use cases and its named presenter. Each
 * injectMembers call invokes get on every provider once. The static inject methods assign the
 * fragment's fields directly, so those fields must stay visible within the package.
 */
package com.selsatia.golive.ui.fragment.login;

import com.selsatia.golive.domain.usecase.GetFcmTopicsUseCase;
import com.selsatia.golive.domain.usecase.IsAuthorizedUseCase;
import com.selsatia.golive.domain.usecase.IsInitDeviceUseCase;
import com.selsatia.golive.domain.usecase.RefreshTokenUseCase;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

public final class LoginOptionsFragment_MembersInjector implements MembersInjector<LoginOptionsFragment> {
  /**
   * Each provider is stored and only resolved inside injectMembers, so the values are fetched per
   * injection rather than at construction time.
   */
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<GetFcmTopicsUseCase> getFcmTopicsUseCaseProvider;

  private final Provider<RefreshTokenUseCase> refreshTokenUseCaseProvider;

  private final Provider<IsAuthorizedUseCase> isAuthorizedUseCaseProvider;

  private final Provider<IsInitDeviceUseCase> isInitDeviceUseCaseProvider;

  private final Provider<LoginContract.Presenter> presenterProvider;

  public LoginOptionsFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<GetFcmTopicsUseCase> getFcmTopicsUseCaseProvider,
      Provider<RefreshTokenUseCase> refreshTokenUseCaseProvider,
      Provider<IsAuthorizedUseCase> isAuthorizedUseCaseProvider,
      Provider<IsInitDeviceUseCase> isInitDeviceUseCaseProvider,
      Provider<LoginContract.Presenter> presenterProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.getFcmTopicsUseCaseProvider = getFcmTopicsUseCaseProvider;
    this.refreshTokenUseCaseProvider = refreshTokenUseCaseProvider;
    this.isAuthorizedUseCaseProvider = isAuthorizedUseCaseProvider;
    this.isInitDeviceUseCaseProvider = isInitDeviceUseCaseProvider;
    this.presenterProvider = presenterProvider;
  }

  /**
   * Static factory with the same arguments and order as the constructor.
   */
  public static MembersInjector<LoginOptionsFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<GetFcmTopicsUseCase> getFcmTopicsUseCaseProvider,
      Provider<RefreshTokenUseCase> refreshTokenUseCaseProvider,
      Provider<IsAuthorizedUseCase> isAuthorizedUseCaseProvider,
      Provider<IsInitDeviceUseCase> isInitDeviceUseCaseProvider,
      Provider<LoginContract.Presenter> presenterProvider) {
    return new LoginOptionsFragment_MembersInjector(androidInjectorProvider, getFcmTopicsUseCaseProvider, refreshTokenUseCaseProvider, isAuthorizedUseCaseProvider, isInitDeviceUseCaseProvider, presenterProvider);
  }

  @Override
  public void injectMembers(LoginOptionsFragment instance) {
    // Superclass members are injected first, through the injectors of DaggerFragment and
    // BaseLoginFragment.
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    BaseLoginFragment_MembersInjector.injectGetFcmTopicsUseCase(instance, getFcmTopicsUseCaseProvider.get());
    // The subclass fields follow. Their order does not matter here, since each assignment is
    // independent.
    injectRefreshTokenUseCase(instance, refreshTokenUseCaseProvider.get());
    injectIsAuthorizedUseCase(instance, isAuthorizedUseCaseProvider.get());
    injectIsInitDeviceUseCase(instance, isInitDeviceUseCaseProvider.get());
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectRefreshTokenUseCase(LoginOptionsFragment instance,
      RefreshTokenUseCase refreshTokenUseCase) {
    instance.refreshTokenUseCase = refreshTokenUseCase;
  }

  public static void injectIsAuthorizedUseCase(LoginOptionsFragment instance,
      IsAuthorizedUseCase isAuthorizedUseCase) {
    instance.isAuthorizedUseCase = isAuthorizedUseCase;
  }

  public static void injectIsInitDeviceUseCase(LoginOptionsFragment instance,
      IsInitDeviceUseCase isInitDeviceUseCase) {
    instance.isInitDeviceUseCase = isInitDeviceUseCase;
  }

  /**
   * The qualifier matches the field's Named annotation, so the presenter bound under that name is
   * the one assigned.
   */
  @Named("LoginOptionsFragment")
  public static void injectPresenter(LoginOptionsFragment instance, LoginContract.Presenter presenter) {
    instance.presenter = presenter;
  }
}
