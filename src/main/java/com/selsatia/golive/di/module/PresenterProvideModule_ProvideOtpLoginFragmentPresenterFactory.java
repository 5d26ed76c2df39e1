/*
 * Creates a LoginContract.Presenter for the OTP login screen by resolving a login view and a
 * GetTokenService and handing them to PresenterProvideModule.provideOtpLoginFragmentPresenter. Its
 * wiring matches the other login factories; only the module method called differs.
 */
package com.selsatia.golive.di.module;

import com.selsatia.golive.domain.service.GetTokenService;
import com.selsatia.golive.ui.fragment.login.LoginContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Returns the LoginContract.Presenter interface, so the concrete presenter is chosen by the
 * module.
 */
public final class PresenterProvideModule_ProvideOtpLoginFragmentPresenterFactory implements Factory<LoginContract.Presenter> {
  private final PresenterProvideModule module;

  private final Provider<LoginContract.View> viewProvider;

  private final Provider<GetTokenService> getTokenServiceProvider;

  public PresenterProvideModule_ProvideOtpLoginFragmentPresenterFactory(
      PresenterProvideModule module, Provider<LoginContract.View> viewProvider,
      Provider<GetTokenService> getTokenServiceProvider) {
    this.module = module;
    this.viewProvider = viewProvider;
    this.getTokenServiceProvider = getTokenServiceProvider;
  }

  @Override
  public LoginContract.Presenter get() {
    // The view is looked up before the token service, and nothing is cached between calls to
    // get().
    return provideOtpLoginFragmentPresenter(module, viewProvider.get(), getTokenServiceProvider.get());
  }

  public static PresenterProvideModule_ProvideOtpLoginFragmentPresenterFactory create(
      PresenterProvideModule module, Provider<LoginContract.View> viewProvider,
      Provider<GetTokenService> getTokenServiceProvider) {
    return new PresenterProvideModule_ProvideOtpLoginFragmentPresenterFactory(module, viewProvider, getTokenServiceProvider);
  }

  public static LoginContract.Presenter provideOtpLoginFragmentPresenter(
      PresenterProvideModule module, LoginContract.View view, GetTokenService service) {
    // A null module result is turned into a NullPointerException carrying this message.
    return Preconditions.checkNotNull(module.provideOtpLoginFragmentPresenter(view, service), "Cannot return null from a non-@Nullable @Provides method");
  }
}
