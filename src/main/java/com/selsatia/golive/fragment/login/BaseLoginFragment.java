/*
 * Shared base for login screens that ties a LoginPresenter and the host activity, seen as a
 * LoginCallback, into one login flow. The presenter is created once the view exists, and the
 * callback is held only between onAttach and onDetach; errors, the next-screen step and
 * download-button visibility all go through it. When login completes it resubscribes push topics
 * if the feature and Play Services allow it, moves the host on and stores the low-video-quality
 * player setting. It also saves sign-out and change-password button visibility in Settings,
 * forwards loading-dialog state to a LoadingDialogManager host, and hands external resource
 * changes to the presenter until the view is destroyed.
 */
package com.selsatia.golive.fragment.login;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;

import com.selsatia.client.integrationlayer.internal.PlayerSettings;
import com.selsatia.golive.App;
import com.selsatia.golive.data.FeatureConfig;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.dialog.LoadingDialogManager;
import com.selsatia.golive.fcm.GoLiveFcmUtil;
import com.selsatia.golive.model.CheckVersionResponse;
import com.selsatia.golive.utils.Log;

import fr.prcaen.externalresources.ExternalResources;
import fr.prcaen.externalresources.listener.OnExternalResourcesChangeListener;

import java.util.List;

/**
 * Base auxiliary Fragment for authorization.
 * Controls the visibility of access to downloads section.
 */
public abstract class BaseLoginFragment extends Fragment implements LoginContract.View,
        OnExternalResourcesChangeListener, BackNavigationHandler {
    private static final String TAG = BaseLoginFragment.class.getSimpleName();

    /**
     * Key under which the arguments may hold a Serializable list of AllowedLogin, read by
     * saveLogoutButtonVisibility().
     */
    protected static final String ARG_KEY_LOGIN_OPTIONS = "ARG_KEY_LOGIN_OPTIONS";

    /**
     * Null before onAttach, after onDetach, or when the host does not implement LoginCallback, so
     * every use is null-checked.
     */
    private LoginCallback loginCallback;

    protected LoginPresenter presenter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new presenter is made for each created view; onExternalResourcesChange and subclasses
        // use it, so they depend on the view having been created.
        presenter = new LoginPresenter(this);
    }

    @Override
    public void loginCompleted() {
        FragmentActivity activity = getActivity();
        if (activity != null) {

            if (FeatureConfig.isFeatureGcmEnabled()) {
                if(App.checkPlayServices(activity)) {
                    // Existing topic subscriptions are dropped first, then topics are subscribed
                    // again through this fragment's LoaderManager.
                    GoLiveFcmUtil.unsubscribeTopics(getContext());
                    GoLiveFcmUtil.subscribeTopics(getContext(), LoaderManager.getInstance(this));
                } else {
                    Log.e(TAG, "There is no PlayServices on the device, " +
                            "push notifications will not being sent");
                }
            }

            // The host moves on before the player setting is written; both steps run only while an
            // activity is attached.
            if (loginCallback != null) loginCallback.goToNextActivity();
            // Low quality on mobile networks is turned on only when both the feature flag and the
            // user's setting are true; with the feature off it is false whatever the user chose.
            PlayerSettings.getInstance(activity).setLowVideoQualityInMobileNetwork(
                    FeatureConfig.isFeatureVideoQualityEnabled() && Settings.getInstance(activity).isLowVideoQualityInMobileNetwork()
            );
        }
    }

    @Override
    public void onExternalResourcesChange(ExternalResources resources) {
        manageLoadingDialog(true);
        presenter.updateRemoteResources(resources, getContext());

    }

    void saveLogoutButtonVisibility(boolean visibility) {
        Settings.getInstance(getContext()).setSignOutButtonVisible(visibility);
    }

    void saveLogoutButtonVisibility() {
        // Sign-out stays visible unless the arguments list exactly one allowed login of type ISP;
        // for example [ISP] gives false, [ISP, other] gives true, and a missing key or null list
        // gives true.
        boolean visibility = true;

        if (getArguments() != null && getArguments().containsKey(ARG_KEY_LOGIN_OPTIONS)) {
            List<CheckVersionResponse.AllowedLogin> allowedLogins =
                    (List<CheckVersionResponse.AllowedLogin>) getArguments().getSerializable(ARG_KEY_LOGIN_OPTIONS);

            if (allowedLogins != null
                    && allowedLogins.size() == 1
                    && allowedLogins.get(0).type == CheckVersionResponse.LoginType.ISP) {

                visibility = false;
            }
        }

        saveLogoutButtonVisibility(visibility);
    }

    void saveChangePasswordButtonVisibility(boolean visibility) {
        Settings.getInstance(getContext()).setChangePasswordButtonVisible(visibility);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // If the host does not implement LoginCallback, the cast fails, the error is logged
            // and loginCallback stays null, so callback calls become no-ops.
            loginCallback = (LoginCallback) context;
        } catch (final ClassCastException e) {
            Log.e(TAG, "onAttach: implement LoginCallback to activity", e);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so no callbacks reach an activity this fragment has left.
        loginCallback = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Remove listener from External Resources
        if (ExternalResources.isInitialized()) {
            // Unregistered only when ExternalResources is initialized; the successful-login path
            // in the credentials screen registers this fragment.
            ExternalResources.getInstance().unregister(this);
        }
    }

    void manageLoadingDialog(boolean showing) {
        // instanceof is false for a null activity, so a detached fragment does nothing here.
        if (getActivity() instanceof LoadingDialogManager) {
            ((LoadingDialogManager) getActivity()).manageLoadingDialog(showing);
        }
    }

    void showError(com.selsatia.golive.model.Error.Codes error) {
        if (loginCallback != null) loginCallback.handleError(error);
    }

    protected void changeAccessToDownloadsButtonVisibility(int visibility) {
        if (loginCallback != null) loginCallback.changeAccessToDownloadsButtonVisibility(visibility);
    }

    /**
     * @return a flag indicating whether result was consumed.
     */
    @Override
    public boolean onBackPressed() {
        // By default back is not consumed; subclasses return true when they handle it.
        return false;
    }

    /**
     * Callbacks implemented by the host activity.
     */
    public interface LoginCallback {
        void goToNextActivity();

        void handleError(com.selsatia.golive.model.Error.Codes error);

        /**
         * @param visibility visibility of the access to downloads button.
         */
        void changeAccessToDownloadsButtonVisibility(int visibility);
    }
}
