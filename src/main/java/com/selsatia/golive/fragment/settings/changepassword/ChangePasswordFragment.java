/*
 * Shows the change-password screen, reads the three password fields on submit and hands them to a
 * presenter, which answers through the contract methods implemented here. Those answers toggle a
 * progress bar together with a touch-blocking overlay, show toasts, and run loaders on this
 * fragment's own LoaderManager. Theme colours come from the Settings remote resources and are
 * applied once the view exists. The back button hides the keyboard and then finishes the host
 * activity with a slide-out animation.
 */
package com.selsatia.golive.fragment.settings.changepassword;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;

import com.selsatia.golive.SelsatiaFragmentActivity;
import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.model.Error;
import com.selsatia.golive.ui.ButtonStateManager;
import com.selsatia.golive.ui.externalfont.ExternalFontIconEditText;
import com.selsatia.golive.ui.view.SelsatiaToastUtils;

public class ChangePasswordFragment extends Fragment implements ChangePasswordContract.View {
    private TextView titleTv;
    private TextView tvSubtitle;
    private ImageView backBtn;
    private View divider;

    private ExternalFontIconEditText oldPasswordEt;
    private ExternalFontIconEditText newPasswordEt;
    private ExternalFontIconEditText repeatNewPasswordEt;
    private Button changePasswordBtn;

    private ProgressBar pb;
    private View blockView;

    private ChangePasswordPresenter presenter;

    /**
     * Passes this fragment's class name and an empty argument bundle to SelsatiaFragmentActivity,
     * which starts a new activity to host it.
     */
    public static void showFragment(@NonNull Activity activity) {
        Bundle args = new Bundle();
        SelsatiaFragmentActivity.startActivityWithFragment(activity, ChangePasswordFragment.class.getName(), false, args);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new presenter is built each time the view is inflated, so it always holds this
        // fragment as its view.
        presenter = new ChangePasswordPresenter(this);
        final View rootView = inflater.inflate(R.layout.fragment_change_password, container, false);

        tvSubtitle = (TextView) rootView.findViewById(R.id.tv_change_password_subtitle);
        pb = (ProgressBar) rootView.findViewById(R.id.player_loading);
        divider = rootView.findViewById(R.id.top_divider);
        blockView = (View) rootView.findViewById(R.id.block_view);
        // The overlay consumes every touch, so while it is visible (see showProgressView) taps
        // cannot reach the form beneath it.
        blockView.setOnTouchListener((v, event) -> true);

        titleTv = (TextView) rootView.findViewById(R.id.tv_fragment_title);
        oldPasswordEt = (ExternalFontIconEditText) rootView.findViewById(R.id.et_old_password);
        newPasswordEt = (ExternalFontIconEditText) rootView.findViewById(R.id.et_new_password);
        repeatNewPasswordEt = (ExternalFontIconEditText) rootView.findViewById(R.id.et_new_repeat_password);

        changePasswordBtn = (Button) rootView.findViewById(R.id.btn_change_password);
        // Field values are read when the button is clicked and passed on unchecked; the empty and
        // mismatch checks happen in the presenter.
        changePasswordBtn.setOnClickListener(v -> {
            final String oldPass = oldPasswordEt.getText().toString();
            final String newPass = newPasswordEt.getText().toString();
            final String newRepeatPass = repeatNewPasswordEt.getText().toString();
            presenter.onSubmitBtnClick(v.getContext(), oldPass, newPass, newRepeatPass);
        });

        backBtn = (ImageView) rootView.findViewById(R.id.iv_btn_back);
        // Hides the soft keyboard from whichever view holds focus, if any, before leaving the
        // screen.
        backBtn.setOnClickListener((v) -> {
            if (getContext() != null && getView() != null) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                View focusedView = getView().findFocus();
                if (imm != null && focusedView != null) {
                    imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                }
            }
            // Finishing is posted 100 ms after the keyboard hide request. The activity is fetched
            // again inside the delayed block because the fragment may have detached in the
            // meantime; in that case nothing happens.
            v.postDelayed(() -> {
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.finish();
                activity.overridePendingTransition(R.anim.no_change, R.anim.exit_to_right);
            }, 100);
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Built in onViewCreated, after the fields and the button are bound; the new and repeat
        // fields are registered together as connected inputs, and the old password field
        // separately.
        new ButtonStateManager.Builder(changePasswordBtn)
                .setConnectedEditTexts(newPasswordEt, repeatNewPasswordEt)
                .setEditText(oldPasswordEt)
                .build();

        bindRemoteResources(view.getContext());
    }

    private void bindRemoteResources(@NonNull Context context) {
        final Settings.RemoteResources res = Settings.getInstance(context).getRemoteResources();

        final int primaryColor = res.getPrimaryColor();
        // An alpha of 179 out of 255 is about 70% opacity, which matches the variable name.
        final int primaryColorAlpha70 = res.getPrimaryColorWithAlpha(179);

        // it is fake divider
        ViewCompat.setBackgroundTintList(divider, ColorStateList.valueOf(primaryColorAlpha70));

        ViewCompat.setBackgroundTintList(backBtn, ColorStateList.valueOf(primaryColor));
        ImageViewCompat.setImageTintList(backBtn, ColorStateList.valueOf(primaryColor));

        titleTv.setTextColor(primaryColor);
        tvSubtitle.setTextColor(primaryColor);

        oldPasswordEt.setTextColor(primaryColor);
        oldPasswordEt.setHintTextColor(primaryColor);

        newPasswordEt.setTextColor(primaryColor);
        newPasswordEt.setHintTextColor(primaryColor);

        repeatNewPasswordEt.setTextColor(primaryColor);
        repeatNewPasswordEt.setHintTextColor(primaryColor);

        ViewCompat.setBackgroundTintList(changePasswordBtn, ColorStateList.valueOf(primaryColor));
        changePasswordBtn.setTextColor(primaryColor);
    }


    @Override
    public void showProgressView() {
        // Shows the spinner and the touch-blocking overlay together; hideProgressView reverses
        // both, and the presenter calls it on every loader result.
        pb.setVisibility(View.VISIBLE);
        blockView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressView() {
        pb.setVisibility(View.GONE);
        blockView.setVisibility(View.GONE);
    }

    @Override
    public void showMessage(@StringRes int resId) {
        // Each toast method first checks for a context and a view, so a loader result that arrives
        // after the view is gone is dropped without a message.
        if (getContext() != null && getView() != null) {
            SelsatiaToastUtils.showToast(getView(), resId);
        }
    }

    @Override
    public void showSuccessMessage() {
        if (getContext() != null && getView() != null) {
            SelsatiaToastUtils.showToast(getView(), R.string.change_password_saved);
        }
    }

    @Override
    public void showErrorMessage(@StringRes int resId) {
        if (getContext() != null && getView() != null) {
            SelsatiaToastUtils.showToast(getView(), resId);
        }
    }

    @Override
    public void showErrorMessage(Error.Codes error) {
        if (getContext() != null && getView() != null) {
            // Error codes are turned into text here with Error.getMessage, which keeps resource
            // lookup out of the presenter.
            SelsatiaToastUtils.showToast(getView(), Error.getMessage(getContext(), error));
        }
    }

    @Override
    public void restartLoader(int id, Bundle args, LoaderManager.LoaderCallbacks callbacks) {
        // LoaderManager.restartLoader replaces any earlier loader with the same id, so each submit
        // runs a new request.
        LoaderManager.getInstance(this).restartLoader(id, args, callbacks);
    }

    @Override
    public void destroyLoader(int id) {
        // The presenter calls this after each result so that the finished loader is not delivered
        // again later.
        LoaderManager.getInstance(this).destroyLoader(id);
    }
}
