/*
 * Gives LoginActivity its own Dagger subcomponent and registers that subcomponent's factory in the
 * Android injector map under LoginActivity's class. Injecting the activity then resolves through
 * the login fragment, view and presenter modules.
 */
package com.selsatia.golive.di.module;

import com.selsatia.golive.ui.activity.login.LoginActivity;
import com.selsatia.golive.ui.fragment.login.LoginFragmentsProvider;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * This is a dagger.Module.
 */
@Module(
        subcomponents = {
                ActivityModule_ContributeLoginActivity.LoginActivitySubcomponent.class,
        }
)
public abstract class ActivityModule_ContributeLoginActivity {
    private ActivityModule_ContributeLoginActivity() {}

    @Binds
    @IntoMap
    @ClassKey(LoginActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(LoginActivitySubcomponent.Factory builder);

    // Only these three modules extend the parent graph. Any other dependency the login screens
    // need must come from the parent component.
    @Subcomponent(modules = {
            LoginFragmentsProvider.class,
            ViewModule.class,
            PresenterProvideModule.class
    })
    public interface LoginActivitySubcomponent extends AndroidInjector<LoginActivity> {
        // create binds the activity instance into the new subcomponent.
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<LoginActivity> {}
    }
}
