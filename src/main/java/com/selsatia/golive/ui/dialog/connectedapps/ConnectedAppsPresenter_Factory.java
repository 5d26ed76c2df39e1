/*
 * Builds ConnectedAppsPresenter instances on demand. get() pulls the view and the use case from
 * their providers and passes them to newInstance, which calls the presenter's constructor. create
 * only wraps the providers and asks nothing of them, so dependencies are resolved when get() runs.
 */
package com.selsatia.golive.ui.dialog.connectedapps;

import com.selsatia.golive.domain.usecase.GetConnectedAppsUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConnectedAppsPresenter_Factory implements Factory<ConnectedAppsPresenter> {
    private final Provider<ConnectedAppsContract.View> mvpViewProvider;

    private final Provider<GetConnectedAppsUseCase> getConnectedAppsUseCaseProvider;

    public ConnectedAppsPresenter_Factory(Provider<ConnectedAppsContract.View> mvpViewProvider,
                                          Provider<GetConnectedAppsUseCase> getConnectedAppsUseCaseProvider) {
        this.mvpViewProvider = mvpViewProvider;
        this.getConnectedAppsUseCaseProvider = getConnectedAppsUseCaseProvider;
    }

    @Override
    public ConnectedAppsPresenter get() {
        // Each call constructs a new presenter, with whatever view and use case the providers
        // return at that moment.
        return newInstance(mvpViewProvider.get(), getConnectedAppsUseCaseProvider.get());
    }

    public static ConnectedAppsPresenter_Factory create(
            Provider<ConnectedAppsContract.View> mvpViewProvider,
            Provider<GetConnectedAppsUseCase> getConnectedAppsUseCaseProvider) {
        return new ConnectedAppsPresenter_Factory(mvpViewProvider, getConnectedAppsUseCaseProvider);
    }

    public static ConnectedAppsPresenter newInstance(ConnectedAppsContract.View mvpView,
                                                     GetConnectedAppsUseCase getConnectedAppsUseCase) {
        return new ConnectedAppsPresenter(mvpView, getConnectedAppsUseCase);
    }
}
