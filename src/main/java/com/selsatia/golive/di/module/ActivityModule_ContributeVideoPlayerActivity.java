/*
 * Registers a Dagger subcomponent for VideoPlayerActivity in the Android injector map, keyed by
 * that activity's class. This lets the activity be injected from the parent graph.
 */
package com.selsatia.golive.di.module;

import com.selsatia.golive.ui.activity.VideoPlayerActivity;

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
                ActivityModule_ContributeVideoPlayerActivity.VideoPlayerActivitySubcomponent.class,
        }
)
public abstract class ActivityModule_ContributeVideoPlayerActivity {
    private ActivityModule_ContributeVideoPlayerActivity() {}

    // The map key is the exact class, so a subclass of the player activity gets no injector from
    // this entry.
    @Binds
    @IntoMap
    @ClassKey(VideoPlayerActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(VideoPlayerActivitySubcomponent.Factory builder);

    // The subcomponent has no modules, so every dependency the activity injects must resolve from
    // the parent component.
    @Subcomponent
    public interface VideoPlayerActivitySubcomponent extends AndroidInjector<VideoPlayerActivity> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<VideoPlayerActivity> {}
    }
}
