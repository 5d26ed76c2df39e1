/*
 * Registers an AndroidInjector factory for ConnectedAppsDialog in Dagger's class-keyed injector
 * map, so AndroidSupportInjection.inject in the dialog's onAttach finds the subcomponent that
 * injects it. The subcomponent installs ViewModule and PresenterBindModule for the bindings it
 * supplies.
 */
package com.selsatia.golive.ui.dialog.connectedapps;

import com.selsatia.golive.di.module.PresenterBindModule;
import com.selsatia.golive.di.module.ViewModule;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = ConnectedAppsDialogProvider_ContributeConnectedAppsDialog.ConnectedAppsDialogSubcomponent.class)
public abstract class ConnectedAppsDialogProvider_ContributeConnectedAppsDialog {
    private ConnectedAppsDialogProvider_ContributeConnectedAppsDialog() {
    }

    /**
     * The map key is the dialog class, so only ConnectedAppsDialog instances are injected through
     * this subcomponent's factory.
     */
    @Binds
    @IntoMap
    @ClassKey(ConnectedAppsDialog.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(ConnectedAppsDialogSubcomponent.Factory builder);

    @Subcomponent(modules = {
            ViewModule.class,
            PresenterBindModule.class})
    public interface ConnectedAppsDialogSubcomponent extends AndroidInjector<ConnectedAppsDialog> {
        @Subcomponent.Factory
        public interface Factory extends AndroidInjector.Factory<ConnectedAppsDialog> {
        }
    }
}
