/*
 * Builds a LoginContract.Presenter for the login-options screen from a resolved login view and
 * GetTokenService via PresenterProvideModule.provideLoginOptionsFragmentPresenter. Its inputs are
 * identical to the other login factories, so which presenter appears depends entirely on that
 * module method.
 */
package com.selsatia.golive.di.module;

import com.selsatia.golive.domain.service.GetTokenService;
import com.selsatia.golive.ui.fragment.login.LoginContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Keeps providers, so both dependencies are fetched at get() time rather than at construction.
 */
public final class PresenterProvideModule_ProvideLoginOptionsFragmentPresenterFactory implements Factory<LoginContract.Presenter> {
  private final PresenterProvideModule module;

  private final Provider<LoginContract.View> viewProvider;

  private final Provider<GetTokenService> getTokenServiceProvider;

  public PresenterProvideModule_ProvideLoginOptionsFragmentPresenterFactory(
      PresenterProvideModule module, Provider<LoginContract.View> viewProvider,
      Provider<GetTokenService> getTokenServiceProvider) {
    this.module = module;
    this.viewProvider = viewProvider;
    this.getTokenServiceProvider = getTokenServiceProvider;
  }

  @Override
  public LoginContract.Presenter get() {
    // The view is resolved first and the service second. The module is called anew on every
    // invocation.
    return provideLoginOptionsFragmentPresenter(module, viewProvider.get(), getTokenServiceProvider.get());
  }

  public static PresenterProvideModule_ProvideLoginOptionsFragmentPresenterFactory create(
      PresenterProvideModule module, Provider<LoginContract.View> viewProvider,
      Provider<GetTokenService> getTokenServiceProvider) {
    return new PresenterProvideModule_ProvideLoginOptionsFragmentPresenterFactory(module, viewProvider, getTokenServiceProvider);
  }

  public static LoginContract.Presenter provideLoginOptionsFragmentPresenter(
      PresenterProvideModule module, LoginContract.View view, GetTokenService service) {
    // Throws NullPointerException with this message if the module method returns null.
    return Preconditions.checkNotNull(module.provideLoginOptionsFragmentPresenter(view, service), "Cannot return null from a non-@Nullable @Provides method");
  }
}
