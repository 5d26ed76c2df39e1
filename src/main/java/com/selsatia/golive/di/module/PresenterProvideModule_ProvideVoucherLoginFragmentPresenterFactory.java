/*
 * Supplies a LoginContract.Presenter through
 * PresenterProvideModule.provideVoucherLoginFragmentPresenter, built from a login view and a
 * GetTokenService. Construction stores the module and the two providers. Each get() resolves the
 * view and then the token service, and refuses a null presenter. The static method does the same
 * with instances supplied directly.
 */
package com.selsatia.golive.di.module;

import com.selsatia.golive.domain.service.GetTokenService;
import com.selsatia.golive.ui.fragment.login.LoginContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * The result is typed to the LoginContract.Presenter interface, so callers cannot rely on the
 * class the module returns.
 */
public final class PresenterProvideModule_ProvideVoucherLoginFragmentPresenterFactory implements Factory<LoginContract.Presenter> {
  private final PresenterProvideModule module;

  private final Provider<LoginContract.View> viewProvider;

  private final Provider<GetTokenService> getTokenServiceProvider;

  public PresenterProvideModule_ProvideVoucherLoginFragmentPresenterFactory(
      PresenterProvideModule module,
      Provider<LoginContract.View> viewProvider,
      Provider<GetTokenService> getTokenServiceProvider) {
    this.module = module;
    this.viewProvider = viewProvider;
    this.getTokenServiceProvider = getTokenServiceProvider;
  }

  @Override
  public LoginContract.Presenter get() {
    // Nothing is cached here, so every get() resolves both providers and calls the module again. A
    // null return raises a NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideVoucherLoginFragmentPresenter(viewProvider.get(), getTokenServiceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static PresenterProvideModule_ProvideVoucherLoginFragmentPresenterFactory create(
      PresenterProvideModule module,
      Provider<LoginContract.View> viewProvider,
      Provider<GetTokenService> getTokenServiceProvider) {
    return new PresenterProvideModule_ProvideVoucherLoginFragmentPresenterFactory(
        module,
        viewProvider,
        getTokenServiceProvider);
  }

  /**
   * Proxies {@link PresenterProvideModule#provideVoucherLoginFragmentPresenter(LoginContract.View, GetTokenService)}.
   */
  public static LoginContract.Presenter provideVoucherLoginFragmentPresenter(
      PresenterProvideModule instance,
      LoginContract.View view,
      GetTokenService getTokenService) {
    // Same null check as get(), applied to dependencies the caller already holds.
    return Preconditions.checkNotNull(
        instance.provideVoucherLoginFragmentPresenter(view, getTokenService),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
