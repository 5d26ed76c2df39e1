/*
 * Logs the user in through an ISP authorization host whose address comes from the fragment
 * arguments. onCreateView starts the authorization loader straight away, and the retry button
 * restarts it. A completed authorization saves the token and notifies the presenter. Otherwise the
 * error is mapped, with NOT_AUTHENTICATED shown as ACCESS_DENIED, and then either shown inline
 * with a retry layout when ISP is the only login option, or shown as an error followed by popping
 * the back stack.
 */
package com.selsatia.golive.fragment.login;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.selsatia.golive.R;
import com.selsatia.golive.data.DataManager;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.loader.AuthorizationLoader;
import com.selsatia.golive.loader.result.AuthorizationResult;
import com.selsatia.golive.loader.result.LoadingResult;
import com.selsatia.golive.model.CheckVersionResponse;
import com.selsatia.golive.model.Error;
import com.selsatia.golive.utils.Log;

import fr.prcaen.externalresources.ExternalResources;

import java.io.Serializable;
import java.util.List;

public class IspLoginFragment extends BaseLoginFragment implements LoaderManager.LoaderCallbacks<LoadingResult>,
        View.OnClickListener {

    private static final String TAG = "IspLoginFragment";
    private String ispAddress;

    /**
     * ARG_ISP_ADDRESS is the fragment-argument key, while ARG_HOST is the key in the Bundle passed
     * to the loader.
     */
    private static final String ARG_ISP_ADDRESS = "arg_isp_address";
    private static final String ARG_HOST = "arg_host";

    private View tryAgainLayout;
    private TextView tvError;

    public static IspLoginFragment newInstance(List<CheckVersionResponse.AllowedLogin> loginOptions,
                                               String address) {
        IspLoginFragment fragment = new IspLoginFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ISP_ADDRESS, address);
        // The option list is stored only when it is non-empty, so isShownTryAgain sees null for a
        // null or empty list.
        if (loginOptions != null && !loginOptions.isEmpty()) {
            args.putSerializable("ARG_KEY_LOGIN_OPTIONS", (Serializable) loginOptions);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_isp_login, container, false);
        tryAgainLayout = view.findViewById(R.id.login_options_layout);
        tvError = (TextView) view.findViewById(R.id.login_isp_error_text);
        Button retryBtn = (Button) view.findViewById(R.id.login_isp_try_again);
        retryBtn.setOnClickListener(this);
        Settings.RemoteResources remoteResources = Settings.getInstance(getContext()).getRemoteResources();
        int primaryColor = remoteResources.getPrimaryColor();
        tvError.setTextColor(primaryColor);
        ViewCompat.setBackgroundTintList(retryBtn, ColorStateList.valueOf(primaryColor));
        retryBtn.setTextColor(primaryColor);
        // Relies on the fragment having been built by newInstance, which always sets arguments.
        this.ispAddress = getArguments().getString(ARG_ISP_ADDRESS);
        // The request runs from onCreateView, so every time the view is recreated a new
        // authorization starts.
        requestLoginByIsp();
        return view;
    }

    /**
     * Hides the retry layout while the request runs. Loader id 3 is fixed, so restartLoader
     * replaces any attempt still in progress. With no activity attached, nothing starts and no
     * dialog is shown.
     */
    private void requestLoginByIsp() {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_HOST, ispAddress);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            manageLoadingDialog(true);
            tryAgainLayout.setVisibility(View.GONE);
            LoaderManager.getInstance(this).restartLoader(3, bundle,
                    IspLoginFragment.this);
        } else {
            Log.e(TAG, "requestLoginByIsp: activity is null");
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.login_isp_try_again) {
            requestLoginByIsp();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The downloads-access button is shown only in the inline-retry case of onLoadFinished,
        // and it is hidden again when this view goes away.
        changeAccessToDownloadsButtonVisibility(View.INVISIBLE);
    }

    @NonNull
    @Override
    public Loader<LoadingResult> onCreateLoader(int id, Bundle args) {
        final String host = args.getString(ARG_HOST);
        // This fragment runs only one loader, so the id is ignored and the host always comes from
        // args.
        return (Loader<LoadingResult>) (Loader) new AuthorizationLoader.Builder(getActivity()).setHost(host).build();
    }

    @Override
    public void onLoadFinished(@NonNull Loader<LoadingResult> loader, LoadingResult data) {
        manageLoadingDialog(false);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            LoaderManager.getInstance(this).destroyLoader(3);
        }

        // The cast holds because onCreateLoader only ever builds AuthorizationLoader.
        AuthorizationResult authorizationResult = (AuthorizationResult) data;
        if (authorizationResult.isAuthorizationComplete()) {
            saveLogoutButtonVisibility();
            // The same two button states are saved on success and on DEVICE_LIMIT_EXCEEDED, with
            // change-password turned off in both cases.
            saveChangePasswordButtonVisibility(false);
            DataManager.getInstance(activity).saveCurrentBasToken();
            presenter.onUserLogged(getContext());
            if (ExternalResources.isInitialized()) {
                ExternalResources.getInstance().register(this);
            }
        } else {
            Error.Codes errorCode;
            // Mapping example: DEVICE_LIMIT_EXCEEDED passes through unchanged and also saves the
            // button states, while NOT_AUTHENTICATED becomes ACCESS_DENIED.
            if (Error.Codes.NOT_AUTHENTICATED != data.getError()) {
                errorCode = data.getError();
                if (Error.Codes.DEVICE_LIMIT_EXCEEDED == data.getError()) {
                    saveLogoutButtonVisibility();
                    saveChangePasswordButtonVisibility(false);
                }
            } else {
                errorCode = Error.Codes.ACCESS_DENIED;
            }

            // Inline retry is used when ISP is the only login option. In that case
            // LoginOptionsFragment opens this fragment with a plain replace and no back-stack
            // entry.
            if (isShownTryAgain()) {
                changeAccessToDownloadsButtonVisibility(View.VISIBLE);
                tryAgainLayout.setVisibility(View.VISIBLE);
                tvError.setText(Error.getMessage(getContext(), errorCode));
            } else {
                showError(errorCode);
                // On DEVICE_LIMIT_EXCEEDED the fragment stays in place; any other error pops back
                // to the previous screen when a fragment manager exists.
                if (Error.Codes.DEVICE_LIMIT_EXCEEDED != errorCode) {
                    if (getFragmentManager() != null) {
                        getFragmentManager().popBackStack();
                    }
                }
            }
        }
    }

    /**
     * Returns true only when exactly one login option was passed. A missing list (null) or several
     * options gives false.
     */
    private boolean isShownTryAgain() {
        List<CheckVersionResponse.AllowedLogin> allowedLogins = (List<CheckVersionResponse.AllowedLogin>)
                getArguments().getSerializable("ARG_KEY_LOGIN_OPTIONS");
        return allowedLogins != null && allowedLogins.size() == 1;
    }

    @Override
    public void onLoaderReset(@NonNull Loader<LoadingResult> loader) {

    }
}
