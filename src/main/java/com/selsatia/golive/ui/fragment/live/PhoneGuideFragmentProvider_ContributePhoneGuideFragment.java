/*
 * Registers a subcomponent factory for PhoneGuideFragment in Dagger's class-keyed injector map, so
 * Android injection can find how to inject that fragment.
 */
package com.selsatia.golive.ui.fragment.live;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = PhoneGuideFragmentProvider_ContributePhoneGuideFragment.PhoneGuideFragmentSubcomponent.class)
public abstract class PhoneGuideFragmentProvider_ContributePhoneGuideFragment {

    private PhoneGuideFragmentProvider_ContributePhoneGuideFragment() {}

    @Subcomponent
    public interface PhoneGuideFragmentSubcomponent extends AndroidInjector<PhoneGuideFragment> {

        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<PhoneGuideFragment> {}
    }

    /**
     * The factory is stored as the map value under PhoneGuideFragment.class.
     */
    @Binds
    @IntoMap
    @ClassKey(PhoneGuideFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(PhoneGuideFragmentSubcomponent.Factory builder);
}
