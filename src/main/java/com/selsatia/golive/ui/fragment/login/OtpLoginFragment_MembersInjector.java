/*
 * Fills the injected fields of an OtpLoginFragment from four providers. injectMembers first sets
 * the two fields that belong to its base classes, the Android injector and the FCM topics use
 * case, and then sets otpUseCase and presenter. Each call to injectMembers calls get() once on
 * every provider. The static helpers assign the fragment's package-private fields directly, so
 * those fields must stay reachable from this package.
 */
package com.selsatia.golive.ui.fragment.login;

import com.selsatia.golive.domain.usecase.GetFcmTopicsUseCase;
import com.selsatia.golive.domain.usecase.OtpUseCase;
import com.selsatia.golive.domain.usecase.impl.LoginOtp;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

public final class OtpLoginFragment_MembersInjector implements MembersInjector<OtpLoginFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<GetFcmTopicsUseCase> getFcmTopicsUseCaseProvider;

  private final Provider<OtpUseCase<LoginOtp>> otpUseCaseProvider;

  private final Provider<LoginContract.Presenter> presenterProvider;

  /**
   * The providers are only stored here; none is asked for a value until injectMembers runs.
   */
  public OtpLoginFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<GetFcmTopicsUseCase> getFcmTopicsUseCaseProvider,
      Provider<OtpUseCase<LoginOtp>> otpUseCaseProvider,
      Provider<LoginContract.Presenter> presenterProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.getFcmTopicsUseCaseProvider = getFcmTopicsUseCaseProvider;
    this.otpUseCaseProvider = otpUseCaseProvider;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<OtpLoginFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<GetFcmTopicsUseCase> getFcmTopicsUseCaseProvider,
      Provider<OtpUseCase<LoginOtp>> otpUseCaseProvider,
      Provider<LoginContract.Presenter> presenterProvider) {
    return new OtpLoginFragment_MembersInjector(androidInjectorProvider, getFcmTopicsUseCaseProvider, otpUseCaseProvider, presenterProvider);
  }

  @Override
  public void injectMembers(OtpLoginFragment instance) {
    // Base-class fields are filled before this class's own, using the base classes' static
    // helpers.
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    BaseLoginFragment_MembersInjector.injectGetFcmTopicsUseCase(instance, getFcmTopicsUseCaseProvider.get());
    injectOtpUseCase(instance, otpUseCaseProvider.get());
    injectPresenter(instance, presenterProvider.get());
  }

  /**
   * Assigns the field directly, bypassing any setter, so it works only while otpUseCase is not
   * private.
   */
  public static void injectOtpUseCase(OtpLoginFragment instance, OtpUseCase<LoginOtp> otpUseCase) {
    instance.otpUseCase = otpUseCase;
  }

  /**
   * Carries the same qualifier as the fragment's presenter field, so the presenter bound under
   * that name is the one supplied.
   */
  @Named("OtpLoginFragment")
  public static void injectPresenter(OtpLoginFragment instance, LoginContract.Presenter presenter) {
    instance.presenter = presenter;
  }
}
