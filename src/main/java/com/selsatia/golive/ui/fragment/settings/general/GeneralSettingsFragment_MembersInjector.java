/*
 * Dagger members injector for GeneralSettingsFragment: it holds providers for the dispatching
 * Android injector and the presenter, and on injection writes both into a fragment instance.
 */
package com.selsatia.golive.ui.fragment.settings.general;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class GeneralSettingsFragment_MembersInjector implements MembersInjector<GeneralSettingsFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<GeneralSettingsContract.Presenter> presenterProvider;

  public GeneralSettingsFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<GeneralSettingsContract.Presenter> presenterProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<GeneralSettingsFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<GeneralSettingsContract.Presenter> presenterProvider) {
    return new GeneralSettingsFragment_MembersInjector(androidInjectorProvider, presenterProvider);
  }

  /**
   * The base fragment's Android injector is set first, then the presenter; each is taken from its
   * provider at the moment of injection.
   */
  @Override
  public void injectMembers(GeneralSettingsFragment instance) {
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(GeneralSettingsFragment instance,
      GeneralSettingsContract.Presenter presenter) {
    // Writes the field directly, which is why the presenter field in the fragment is
    // package-private rather than private.
    instance.presenter = presenter;
  }
}
