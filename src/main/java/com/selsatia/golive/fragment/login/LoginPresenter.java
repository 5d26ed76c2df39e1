/*
 * Drives the login screen once the user is authenticated. onUserLogged reads the saved token. With
 * a token, it builds an authorised branding request and starts ExternalResources, with this
 * presenter as the load-failure listener. Without a token, it tells the view at once that login is
 * complete. updateRemoteResources maps the loaded resources into Settings, and
 * onExternalResourcesLoadFailed falls back to warming the image cache from the URLs Settings
 * already holds. Both paths that follow a started load detach the fail listener before calling
 * loginCompleted, and they do so whether their own step succeeds or fails.
 */
package com.selsatia.golive.fragment.login;

import android.content.Context;

import com.selsatia.golive.App;
import com.selsatia.golive.data.DataManager;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.model.BasToken;
import com.selsatia.golive.mvp.BasePresenter;
import com.selsatia.golive.utils.Log;
import com.selsatia.golive.utils.image.ImageDownloadManager;
import com.selsatia.golive.utils.remote.JsonRemoteResourcesConverter;
import com.selsatia.golive.utils.remote.exception.RemoteResourcesException;

import fr.prcaen.externalresources.ExternalResources;
import fr.prcaen.externalresources.exception.ExternalResourceException;
import fr.prcaen.externalresources.exception.NotFoundException;
import fr.prcaen.externalresources.listener.OnExternalResourcesLoadFailedListener;
import fr.prcaen.externalresources.url.ParameterizedUrl;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

public class LoginPresenter extends BasePresenter<LoginContract.View> implements OnExternalResourcesLoadFailedListener {

    private static final String TAG = LoginPresenter.class.getSimpleName();
    
    LoginPresenter(LoginContract.View mvpView) {
        super(mvpView);
    }

    void onUserLogged(Context context) {
        initRemoteResources(context);
    }

    private void initRemoteResources(Context context) {
        // With no saved token, no request is made and no fail listener is registered, so the else
        // branch completes login directly.
        final BasToken token = DataManager.getInstance(context).getSavedBasToken();

        if (token != null) {
            ParameterizedUrl url = new ParameterizedUrl("https://backend.example/client".concat("/api/branding"));
            url.addHeader("Authorization", "Bearer " + token.token);
            // The stored resource version goes into the request path, so the backend is asked for
            // changes relative to what is cached.
            long version = Settings.getInstance(context).getRemoteResources().getVersion();
            // A forced update requests version 0 so the full resource set is downloaded
            url.addPath(String.valueOf(Settings.getInstance(context).getRemoteResources().forceUpdate() ? 0 : version));

            // Initialised with the application context from App rather than the caller's context,
            // and with this presenter as the OnExternalResourcesLoadFailedListener.
            ExternalResources.initialize(App.getContext(), url, new JsonRemoteResourcesConverter(), this);
        } else {
            getMvpView().loginCompleted();
        }
    }

    void updateRemoteResources(ExternalResources resources, Context context) {
        Log.d(TAG, "updateRemoteResources");

        Settings.RemoteResources remoteResources = Settings.getInstance(context).getRemoteResources();

        try {
            // Login is completed from map's completion callback, so the view is not told until
            // mapping reports it has finished.
            remoteResources.map(resources, () -> {
                ExternalResources.getInstance().removeFailListener();
                getMvpView().loginCompleted();
            });
        } catch (RemoteResourcesException | NotFoundException e) {
            Log.e(TAG, "updateRemoteResources", e);
            ExternalResources.getInstance().removeFailListener();
            getMvpView().loginCompleted();
        }
    }

    @Override
    public void onExternalResourcesLoadFailed(ExternalResourceException e) {
        // The fallback below uses the logo, background and event preview URLs saved in Settings by
        // an earlier successful load.
        ExternalResources.getInstance().removeFailListener();

        Settings.RemoteResources resources
                = Settings.getInstance(getMvpView().getContext()).getRemoteResources();

        String backgroundUrl = resources.getBackground();
        String logoUrl = resources.getLogoUrl();
        String previewUrl = resources.getEventPreviewImageUrl();

        // Both onComplete and onError dispose the subscription and complete login, so a failed
        // image prefetch never stops the user getting in.
        ImageDownloadManager.initCache(backgroundUrl, logoUrl, previewUrl).subscribe(new CompletableObserver() {
            private Disposable disposable;

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onComplete() {
                disposable.dispose();
                getMvpView().loginCompleted();
            }

            @Override
            public void onError(Throwable e) {
                disposable.dispose();
                getMvpView().loginCompleted();
            }
        });
    }

}
