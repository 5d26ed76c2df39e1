/*
 * Fills a D2gSettingsFragment's injected fields: the dispatching Android injector through
 * DaggerFragment_MembersInjector, then the presenter.
 */
package com.selsatia.golive.ui.fragment.settings.d2g;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class D2gSettingsFragment_MembersInjector implements MembersInjector<D2gSettingsFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<D2gSettingsContract.Presenter> presenterProvider;

  public D2gSettingsFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<D2gSettingsContract.Presenter> presenterProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<D2gSettingsFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<D2gSettingsContract.Presenter> presenterProvider) {
    return new D2gSettingsFragment_MembersInjector(androidInjectorProvider, presenterProvider);
  }

  @Override
  public void injectMembers(D2gSettingsFragment instance) {
    // The base-class field is set before the presenter, and each provider is queried once per
    // call.
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(D2gSettingsFragment instance,
      D2gSettingsContract.Presenter presenter) {
    // A direct field write, which requires the fragment's field to stay package-private; the
    // fragment's onCreate assigns the same field.
    instance.presenter = presenter;
  }
}
