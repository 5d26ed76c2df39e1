/*
 * Dagger module that puts an AndroidInjector factory for TabletGuideFragment into the class-keyed
 * injector map, so a dispatching injector can build the subcomponent below and inject the
 * fragment.
 */
package com.selsatia.golive.ui.fragment.live;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = {TabletGuideFragmentProvider_ContributeTabletGuideFragment.TabletGuideFragmentSubcomponent.class})
public abstract class TabletGuideFragmentProvider_ContributeTabletGuideFragment {

    // Binds the subcomponent's factory under the TabletGuideFragment class key.
    @IntoMap
    @ClassKey(TabletGuideFragment.class)
    @Binds
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(TabletGuideFragmentSubcomponent.Factory builder);

    @Subcomponent()
    public interface TabletGuideFragmentSubcomponent extends AndroidInjector<TabletGuideFragment> {
        @Subcomponent.Factory
        public interface Factory extends AndroidInjector.Factory<TabletGuideFragment> {
        }
    }

    // Private constructor, so the module is never instantiated.
    private TabletGuideFragmentProvider_ContributeTabletGuideFragment() {
    }
}
