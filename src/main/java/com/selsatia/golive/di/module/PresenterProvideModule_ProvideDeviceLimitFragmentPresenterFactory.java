/*
 * Provides a LoginContract.Presenter for the device-limit screen by resolving a login view and a
 * GetTokenService and passing them to PresenterProvideModule.provideDeviceLimitFragmentPresenter.
 * It is wired exactly like the other login factories; the module method alone decides what it
 * returns.
 */
package com.selsatia.golive.di.module;

import com.selsatia.golive.domain.service.GetTokenService;
import com.selsatia.golive.ui.fragment.login.LoginContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Holds providers, not resolved instances, so lookups are deferred to get().
 */
public final class PresenterProvideModule_ProvideDeviceLimitFragmentPresenterFactory implements Factory<LoginContract.Presenter> {
  private final PresenterProvideModule module;

  private final Provider<LoginContract.View> viewProvider;

  private final Provider<GetTokenService> getTokenServiceProvider;

  public PresenterProvideModule_ProvideDeviceLimitFragmentPresenterFactory(
      PresenterProvideModule module, Provider<LoginContract.View> viewProvider,
      Provider<GetTokenService> getTokenServiceProvider) {
    this.module = module;
    this.viewProvider = viewProvider;
    this.getTokenServiceProvider = getTokenServiceProvider;
  }

  @Override
  public LoginContract.Presenter get() {
    // The view provider is read before the token-service provider. The presenter is not cached
    // here.
    return provideDeviceLimitFragmentPresenter(module, viewProvider.get(), getTokenServiceProvider.get());
  }

  public static PresenterProvideModule_ProvideDeviceLimitFragmentPresenterFactory create(
      PresenterProvideModule module, Provider<LoginContract.View> viewProvider,
      Provider<GetTokenService> getTokenServiceProvider) {
    return new PresenterProvideModule_ProvideDeviceLimitFragmentPresenterFactory(module, viewProvider, getTokenServiceProvider);
  }

  public static LoginContract.Presenter provideDeviceLimitFragmentPresenter(
      PresenterProvideModule module, LoginContract.View view, GetTokenService service) {
    // A null return from the module raises NullPointerException with this message.
    return Preconditions.checkNotNull(module.provideDeviceLimitFragmentPresenter(view, service), "Cannot return null from a non-@Nullable @Provides method");
  }
}
