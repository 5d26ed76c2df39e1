/*
 * Wires injection for NotificationProgressBarActivity. A subcomponent built from the view and
 * presenter modules is reached through a factory. The @Binds method adds that factory to the
 * Android injector map under the activity's class.
 */
package com.selsatia.golive.di.module;

import com.selsatia.golive.ui.activity.NotificationProgressBarActivity;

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
                ActivityModule_ContributeNotificationProgressBarActivity.NotificationProgressBarActivitySubcomponent.class,
        }
)
public abstract class ActivityModule_ContributeNotificationProgressBarActivity {
    private ActivityModule_ContributeNotificationProgressBarActivity() {}

    @Binds
    @IntoMap
    @ClassKey(NotificationProgressBarActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(NotificationProgressBarActivitySubcomponent.Factory builder);

    // Only the view and presenter modules extend the parent graph here. Anything else this
    // activity injects must resolve from the parent component.
    @Subcomponent(modules = {
            ViewModule.class,
            PresenterProvideModule.class,
    })
    public interface NotificationProgressBarActivitySubcomponent extends AndroidInjector<NotificationProgressBarActivity> {
        // Receives the activity instance and returns the subcomponent whose inject call fills that
        // activity's fields.
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<NotificationProgressBarActivity> {}
    }
}
