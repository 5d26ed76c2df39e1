/*
 * Creates a LoginContract.Presenter for the credential login screen by resolving a login view and
 * a GetTokenService and passing them to
 * PresenterProvideModule.provideCredentialLoginFragmentPresenter. Several factories in this
 * package share this exact signature and differ only in which module method they call.
 */
package com.selsatia.golive.di.module;

import com.selsatia.golive.domain.service.GetTokenService;
import com.selsatia.golive.ui.fragment.login.LoginContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Typed to the LoginContract.Presenter interface, so callers never see which concrete presenter
 * the module builds.
 */
public final class PresenterProvideModule_ProvideCredentialLoginFragmentPresenterFactory implements Factory<LoginContract.Presenter> {
  private final PresenterProvideModule module;

  private final Provider<LoginContract.View> viewProvider;

  private final Provider<GetTokenService> getTokenServiceProvider;

  public PresenterProvideModule_ProvideCredentialLoginFragmentPresenterFactory(
      PresenterProvideModule module, Provider<LoginContract.View> viewProvider,
      Provider<GetTokenService> getTokenServiceProvider) {
    this.module = module;
    this.viewProvider = viewProvider;
    this.getTokenServiceProvider = getTokenServiceProvider;
  }

  @Override
  public LoginContract.Presenter get() {
    // Resolves the view before the token service, then delegates. No instance is held, so each
    // call goes back to the module.
    return provideCredentialLoginFragmentPresenter(module, viewProvider.get(), getTokenServiceProvider.get());
  }

  public static PresenterProvideModule_ProvideCredentialLoginFragmentPresenterFactory create(
      PresenterProvideModule module, Provider<LoginContract.View> viewProvider,
      Provider<GetTokenService> getTokenServiceProvider) {
    return new PresenterProvideModule_ProvideCredentialLoginFragmentPresenterFactory(module, viewProvider, getTokenServiceProvider);
  }

  public static LoginContract.Presenter provideCredentialLoginFragmentPresenter(
      PresenterProvideModule module, LoginContract.View view, GetTokenService service) {
    // Throws NullPointerException with this message if the module method yields null.
    return Preconditions.checkNotNull(module.provideCredentialLoginFragmentPresenter(view, service), "Cannot return null from a non-@Nullable @Provides method");
  }
}
