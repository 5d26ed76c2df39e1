/*
 * Registers how ChangePasswordFragment gets injected: a subcomponent built from
 * PresenterBindModule and ViewModule, whose factory is added to the injector map under the
 * fragment's class.
 */
package com.selsatia.golive.ui.fragment.settings.changepassword;

import com.selsatia.golive.di.module.PresenterBindModule;
import com.selsatia.golive.di.module.ViewModule;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = ChangePasswordFragmentProvider_ContributeChangePasswordFragment.ChangePasswordFragmentSubcomponent.class)
public abstract class ChangePasswordFragmentProvider_ContributeChangePasswordFragment {

    /**
     * The private constructor keeps the class from being instantiated; it only carries bindings.
     */
    private ChangePasswordFragmentProvider_ContributeChangePasswordFragment() {
    }

    @Subcomponent(modules = {
            PresenterBindModule.class,
            ViewModule.class
    })
    public interface ChangePasswordFragmentSubcomponent extends AndroidInjector<ChangePasswordFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<ChangePasswordFragment> {
        }
    }

    /**
     * Puts the subcomponent factory into the class-keyed map that DispatchingAndroidInjector
     * consults when a ChangePasswordFragment asks to be injected.
     */
    @Binds
    @IntoMap
    @ClassKey(ChangePasswordFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(ChangePasswordFragmentSubcomponent.Factory builder);

}
