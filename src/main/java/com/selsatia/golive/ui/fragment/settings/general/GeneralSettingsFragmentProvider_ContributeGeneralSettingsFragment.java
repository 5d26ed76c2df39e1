/*
 * Dagger module that registers a subcomponent factory for GeneralSettingsFragment in the
 * class-keyed injector map, so dagger.android can inject the fragment; the subcomponent installs
 * PresenterBindModule and ViewModule, which supply the presenter and its view.
 */
package com.selsatia.golive.ui.fragment.settings.general;

import com.selsatia.golive.di.module.PresenterBindModule;
import com.selsatia.golive.di.module.ViewModule;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = GeneralSettingsFragmentProvider_ContributeGeneralSettingsFragment.GeneralSettingsFragmentSubcomponent.class)
public abstract class GeneralSettingsFragmentProvider_ContributeGeneralSettingsFragment {
  /**
   * Private constructor: the module only holds abstract bindings and is never instantiated.
   */
  private GeneralSettingsFragmentProvider_ContributeGeneralSettingsFragment() {}

  /**
   * Puts the subcomponent factory into the map under GeneralSettingsFragment.class, the key used
   * to find an injector for that fragment.
   */
  @Binds
  @IntoMap
  @ClassKey(GeneralSettingsFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      GeneralSettingsFragmentSubcomponent.Factory builder);

  @Subcomponent(modules = {PresenterBindModule.class, ViewModule.class})
  public interface GeneralSettingsFragmentSubcomponent extends AndroidInjector<GeneralSettingsFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<GeneralSettingsFragment> {}
  }
}
