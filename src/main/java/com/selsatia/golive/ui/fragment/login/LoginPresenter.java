/*
 * Finishes login by loading remote branding. onUserLogged reads the stored token. With a token, it
 * starts ExternalResources on the branding endpoint, using a bearer header and a version path
 * segment, with this presenter as the failure listener; without one, it completes login at once. A
 * successful load reaches updateRemoteResources, which maps the data into Settings. A failed load
 * warms the image cache from the previously saved URLs. The error paths and the no-token path call
 * loginCompleted directly, and the mapping path calls it from the callback given to map. The
 * disposable field holds only the token subscription, which onDestroyView cancels.
 */
package com.selsatia.golive.ui.fragment.login;

import android.content.Context;

import com.selsatia.golive.App;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.domain.service.GetTokenService;
import com.selsatia.golive.model.BasToken;
import com.selsatia.golive.ui.mvp.BasePresenter;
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
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class LoginPresenter extends BasePresenter<LoginContract.View>
        implements LoginContract.Presenter, OnExternalResourcesLoadFailedListener {

    private static final String TAG = LoginPresenter.class.getSimpleName();
    private GetTokenService getTokenService;
    /**
     * Set only in initRemoteResources, so it stays null until onUserLogged has run.
     */
    private Disposable disposable;

    public LoginPresenter(LoginContract.View mvpView, GetTokenService getTokenService) {
        super(mvpView);
        this.getTokenService = getTokenService;
    }

    @Override
    public void onUserLogged(Context context) {
        initRemoteResources(context);
    }

    @Override
    public void updateRemoteResources(ExternalResources externalResources, Context context) {
        Log.d(TAG, "updateRemoteResources");
        Settings settings = Settings.getInstance(context);

        try {
            // loginCompleted runs inside the callback passed to map, after the fail listener has
            // been removed.
            settings.getRemoteResources().map(externalResources,
                    () -> {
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
    public void onExternalResourcesLoadFailed(ExternalResourceException exception) {
        // Detaches this presenter as fail listener before falling back to the branding already
        // stored in Settings.
        ExternalResources.getInstance().removeFailListener();
        Settings settings = Settings.getInstance(getMvpView().getContext());
        Settings.RemoteResources remoteResources = settings.getRemoteResources();

        String logoUrl = remoteResources.getLogoUrl();
        String backgroundUrl = remoteResources.getBackground();
        String imageEventUrl = remoteResources.getEventPreviewImageUrl();

        // Both onComplete and onError dispose and then complete login, so a failed image download
        // does not block login.
        ImageDownloadManager.initCache(backgroundUrl, logoUrl, imageEventUrl)
                .subscribe(new CompletableObserver() {
                    // This disposable is separate from the presenter's field, so onDestroyView
                    // does not cancel the cache load.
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

    @Override
    public void onDestroyView() {
        // The null check covers a view destroyed before onUserLogged assigned the subscription.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    private void initRemoteResources(Context context) {
        disposable = getTokenService.getTokenFromPreferences()
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(optionalToken -> {
                    String url = "https://tv-backend.example/client/" + "api/branding";

                    // No stored token value means there is no header to send, so login completes
                    // without fetching branding.
                    if (optionalToken.getValue() != null) {
                        ParameterizedUrl parameterizedUrl = new ParameterizedUrl(url);

                        parameterizedUrl.addHeader("Authorization", "Bearer " + ((BasToken) optionalToken.getValue()).getToken());
                        long version = Settings.getInstance(context).getRemoteResources().getVersion();
                        boolean forceUpdate = Settings.getInstance(context).getRemoteResources().forceUpdate();

                        // Example: with a stored version of 7, the path gets 7, but when
                        // forceUpdate is true it gets 0 instead.
                        parameterizedUrl.addPath(String.valueOf(forceUpdate ? 0 : version));
                        // Passing this as the listener routes load failures to
                        // onExternalResourcesLoadFailed.
                        ExternalResources.initialize(App.getContext(),
                                parameterizedUrl, new JsonRemoteResourcesConverter(), this);
                    } else {
                        getMvpView().loginCompleted();
                    }

                    // Runs in both branches, after initialize or after loginCompleted has been
                    // called.
                    getMvpView().registerExternalResources();
                });
    }
}
