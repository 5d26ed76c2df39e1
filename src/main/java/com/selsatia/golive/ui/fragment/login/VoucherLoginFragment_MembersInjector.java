/*
 * Fills the injected fields of a VoucherLoginFragment from five providers. injectMembers sets
 * fields in a fixed order: first the base-class fields (Android injector, FCM topics use case),
 * then voucherUseCase, presenter and the registration-link use case. Each call to injectMembers
 * calls get() once on every provider. The static helpers assign package-private fields directly,
 * so those fields in the fragment must not become private. The create factory and the constructor
 * take the same providers in the same order.
 */
package com.selsatia.golive.ui.fragment.login;

import com.selsatia.golive.domain.usecase.BaseAuthorizationUseCase;
import com.selsatia.golive.domain.usecase.GetFcmTopicsUseCase;
import com.selsatia.golive.domain.usecase.GetVoucherRegistrationLinkUseCase;
import com.selsatia.golive.domain.usecase.impl.LoginVoucher;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

public final class VoucherLoginFragment_MembersInjector implements MembersInjector<VoucherLoginFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<GetFcmTopicsUseCase> getFcmTopicsUseCaseProvider;

  private final Provider<BaseAuthorizationUseCase<LoginVoucher>> voucherUseCaseProvider;

  private final Provider<LoginContract.Presenter> presenterProvider;

  /**
   * The only provider this class has beyond those of OtpLoginFragment_MembersInjector; it supplies
   * getVoucherRegistrationLinkUseCase.
   */
  private final Provider<GetVoucherRegistrationLinkUseCase> getVoucherRegistrationLinkUseCaseProvider;

  /**
   * The providers are only stored; nothing is resolved until injectMembers runs.
   */
  public VoucherLoginFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<GetFcmTopicsUseCase> getFcmTopicsUseCaseProvider,
      Provider<BaseAuthorizationUseCase<LoginVoucher>> voucherUseCaseProvider,
      Provider<LoginContract.Presenter> presenterProvider,
      Provider<GetVoucherRegistrationLinkUseCase> getVoucherRegistrationLinkUseCaseProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.getFcmTopicsUseCaseProvider = getFcmTopicsUseCaseProvider;
    this.voucherUseCaseProvider = voucherUseCaseProvider;
    this.presenterProvider = presenterProvider;
    this.getVoucherRegistrationLinkUseCaseProvider = getVoucherRegistrationLinkUseCaseProvider;
  }

  public static MembersInjector<VoucherLoginFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<GetFcmTopicsUseCase> getFcmTopicsUseCaseProvider,
      Provider<BaseAuthorizationUseCase<LoginVoucher>> voucherUseCaseProvider,
      Provider<LoginContract.Presenter> presenterProvider,
      Provider<GetVoucherRegistrationLinkUseCase> getVoucherRegistrationLinkUseCaseProvider) {
    // Arguments are passed in the constructor's order, so a new dependency must be added at the
    // same position in both signatures.
    return new VoucherLoginFragment_MembersInjector(androidInjectorProvider, getFcmTopicsUseCaseProvider, voucherUseCaseProvider, presenterProvider, getVoucherRegistrationLinkUseCaseProvider);
  }

  @Override
  public void injectMembers(VoucherLoginFragment instance) {
    // Base-class fields come first, set through the base classes' own static helpers.
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    BaseLoginFragment_MembersInjector.injectGetFcmTopicsUseCase(instance, getFcmTopicsUseCaseProvider.get());
    injectVoucherUseCase(instance, voucherUseCaseProvider.get());
    injectPresenter(instance, presenterProvider.get());
    // Set after the presenter, the last of the five fields.
    injectGetVoucherRegistrationLinkUseCase(instance, getVoucherRegistrationLinkUseCaseProvider.get());
  }

  /**
   * Assigns voucherUseCase directly, so it works only while that field is not private.
   */
  public static void injectVoucherUseCase(VoucherLoginFragment instance,
      BaseAuthorizationUseCase<LoginVoucher> voucherUseCase) {
    instance.voucherUseCase = voucherUseCase;
  }

  /**
   * Carries the fragment's field qualifier, so the presenter bound under that name is supplied.
   */
  @Named("VoucherLoginFragment")
  public static void injectPresenter(VoucherLoginFragment instance, LoginContract.Presenter presenter) {
    instance.presenter = presenter;
  }

  /**
   * Assigns getVoucherRegistrationLinkUseCase directly with the instance passed in.
   */
  public static void injectGetVoucherRegistrationLinkUseCase(VoucherLoginFragment instance,
      GetVoucherRegistrationLinkUseCase getVoucherRegistrationLinkUseCase) {
    instance.getVoucherRegistrationLinkUseCase = getVoucherRegistrationLinkUseCase;
  }
}
