/*
 * Supplies ChangeLanguagePresenter instances: get() pulls the view from its provider and passes it
 * to the constructor, so each call builds a new presenter. create wraps the provider, and
 * newInstance builds one from a view that is already at hand.
 */
package com.selsatia.golive.ui.fragment.settings.changelanguage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChangeLanguagePresenter_Factory implements Factory<ChangeLanguagePresenter> {
  private final Provider<ChangeLanguageContract.View> mvpViewProvider;

  public ChangeLanguagePresenter_Factory(
      Provider<ChangeLanguageContract.View> mvpViewProvider) {
    this.mvpViewProvider = mvpViewProvider;
  }

  @Override
  public ChangeLanguagePresenter get() {
    // The view provider is queried on every call.
    return newInstance(mvpViewProvider.get());
  }

  public static ChangeLanguagePresenter_Factory create(
      Provider<ChangeLanguageContract.View> mvpViewProvider) {
    return new ChangeLanguagePresenter_Factory(mvpViewProvider);
  }

  public static ChangeLanguagePresenter newInstance(ChangeLanguageContract.View mvpView) {
    return new ChangeLanguagePresenter(mvpView);
  }
}
