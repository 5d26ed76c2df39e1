/*
 * Makes PendingPlaybackBroadcast injectable. Its subcomponent factory is bound into the Android
 * injector map under the receiver's class. The subcomponent adds no modules, so it only exposes
 * the parent's bindings to this receiver.
 */
package com.selsatia.golive.di.module;

import com.selsatia.golive.broadcast.PendingPlaybackBroadcast;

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
                BroadcastReceiverModule_ContributePendingPlaybackBroadcast.PendingPlaybackBroadcastSubcomponent.class,
        }
)
public abstract class BroadcastReceiverModule_ContributePendingPlaybackBroadcast {
    private BroadcastReceiverModule_ContributePendingPlaybackBroadcast() {}

    // The map entry exists only for this exact class and does not cover subclasses.
    @Binds
    @IntoMap
    @ClassKey(PendingPlaybackBroadcast.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(PendingPlaybackBroadcastSubcomponent.Factory builder);

    // Has no module list, so anything injected here must already be bound in the parent component.
    @Subcomponent
    public interface PendingPlaybackBroadcastSubcomponent extends AndroidInjector<PendingPlaybackBroadcast> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<PendingPlaybackBroadcast> {}
    }
}
