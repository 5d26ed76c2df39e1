/*
 * Shared base for login screens. Subclasses supply the presenter; this class handles the host's
 * LoginCallback, the steps after a login and the stored button-visibility flags. After login it
 * renews push-topic subscriptions when Play Services exist, asks the host to move on, then sets
 * the player's low-quality-on-mobile flag. It registers with ExternalResources on request and
 * unregisters when its view is destroyed; each resource change shows the loading dialog and passes
 * the resources to the presenter. Calls to the host are skipped while loginCallback is null.
 */
package com.selsatia.golive.ui.fragment.login;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.selsatia.client.integrationlayer.internal.PlayerSettings;
import com.selsatia.golive.App;
import com.selsatia.golive.data.FeatureConfig;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.domain.usecase.GetFcmTopicsUseCase;
import com.selsatia.golive.fcm.GoLiveFcmUtil;
import com.selsatia.golive.model.CheckVersionResponse;
import com.selsatia.golive.model.Error;
import com.selsatia.golive.ui.dialog.LoadingDialogManager;
import com.selsatia.golive.utils.Log;

import dagger.android.support.DaggerFragment;

import fr.prcaen.externalresources.ExternalResources;
import fr.prcaen.externalresources.listener.OnExternalResourcesChangeListener;

import java.util.List;

import javax.inject.Inject;

public abstract class BaseLoginFragment extends DaggerFragment implements
        LoginContract.View, OnExternalResourcesChangeListener, BackNavigationHandler {

    private static final String TAG = BaseLoginFragment.class.getSimpleName();

    /**
     * Arguments key for a Serializable list of CheckVersionResponse.AllowedLogin values.
     */
    protected static final String ARG_KEY_LOGIN_OPTIONS = "ARG_KEY_LOGIN_OPTIONS";

    /**
     * Set in onAttach only when the host implements LoginCallback, and cleared in onDetach.
     */
    private LoginCallback loginCallback;

    @Inject
    GetFcmTopicsUseCase getFcmTopicsUseCase;

    @Override
    public void loginCompleted() {
        FragmentActivity fragmentActivity = getActivity();
        // Without an activity nothing happens, not even navigation to the next screen.
        if(fragmentActivity == null){
            return;
        }

        // Topics are unsubscribed before subscribing anew from getFcmTopicsUseCase; without Play
        // Services only an error is logged and login still proceeds.
        if (App.checkPlayServices(fragmentActivity)) {
            GoLiveFcmUtil.unsubscribeTopics(getContext());
            GoLiveFcmUtil.subscribeTopics(getContext(), getFcmTopicsUseCase);
        } else {
            Log.e(TAG, "There is no PlayServices on the device, push notifications will not being sent");
        }

        if (loginCallback != null) {
            loginCallback.goToNextActivity();
        }

        PlayerSettings playerSettings = PlayerSettings.getInstance(fragmentActivity);
        // Low quality is enabled only when both the feature flag and the user setting are true,
        // otherwise it is set to false; this runs after goToNextActivity.
        playerSettings.setLowVideoQualityInMobileNetwork(FeatureConfig.Companion.isFeatureVideoQualityEnabled() &&
                Settings.getInstance(fragmentActivity).isLowVideoQualityInMobileNetwork());
    }

    @Override
    public void onExternalResourcesChange(ExternalResources externalResources) {
        manageLoadingDialog(true);
        getPresenter().updateRemoteResources(externalResources, getContext());
    }

    void saveLogoutButtonVisibility(boolean isVisible) {
        Settings.getInstance(getContext()).setSignOutButtonVisible(isVisible);
    }

    void saveLogoutButtonVisibility() {
        // Visible by default; hidden only when the list holds exactly one option of type ISP. For
        // example, [ISP] hides it, while [ISP, another type], an empty list or missing arguments
        // leave it visible.
        boolean isLogoutButtonVisible = true;
        if (getArguments() != null && getArguments().containsKey(ARG_KEY_LOGIN_OPTIONS)) {
            List<CheckVersionResponse.AllowedLogin> loginOptions
                    = (List<CheckVersionResponse.AllowedLogin>) getArguments().getSerializable(ARG_KEY_LOGIN_OPTIONS);
            if (loginOptions != null && loginOptions.size() == 1
                    && loginOptions.get(0).type == CheckVersionResponse.LoginType.ISP) {
                isLogoutButtonVisible = false;
            }
        }
        saveLogoutButtonVisibility(isLogoutButtonVisible);
    }

    void saveChangePasswordButtonVisibility(boolean isVisible) {
        Settings.getInstance(getContext()).setChangePasswordButtonVisible(isVisible);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host does not implement LoginCallback the failure is only logged and
            // loginCallback stays null, so host calls are silently skipped.
            loginCallback = (LoginCallback) context;
        } catch (ClassCastException e) {
            Log.e(TAG, "onAttach: implement LoginCallback to activity", e);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        loginCallback = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        getPresenter().onDestroyView();

        // Same initialization guard as registerExternalResources.
        if (ExternalResources.isInitialized()) {
            ExternalResources.getInstance().unregister(this);
        }
    }

    @Override
    public void registerExternalResources() {
        if (ExternalResources.isInitialized()) {
            ExternalResources.getInstance().register(this);
        }
    }

    void manageLoadingDialog(boolean showDialogRequired) {
        FragmentActivity activity = getActivity();
        // instanceof is false for a null activity, so this does nothing when detached or when the
        // host has no loading dialog.
        if (activity instanceof LoadingDialogManager) {
            ((LoadingDialogManager) activity).manageLoadingDialog(showDialogRequired);
        }
    }

    void showError(Error.Codes errorCode) {
        if (loginCallback != null) {
            loginCallback.handleError(errorCode);
        }
    }

    protected void changeAccessToDownloadsButtonVisibility(int visibility) {
        if (loginCallback != null) {
            loginCallback.changeAccessToDownloadsButtonVisibility(visibility);
        }
    }

    /**
     * Used by onExternalResourcesChange and onDestroyView; it must not return null.
     */
    abstract LoginContract.Presenter getPresenter();

    @Override
    public boolean onBackPressed() {
        // By default the back press is not consumed.
        return false;
    }

    /**
     * Contract the host activity implements to receive navigation, errors and downloads-button
     * visibility.
     */
    public interface LoginCallback {
        void goToNextActivity();

        void handleError(Error.Codes statusCode);

        void changeAccessToDownloadsButtonVisibility(int visibility);
    }
}
