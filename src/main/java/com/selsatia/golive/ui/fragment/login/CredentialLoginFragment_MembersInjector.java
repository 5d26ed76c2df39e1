/*
 * Fills the injectable fields of CredentialLoginFragment from four providers for Dagger.
 * injectMembers sets the Android injector from the Dagger fragment base and the FCM topics use
 * case from BaseLoginFragment, then the credential use case and the presenter declared in this
 * fragment. Each call asks every provider for a value, so whether instances are shared depends on
 * how the providers are bound.
 */
package com.selsatia.golive.ui.fragment.login;

import com.selsatia.golive.domain.usecase.BaseAuthorizationUseCase;
import com.selsatia.golive.domain.usecase.GetFcmTopicsUseCase;
import com.selsatia.golive.domain.usecase.impl.LoginCredential;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

public final class CredentialLoginFragment_MembersInjector implements MembersInjector<CredentialLoginFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<GetFcmTopicsUseCase> getFcmTopicsUseCaseProvider;

  private final Provider<BaseAuthorizationUseCase<LoginCredential>> credentialUseCaseProvider;

  private final Provider<LoginContract.Presenter> presenterProvider;

  public CredentialLoginFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<GetFcmTopicsUseCase> getFcmTopicsUseCaseProvider,
      Provider<BaseAuthorizationUseCase<LoginCredential>> credentialUseCaseProvider,
      Provider<LoginContract.Presenter> presenterProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.getFcmTopicsUseCaseProvider = getFcmTopicsUseCaseProvider;
    this.credentialUseCaseProvider = credentialUseCaseProvider;
    this.presenterProvider = presenterProvider;
  }

  /**
   * Factory equivalent to the constructor, taking the providers in the same order.
   */
  public static MembersInjector<CredentialLoginFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<GetFcmTopicsUseCase> getFcmTopicsUseCaseProvider,
      Provider<BaseAuthorizationUseCase<LoginCredential>> credentialUseCaseProvider,
      Provider<LoginContract.Presenter> presenterProvider) {
    return new CredentialLoginFragment_MembersInjector(androidInjectorProvider, getFcmTopicsUseCaseProvider, credentialUseCaseProvider, presenterProvider);
  }

  @Override
  public void injectMembers(CredentialLoginFragment instance) {
    // Sets the base-class members before the fragment's own fields, using the base classes' static
    // injectors.
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    BaseLoginFragment_MembersInjector.injectGetFcmTopicsUseCase(instance, getFcmTopicsUseCaseProvider.get());
    injectCredentialUseCase(instance, credentialUseCaseProvider.get());
    injectPresenter(instance, presenterProvider.get());
  }

  /**
   * The static setters assign directly, which works because the target fields are package-private
   * and in the same package.
   */
  public static void injectCredentialUseCase(CredentialLoginFragment instance,
      BaseAuthorizationUseCase<LoginCredential> credentialUseCase) {
    instance.credentialUseCase = credentialUseCase;
  }

  /**
   * The qualifier matches the TAG constant on the fragment's presenter field, which selects the
   * credential-screen presenter binding.
   */
  @Named("CredentialLoginFragment")
  public static void injectPresenter(CredentialLoginFragment instance,
      LoginContract.Presenter presenter) {
    instance.presenter = presenter;
  }
}
