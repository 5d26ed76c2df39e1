/*
 * Fills the dialog's two @Inject fields from providers. injectMembers fetches a value from each
 * provider and assigns it through the static helpers, the injector first and the presenter second.
 */
package com.selsatia.golive.ui.dialog.connectedapps;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class ConnectedAppsDialog_MembersInjector implements MembersInjector<ConnectedAppsDialog> {
    private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

    private final Provider<ConnectedAppsContract.Presenter> presenterProvider;

    public ConnectedAppsDialog_MembersInjector(Provider<DispatchingAndroidInjector<Object>>
                                                       androidInjectorProvider, Provider<ConnectedAppsContract.Presenter> presenterProvider) {
        this.androidInjectorProvider = androidInjectorProvider;
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<ConnectedAppsDialog> create(
            Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
            Provider<ConnectedAppsContract.Presenter> presenterProvider) {
        return new ConnectedAppsDialog_MembersInjector(androidInjectorProvider, presenterProvider);
    }

    @Override
    public void injectMembers(ConnectedAppsDialog instance) {
        // Each call to get() asks the provider again, so whether dialogs share a presenter depends
        // on how that provider is scoped, not on this class.
        injectAndroidInjector(instance, androidInjectorProvider.get());
        injectPresenter(instance, presenterProvider.get());
    }

    public static void injectAndroidInjector(ConnectedAppsDialog instance,
                                             DispatchingAndroidInjector<Object> androidInjector) {
        // Direct field assignment works only because the fields are package-private and this class
        // is in the same package; making them private would break these helpers.
        instance.androidInjector = androidInjector;
    }

    public static void injectPresenter(ConnectedAppsDialog instance, ConnectedAppsContract.Presenter presenter) {
        instance.presenter = presenter;
    }
}
