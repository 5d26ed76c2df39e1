/*
 * Registers EpgEventReminderReceiver with Dagger's Android injector map. The map value is the
 * factory of a subcomponent with no modules of its own, and the key is the receiver's class, so
 * the receiver is injected straight from parent bindings.
 */
package com.selsatia.golive.di.module;

import com.selsatia.golive.broadcast.EpgEventReminderReceiver;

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
                BroadcastReceiverModule_ContributeEpgEventReminderReceiver.EpgEventReminderReceiverSubcomponent.class,
        }
)
public abstract class BroadcastReceiverModule_ContributeEpgEventReminderReceiver {
    private BroadcastReceiverModule_ContributeEpgEventReminderReceiver() {}

    // Two entries with this same class key would fail the graph, so each receiver class must be
    // bound once.
    @Binds
    @IntoMap
    @ClassKey(EpgEventReminderReceiver.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(EpgEventReminderReceiverSubcomponent.Factory builder);

    @Subcomponent
    public interface EpgEventReminderReceiverSubcomponent extends AndroidInjector<EpgEventReminderReceiver> {
        /**
         * create takes the receiver instance and returns the injector that fills its fields.
         */
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<EpgEventReminderReceiver> {}
    }
}
