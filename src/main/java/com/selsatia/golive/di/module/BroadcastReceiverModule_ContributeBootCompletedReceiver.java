/*
 * Lets Dagger inject BootCompletedReceiver. A module-less subcomponent for that receiver is built
 * by a factory that the @Binds method places in the Android injector map, keyed by the receiver's
 * class.
 */
package com.selsatia.golive.di.module;

import com.selsatia.golive.broadcast.BootCompletedReceiver;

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
                BroadcastReceiverModule_ContributeBootCompletedReceiver.BootCompletedReceiverSubcomponent.class,
        }
)
public abstract class BroadcastReceiverModule_ContributeBootCompletedReceiver {
    private BroadcastReceiverModule_ContributeBootCompletedReceiver() {}

    // The key is the exact class, so a subclass of this receiver gets no injector from this entry.
    @Binds
    @IntoMap
    @ClassKey(BootCompletedReceiver.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(BootCompletedReceiverSubcomponent.Factory builder);

    // Without modules, every field the receiver injects must be satisfied by the parent component.
    @Subcomponent
    public interface BootCompletedReceiverSubcomponent extends AndroidInjector<BootCompletedReceiver> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<BootCompletedReceiver> {}
    }
}
