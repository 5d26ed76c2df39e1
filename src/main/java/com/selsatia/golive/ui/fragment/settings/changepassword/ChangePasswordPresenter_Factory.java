/*
 * Builds ChangePasswordPresenter objects from a provider of the view and a provider of
 * ChangePasswordUseCase.
 */
package com.selsatia.golive.ui.fragment.settings.changepassword;

import com.selsatia.golive.domain.usecase.ChangePasswordUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChangePasswordPresenter_Factory implements Factory<ChangePasswordPresenter> {
  private final Provider<ChangePasswordContract.View> mvpViewProvider;

  private final Provider<ChangePasswordUseCase> changePasswordUseCaseProvider;

  public ChangePasswordPresenter_Factory(Provider<ChangePasswordContract.View> mvpViewProvider,
      Provider<ChangePasswordUseCase> changePasswordUseCaseProvider) {
    this.mvpViewProvider = mvpViewProvider;
    this.changePasswordUseCaseProvider = changePasswordUseCaseProvider;
  }

  @Override
  public ChangePasswordPresenter get() {
    // Each get() asks both providers again and constructs a new presenter, so every call yields a
    // separate instance bound to whatever view the provider returns.
    return newInstance(mvpViewProvider.get(), changePasswordUseCaseProvider.get());
  }

  public static ChangePasswordPresenter_Factory create(
      Provider<ChangePasswordContract.View> mvpViewProvider,
      Provider<ChangePasswordUseCase> changePasswordUseCaseProvider) {
    return new ChangePasswordPresenter_Factory(mvpViewProvider, changePasswordUseCaseProvider);
  }

  /**
   * Static path for callers that already hold both dependencies; get() delegates here, so both
   * routes construct the presenter the same way.
   */
  public static ChangePasswordPresenter newInstance(ChangePasswordContract.View mvpView,
      ChangePasswordUseCase changePasswordUseCase) {
    return new ChangePasswordPresenter(mvpView, changePasswordUseCase);
  }
}
