/*
 * A login screen that starts ISP-based sign-in as soon as its view is created, using the address
 * passed in its arguments. newInstance packs that address and an optional list of allowed login
 * methods. onCreateView binds the views, tints them with the remote primary colour and then calls
 * requestLoginByIsp. On success it saves button-visibility flags and hands control to the
 * presenter. On failure it either shows an inline error with a try-again button, when exactly one
 * login option is allowed, or shows the error and pops the back stack. Subscriptions go into a
 * CompositeDisposable that is created in onCreateView and disposed in onDestroyView, so callbacks
 * stop once the view is gone.
 */
package com.selsatia.golive.ui.fragment.login;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.selsatia.golive.R;
import com.selsatia.golive.data.LoadDataException;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.domain.usecase.BaseAuthorizationUseCase;
import com.selsatia.golive.domain.usecase.impl.LoginIsp;
import com.selsatia.golive.model.CheckVersionResponse;
import com.selsatia.golive.model.CheckVersionResponse.AllowedLogin;
import com.selsatia.golive.model.Error;
import com.selsatia.golive.model.Error.Codes;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

public class IspLoginFragment extends BaseLoginFragment implements View.OnClickListener {

    private static final String TAG = "IspLoginFragment";
    private static final String ARG_ISP_ADDRESS = "arg_isp_address";
    private static final String ARG_KEY_LOGIN_OPTIONS = "ARG_KEY_LOGIN_OPTIONS";

    private TextView tvError;
    private View tryAgainLayout;
    private String ispAddress;
    /**
     * Recreated in every onCreateView, because a disposed CompositeDisposable at once disposes
     * anything added to it later.
     */
    private CompositeDisposable compositeDisposable;

    @Inject
    BaseAuthorizationUseCase<LoginIsp> ispUseCase;

    /**
     * The named qualifier selects the presenter binding meant for this screen. getPresenter
     * returns it to the base class.
     */
    @Inject
    @Named("IspLoginFragment")
    LoginContract.Presenter presenter;

    public static IspLoginFragment newInstance(List<CheckVersionResponse.AllowedLogin> allowedLogins, String ispAddress) {
        IspLoginFragment fragment = new IspLoginFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ISP_ADDRESS, ispAddress);
        // The list is stored only when it is non-null and non-empty, so isShownTryAgain sees null
        // in both of those cases. The cast needs the runtime list to be Serializable, such as an
        // ArrayList, or it throws ClassCastException.
        if (allowedLogins != null && !allowedLogins.isEmpty()) {
            args.putSerializable(ARG_KEY_LOGIN_OPTIONS, (Serializable) allowedLogins);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fresh container is needed here because onDestroyView disposed the previous one.
        compositeDisposable = new CompositeDisposable();

        View contentView = inflater.inflate(R.layout.fragment_isp_login, container, false);
        tryAgainLayout = contentView.findViewById(R.id.login_options_layout);
        tvError = contentView.findViewById(R.id.login_isp_error_text);
        Button tryAgain = contentView.findViewById(R.id.login_isp_try_again);
        tryAgain.setOnClickListener(this);

        // One colour drives the error text, the button's background tint and the button text.
        int primaryColor = Settings.getInstance(getContext()).getRemoteResources().getPrimaryColor();
        tvError.setTextColor(primaryColor);
        ViewCompat.setBackgroundTintList(tryAgain, ColorStateList.valueOf(primaryColor));
        tryAgain.setTextColor(primaryColor);

        // getArguments is expected to be non-null, which holds when the fragment is built through
        // newInstance.
        ispAddress = getArguments().getString(ARG_ISP_ADDRESS);

        // The request runs on every view creation, so returning to this fragment from the back
        // stack starts a new login attempt.
        requestLoginByIsp();

        return contentView;
    }

    @Override
    LoginContract.Presenter getPresenter() {
        return presenter;
    }

    private void requestLoginByIsp() {
        // The loading dialog is shown before subscribing. doOnEvent hides it on both completion
        // and error, and it runs on the main thread because it comes after observeOn.
        manageLoadingDialog(true);
        Disposable disposable = ispUseCase.performLogin(new LoginIsp(ispAddress))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnEvent(throwable -> manageLoadingDialog(false))
                .subscribe(() -> {
                    // Success saves the same visibility flags as the device-limit failure below,
                    // and then lets the presenter continue the logged-in flow.
                    saveLogoutButtonVisibility();
                    saveChangePasswordButtonVisibility(false);
                    presenter.onUserLogged(getContext());
                }, throwable -> {
                    // The handler expects every failure to be a LoadDataException carrying an
                    // error code.
                    Codes errorCode = ((LoadDataException) throwable).getError();
                    // NOT_AUTHENTICATED is reported to the user as ACCESS_DENIED.
                    // DEVICE_LIMIT_EXCEEDED stores the post-login button flags, as a successful
                    // login does.
                    if (errorCode == Codes.NOT_AUTHENTICATED)
                        errorCode = Codes.ACCESS_DENIED;
                    else if (errorCode == Codes.DEVICE_LIMIT_EXCEEDED) {
                        saveLogoutButtonVisibility();
                        saveChangePasswordButtonVisibility(false);
                    }

                    // With exactly one allowed login the error stays on this screen with a retry
                    // button. With two or more allowed logins, or none stored, the error is shown
                    // and the screen closes.
                    if (isShownTryAgain()) {
                        changeAccessToDownloadsButtonVisibility(View.VISIBLE);
                        tryAgainLayout.setVisibility(View.VISIBLE);
                        tvError.setText(Error.getMessage(getContext(), errorCode));
                    } else {
                        showError(errorCode);
                        // A device-limit error leaves this fragment on the back stack.
                        // getFragmentManager returns null once the fragment is detached, so the
                        // pop is skipped in that case.
                        if (errorCode != Codes.DEVICE_LIMIT_EXCEEDED && getFragmentManager() != null)
                            getFragmentManager().popBackStack();
                    }
                });
        compositeDisposable.add(disposable);
    }

    @Override
    public void onClick(View v) {
        // Only the try-again button is routed here. Any other view id does nothing.
        switch (v.getId()) {
            case R.id.login_isp_try_again:
                requestLoginByIsp();
                break;
            default:
                break;

        }
    }

    @Override
    public void onDestroyView() {
        // Disposing before the view is torn down stops a late login result from touching views
        // that no longer exist. After that, the downloads button shown on an inline error is
        // hidden again.
        compositeDisposable.dispose();
        super.onDestroyView();
        changeAccessToDownloadsButtonVisibility(View.INVISIBLE);
    }

    private boolean isShownTryAgain() {
        // Unchecked cast of the list stored by newInstance. It is null when no list or an empty
        // list was given.
        List<AllowedLogin> allowedLogins = (List<AllowedLogin>) getArguments().getSerializable(ARG_KEY_LOGIN_OPTIONS);
        return allowedLogins != null && allowedLogins.size() == 1;
    }

}
