/*
 * Builds D2gSettingsPresenter objects from a provider of the view.
 */
package com.selsatia.golive.ui.fragment.settings.d2g;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class D2gSettingsPresenter_Factory implements Factory<D2gSettingsPresenter> {
  private final Provider<D2gSettingsContract.View> mvpViewProvider;

  public D2gSettingsPresenter_Factory(Provider<D2gSettingsContract.View> mvpViewProvider) {
    this.mvpViewProvider = mvpViewProvider;
  }

  @Override
  public D2gSettingsPresenter get() {
    // Each get() fetches the view again and returns a new presenter; newInstance does the same
    // construction without a provider.
    return newInstance(mvpViewProvider.get());
  }

  public static D2gSettingsPresenter_Factory create(
      Provider<D2gSettingsContract.View> mvpViewProvider) {
    return new D2gSettingsPresenter_Factory(mvpViewProvider);
  }

  public static D2gSettingsPresenter newInstance(D2gSettingsContract.View mvpView) {
    return new D2gSettingsPresenter(mvpView);
  }
}
