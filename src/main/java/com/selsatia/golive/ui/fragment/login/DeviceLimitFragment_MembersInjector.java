/*
 * Fills the injectable fields of a DeviceLimitFragment from seven providers. injectMembers takes
 * one object from each provider in a fixed order: first the Android injector through
 * DaggerFragment_MembersInjector, then the FCM topics use case through
 * BaseLoginFragment_MembersInjector, then the fragment's own four use cases and its presenter
 * through the static setters below. The static setters can also be called alone to set a single
 * field. Each provider's get() runs once per injectMembers call, so whether the fragment gets a
 * new or a shared object depends on how that provider is scoped.
 */
package com.selsatia.golive.ui.fragment.login;

import com.selsatia.golive.domain.usecase.GetDevicesUseCase;
import com.selsatia.golive.domain.usecase.GetFcmTopicsUseCase;
import com.selsatia.golive.domain.usecase.LogoutUseCase;
import com.selsatia.golive.domain.usecase.ReplaceDeviceUseCase;
import com.selsatia.golive.domain.usecase.SetInitDeviceUseCase;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

/**
 * Holds only providers and no objects, so one injector can serve any number of fragment instances.
 */
public final class DeviceLimitFragment_MembersInjector implements MembersInjector<DeviceLimitFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<GetFcmTopicsUseCase> getFcmTopicsUseCaseProvider;

  private final Provider<GetDevicesUseCase> getDevicesUseCaseProvider;

  private final Provider<ReplaceDeviceUseCase> replaceDeviceUseCaseProvider;

  private final Provider<LogoutUseCase> logoutUseCaseProvider;

  private final Provider<SetInitDeviceUseCase> setInitDeviceUseCaseProvider;

  /**
   * Supplies the presenter bound under the name "DeviceLimitFragment", as the qualifier on
   * injectPresenter records.
   */
  private final Provider<LoginContract.Presenter> presenterProvider;

  public DeviceLimitFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<GetFcmTopicsUseCase> getFcmTopicsUseCaseProvider,
      Provider<GetDevicesUseCase> getDevicesUseCaseProvider,
      Provider<ReplaceDeviceUseCase> replaceDeviceUseCaseProvider,
      Provider<LogoutUseCase> logoutUseCaseProvider,
      Provider<SetInitDeviceUseCase> setInitDeviceUseCaseProvider,
      Provider<LoginContract.Presenter> presenterProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.getFcmTopicsUseCaseProvider = getFcmTopicsUseCaseProvider;
    this.getDevicesUseCaseProvider = getDevicesUseCaseProvider;
    this.replaceDeviceUseCaseProvider = replaceDeviceUseCaseProvider;
    this.logoutUseCaseProvider = logoutUseCaseProvider;
    this.setInitDeviceUseCaseProvider = setInitDeviceUseCaseProvider;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<DeviceLimitFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<GetFcmTopicsUseCase> getFcmTopicsUseCaseProvider,
      Provider<GetDevicesUseCase> getDevicesUseCaseProvider,
      Provider<ReplaceDeviceUseCase> replaceDeviceUseCaseProvider,
      Provider<LogoutUseCase> logoutUseCaseProvider,
      Provider<SetInitDeviceUseCase> setInitDeviceUseCaseProvider,
      Provider<LoginContract.Presenter> presenterProvider) {
    // Builds a new injector on every call and caches nothing.
    return new DeviceLimitFragment_MembersInjector(androidInjectorProvider, getFcmTopicsUseCaseProvider, getDevicesUseCaseProvider, replaceDeviceUseCaseProvider, logoutUseCaseProvider, setInitDeviceUseCaseProvider, presenterProvider);
  }

  @Override
  public void injectMembers(DeviceLimitFragment instance) {
    // Fields declared higher in the class chain are set first, so the base-class members are in
    // place before the fragment's own fields are written.
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    BaseLoginFragment_MembersInjector.injectGetFcmTopicsUseCase(instance, getFcmTopicsUseCaseProvider.get());
    injectGetDevicesUseCase(instance, getDevicesUseCaseProvider.get());
    injectReplaceDeviceUseCase(instance, replaceDeviceUseCaseProvider.get());
    injectLogoutUseCase(instance, logoutUseCaseProvider.get());
    injectSetInitDeviceUseCase(instance, setInitDeviceUseCaseProvider.get());
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectGetDevicesUseCase(DeviceLimitFragment instance,
      GetDevicesUseCase getDevicesUseCase) {
    // Writes the field directly, so the field must stay non-private and in this package for the
    // assignment to compile.
    instance.getDevicesUseCase = getDevicesUseCase;
  }

  public static void injectReplaceDeviceUseCase(DeviceLimitFragment instance,
      ReplaceDeviceUseCase replaceDeviceUseCase) {
    instance.replaceDeviceUseCase = replaceDeviceUseCase;
  }

  public static void injectLogoutUseCase(DeviceLimitFragment instance,
      LogoutUseCase logoutUseCase) {
    instance.logoutUseCase = logoutUseCase;
  }

  public static void injectSetInitDeviceUseCase(DeviceLimitFragment instance,
      SetInitDeviceUseCase setInitDeviceUseCase) {
    instance.setInitDeviceUseCase = setInitDeviceUseCase;
  }

  /**
   * The qualifier tells which named presenter binding feeds this field. The method itself only
   * assigns whatever presenter it is given.
   */
  @Named("DeviceLimitFragment")
  public static void injectPresenter(DeviceLimitFragment instance, LoginContract.Presenter presenter) {
    instance.presenter = presenter;
  }
}
