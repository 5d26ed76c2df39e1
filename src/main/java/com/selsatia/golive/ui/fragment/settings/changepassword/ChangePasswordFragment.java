/*
 * Shows the change-password form and passes its input to an injected presenter, which is reached
 * only through the button handlers here. onCreateView finds the views and wires the submit and
 * back buttons. onViewCreated then links the fields to a ButtonStateManager and tints everything
 * from the remote settings colors, so both steps need the views to exist. showProgressView and
 * hideProgressView toggle a spinner together with a touch-consuming overlay, and the message
 * methods show toasts only while a view is attached.
 */
package com.selsatia.golive.ui.fragment.settings.changepassword;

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

import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.model.Error;
import com.selsatia.golive.model.Error.Codes;
import com.selsatia.golive.ui.activity.SelsatiaFragmentActivity;
import com.selsatia.golive.ui.customview.externalfont.ExternalFontIconEditText;
import com.selsatia.golive.utils.ButtonStateManager;
import com.selsatia.golive.utils.SelsatiaToastUtils;

import dagger.android.support.DaggerFragment;

import javax.inject.Inject;

public class ChangePasswordFragment extends DaggerFragment implements ChangePasswordContract.View {
    @Inject
    ChangePasswordContract.Presenter presenter;

    private ExternalFontIconEditText oldPasswordEt;
    private ExternalFontIconEditText newPasswordEt;
    private ExternalFontIconEditText repeatNewPasswordEt;
    private TextView tvSubtitle, titleTv;
    private Button changePasswordBtn;
    private ImageView backBtn;
    private ProgressBar pb;
    private View divider;
    private View blockView;


    /**
     * Opens this fragment inside a host SelsatiaFragmentActivity. The bundle is empty because the
     * screen takes no arguments.
     */
    public static void showFragment(Activity activity) {
        Bundle bundle = new Bundle();
        SelsatiaFragmentActivity.startActivityWithFragment(activity,
                ChangePasswordFragment.class.getName(),
                false, bundle);
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_change_password, container, false);
        tvSubtitle = v.findViewById(R.id.tv_change_password_subtitle);
        pb = v.findViewById(R.id.player_loading);
        divider = v.findViewById(R.id.top_divider);
        blockView = v.findViewById(R.id.block_view);
        // Returning true consumes every touch the overlay receives, and showProgressView makes it
        // visible together with the spinner, so taps on it do not reach the form while work is in
        // progress.
        blockView.setOnTouchListener((v1, event) -> true);
        titleTv = v.findViewById(R.id.tv_fragment_title);
        oldPasswordEt = v.findViewById(R.id.et_old_password);
        newPasswordEt = v.findViewById(R.id.et_new_password);
        repeatNewPasswordEt = v.findViewById(R.id.et_new_repeat_password);
        changePasswordBtn = v.findViewById(R.id.btn_change_password);
        // Reads all three fields as plain strings at click time and hands them to the presenter
        // unchanged; the fragment itself does no validation.
        changePasswordBtn.setOnClickListener(v12 -> {
            final String oldPassword = oldPasswordEt.getText().toString();
            final String newPassword = newPasswordEt.getText().toString();
            final String repeatNewPassword = repeatNewPasswordEt.getText().toString();
            presenter.onSubmitBtnClicked(oldPassword, newPassword, repeatNewPassword);
        });
        backBtn = v.findViewById(R.id.iv_btn_back);
        backBtn.setOnClickListener(v13 -> {
            // getContext() and getView() are null once the fragment is detached or its view is
            // destroyed; the keyboard is hidden only when both exist and some view inside
            // currently holds focus.
            if (getContext() != null && getView() != null) {
                final InputMethodManager imm =
                        (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                final View focusedView = getView().findFocus();
                if (imm != null && focusedView != null) {
                    imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                }
            }
            // Finishing is posted 100 ms later on the back button, after the hide-keyboard request
            // has been sent, and it re-checks getActivity() because the fragment may have been
            // detached in that gap.
            v13.postDelayed(() -> {
                if (getActivity() != null) {
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.no_change, R.anim.exit_to_right);
                }
            }, 100);
        });

        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The new-password and repeat fields go in as connected edit texts and the old password as
        // a separate edit text; how the button's state follows them is decided inside
        // ButtonStateManager.
        new ButtonStateManager.Builder(changePasswordBtn)
                .setConnectedEditTexts(newPasswordEt, repeatNewPasswordEt)
                .setEditText(oldPasswordEt)
                .build();

        //remote settings
        bindRemoteResources(view.getContext());
    }


    private void bindRemoteResources(Context context) {
        // Colors are read from the remote settings singleton once, at view creation; nothing here
        // re-tints an existing view if those settings change later.
        final Settings.RemoteResources rr = Settings.getInstance(context).getRemoteResources();
        final int prColor = rr.getPrimaryColor();
        // A translucent form of the primary color, used only for the divider's background tint.
        final int prColorAlpha = rr.getPrimaryColorWithAlpha(179);

        ViewCompat.setBackgroundTintList(divider, ColorStateList.valueOf(prColorAlpha));
        ViewCompat.setBackgroundTintList(backBtn, ColorStateList.valueOf(prColor));
        ImageViewCompat.setImageTintList(backBtn, ColorStateList.valueOf(prColor));

        titleTv.setTextColor(prColor);
        tvSubtitle.setTextColor(prColor);

        oldPasswordEt.setTextColor(prColor);
        oldPasswordEt.setHintTextColor(prColor);

        newPasswordEt.setTextColor(prColor);
        newPasswordEt.setHintTextColor(prColor);

        repeatNewPasswordEt.setTextColor(prColor);
        repeatNewPasswordEt.setHintTextColor(prColor);

        ViewCompat.setBackgroundTintList(changePasswordBtn, ColorStateList.valueOf(prColor));
        changePasswordBtn.setTextColor(prColor);
    }

    @Override
    public void showProgressView() {
        // Spinner and overlay always change visibility together, and hideProgressView uses GONE
        // for both so neither keeps layout space.
        pb.setVisibility(View.VISIBLE);
        blockView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressView() {
        pb.setVisibility(View.GONE);
        blockView.setVisibility(View.GONE);
    }

    @Override
    public void showMessage(@StringRes int messageId) {
        // The toast is anchored to the attached view, and getView() is null before onCreateView
        // returns and after the view is destroyed, so a late callback is dropped silently.
        if (getContext() != null && getView() != null) {
            SelsatiaToastUtils.showToast(getView(), messageId);
        }
    }

    @Override
    public void showSuccessMessage() {
        if (getContext() != null && getView() != null) {
            SelsatiaToastUtils.showToast(getView(), R.string.change_password_saved);
        }
    }

    @Override
    public void showErrorMessage(@StringRes int messageId) {
        if (getContext() != null && getView() != null) {
            SelsatiaToastUtils.showToast(getView(), messageId);
        }
    }

    @Override
    public void showErrorMessage(Codes codes) {
        if (getContext() != null && getView() != null) {
            final String message = Error.getMessage(getContext(), codes);
            SelsatiaToastUtils.showToast(getView(), message);
        }
    }
}
