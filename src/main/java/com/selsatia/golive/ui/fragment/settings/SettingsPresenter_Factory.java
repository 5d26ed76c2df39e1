/*
 * Supplies SettingsPresenter instances: get() pulls the view and a LogoutUseCase from their
 * providers and passes them to the constructor. create wraps the providers, and newInstance builds
 * a presenter from values that are already at hand, with no provider involved.
 */
package com.selsatia.golive.ui.fragment.settings;

import com.selsatia.golive.domain.usecase.LogoutUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingsPresenter_Factory implements Factory<SettingsPresenter> {
  private final Provider<SettingsContract.View> mvpViewProvider;

  private final Provider<LogoutUseCase> logoutUseCaseProvider;

  public SettingsPresenter_Factory(Provider<SettingsContract.View> mvpViewProvider,
      Provider<LogoutUseCase> logoutUseCaseProvider) {
    this.mvpViewProvider = mvpViewProvider;
    this.logoutUseCaseProvider = logoutUseCaseProvider;
  }

  @Override
  public SettingsPresenter get() {
    // Both providers are queried on every call, so each presenter gets its dependencies resolved
    // at that moment.
    return newInstance(mvpViewProvider.get(), logoutUseCaseProvider.get());
  }

  public static SettingsPresenter_Factory create(Provider<SettingsContract.View> mvpViewProvider,
      Provider<LogoutUseCase> logoutUseCaseProvider) {
    return new SettingsPresenter_Factory(mvpViewProvider, logoutUseCaseProvider);
  }

  public static SettingsPresenter newInstance(SettingsContract.View mvpView,
      LogoutUseCase logoutUseCase) {
    return new SettingsPresenter(mvpView, logoutUseCase);
  }
}
