/*
 * Fills the injectable fields of an IspLoginFragment from four providers. injectMembers sets the
 * Android injector first, then the FCM topics use case through the base-class injector, and then
 * the fragment's ISP authorization use case and its presenter through the static setters. Each
 * provider is queried once per injectMembers call.
 */
package com.selsatia.golive.ui.fragment.login;

import com.selsatia.golive.domain.usecase.BaseAuthorizationUseCase;
import com.selsatia.golive.domain.usecase.GetFcmTopicsUseCase;
import com.selsatia.golive.domain.usecase.impl.LoginIsp;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

/**
 * Keeps providers rather than objects, so the same injector can fill any number of fragment
 * instances.
 */
public final class IspLoginFragment_MembersInjector implements MembersInjector<IspLoginFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<GetFcmTopicsUseCase> getFcmTopicsUseCaseProvider;

  /**
   * Supplies the use case typed on LoginIsp, whose performLogin the fragment calls with the ISP
   * address.
   */
  private final Provider<BaseAuthorizationUseCase<LoginIsp>> ispUseCaseProvider;

  private final Provider<LoginContract.Presenter> presenterProvider;

  public IspLoginFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<GetFcmTopicsUseCase> getFcmTopicsUseCaseProvider,
      Provider<BaseAuthorizationUseCase<LoginIsp>> ispUseCaseProvider,
      Provider<LoginContract.Presenter> presenterProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.getFcmTopicsUseCaseProvider = getFcmTopicsUseCaseProvider;
    this.ispUseCaseProvider = ispUseCaseProvider;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<IspLoginFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<GetFcmTopicsUseCase> getFcmTopicsUseCaseProvider,
      Provider<BaseAuthorizationUseCase<LoginIsp>> ispUseCaseProvider,
      Provider<LoginContract.Presenter> presenterProvider) {
    // Returns a new injector on each call with no caching.
    return new IspLoginFragment_MembersInjector(androidInjectorProvider, getFcmTopicsUseCaseProvider, ispUseCaseProvider, presenterProvider);
  }

  @Override
  public void injectMembers(IspLoginFragment instance) {
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    // The base-class field is filled before the fragment's own fields, following the class chain
    // from the top down.
    BaseLoginFragment_MembersInjector.injectGetFcmTopicsUseCase(instance, getFcmTopicsUseCaseProvider.get());
    injectIspUseCase(instance, ispUseCaseProvider.get());
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectIspUseCase(IspLoginFragment instance,
      BaseAuthorizationUseCase<LoginIsp> ispUseCase) {
    // Direct field assignment, which needs the field to be non-private and in this package.
    instance.ispUseCase = ispUseCase;
  }

  /**
   * The qualifier names the presenter binding meant for IspLoginFragment. At runtime the method
   * only assigns the given presenter.
   */
  @Named("IspLoginFragment")
  public static void injectPresenter(IspLoginFragment instance, LoginContract.Presenter presenter) {
    instance.presenter = presenter;
  }
}
