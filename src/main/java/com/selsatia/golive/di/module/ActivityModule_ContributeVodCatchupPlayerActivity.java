/*
 * Makes VodCatchupPlayerActivity injectable. The @Binds method adds its subcomponent factory to
 * the Android injector map under the activity's class. The injector found there performs member
 * injection on the activity.
 */
package com.selsatia.golive.di.module;

import com.selsatia.golive.ui.activity.VodCatchupPlayerActivity;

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
                ActivityModule_ContributeVodCatchupPlayerActivity.VodCatchupPlayerActivitySubcomponent.class,
        }
)
public abstract class ActivityModule_ContributeVodCatchupPlayerActivity {
    private ActivityModule_ContributeVodCatchupPlayerActivity() {}

    @Binds
    @IntoMap
    @ClassKey(VodCatchupPlayerActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(VodCatchupPlayerActivitySubcomponent.Factory builder);

    // No modules are attached, so injection relies wholly on bindings in the parent graph.
    @Subcomponent
    public interface VodCatchupPlayerActivitySubcomponent extends AndroidInjector<VodCatchupPlayerActivity> {
        /**
         * Takes the activity instance and creates its subcomponent.
         */
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<VodCatchupPlayerActivity> {}
    }
}
