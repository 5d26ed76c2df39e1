/*
 * Produces a LoginContract.Presenter for the ISP login screen by resolving a login view and a
 * GetTokenService and passing them to PresenterProvideModule.provideIspLoginFragmentPresenter. It
 * shares its signature with the other login factories; only the module method it calls sets it
 * apart.
 */
package com.selsatia.golive.di.module;

import com.selsatia.golive.domain.service.GetTokenService;
import com.selsatia.golive.ui.fragment.login.LoginContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Exposes only the LoginContract.Presenter interface, leaving the concrete type to the module.
 */
public final class PresenterProvideModule_ProvideIspLoginFragmentPresenterFactory implements Factory<LoginContract.Presenter> {
  private final PresenterProvideModule module;

  private final Provider<LoginContract.View> viewProvider;

  private final Provider<GetTokenService> getTokenServiceProvider;

  public PresenterProvideModule_ProvideIspLoginFragmentPresenterFactory(
      PresenterProvideModule module, Provider<LoginContract.View> viewProvider,
      Provider<GetTokenService> getTokenServiceProvider) {
    this.module = module;
    this.viewProvider = viewProvider;
    this.getTokenServiceProvider = getTokenServiceProvider;
  }

  @Override
  public LoginContract.Presenter get() {
    // Queries the view provider, then the token-service provider, and delegates; nothing is
    // retained between calls.
    return provideIspLoginFragmentPresenter(module, viewProvider.get(), getTokenServiceProvider.get());
  }

  public static PresenterProvideModule_ProvideIspLoginFragmentPresenterFactory create(
      PresenterProvideModule module, Provider<LoginContract.View> viewProvider,
      Provider<GetTokenService> getTokenServiceProvider) {
    return new PresenterProvideModule_ProvideIspLoginFragmentPresenterFactory(module, viewProvider, getTokenServiceProvider);
  }

  public static LoginContract.Presenter provideIspLoginFragmentPresenter(
      PresenterProvideModule module, LoginContract.View view, GetTokenService service) {
    // A null presenter from the module becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(module.provideIspLoginFragmentPresenter(view, service), "Cannot return null from a non-@Nullable @Provides method");
  }
}
