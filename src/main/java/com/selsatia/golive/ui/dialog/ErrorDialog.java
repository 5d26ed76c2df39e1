/*
 * Shows a non-cancelable alert with the app icon and name and one neutral button. Its message is
 * either text given directly or what Error.getMessage returns for an error code. The newInstance
 * methods store their values as arguments, which onCreate reads and onCreateDialog uses. A click
 * reports the code to a weakly held listener and then dismisses; every dismissal notifies a
 * strongly held dismiss listener. showIfNeeded adds the dialog only when no fragment with the same
 * tag exists.
 */
package com.selsatia.golive.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selsatia.golive.R;
import com.selsatia.golive.model.Error;

import java.lang.ref.WeakReference;

public class ErrorDialog extends DialogFragment implements DialogInterface.OnClickListener {
    public static final String TAG = ErrorDialog.class.getSimpleName();

    private static final String ARG_ERROR_CODE = "error_code";
    private static final String ARG_TEXT_BUTTON= "text_button";
    private static final String ARG_MESSAGE = "message";

    private Error.Codes error;
    private String textButton;
    private String message;

    public static ErrorDialog newInstance(Error.Codes errorCode) {
        // A null button text makes onCreateDialog use the default OK label.
        return newInstance(errorCode, null);
    }

    public static ErrorDialog newInstance(Error.Codes errorCode, String textButton) {
        ErrorDialog dialog = new ErrorDialog();
        // The value 1 is only a capacity hint; the bundle still holds both entries.
        Bundle bundle = new Bundle(1);
        bundle.putSerializable(ARG_ERROR_CODE, errorCode);
        bundle.putString(ARG_TEXT_BUTTON, textButton);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * No error code is stored, so onCreate sets NONE and a click reports NONE.
     */
    public static ErrorDialog newInstance(String msg) {
        ErrorDialog dialog = new ErrorDialog();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_MESSAGE, msg);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // A missing code becomes NONE whenever arguments exist; with no arguments at all,
            // error stays null.
            if (args.containsKey(ARG_ERROR_CODE)) {
                error = (Error.Codes) args.getSerializable(ARG_ERROR_CODE);
            } else {
                error = Error.Codes.NONE;
            }
            if (args.containsKey(ARG_TEXT_BUTTON)) {
                // The button text can still be null, e.g. when newInstance(code) stores a null
                // text.
                textButton = args.getString(ARG_TEXT_BUTTON, null);
            }
            if (args.containsKey(ARG_MESSAGE)) {
                message = args.getString(ARG_MESSAGE);
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final FragmentActivity activity = requireActivity();

        // A null or empty message falls back to the code's text. For example, newInstance(code)
        // leaves message null, so the code's message is shown.
        String msg = TextUtils.isEmpty(message) ? Error.getMessage(activity, error) : message;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setCancelable(false)
                .setIcon(R.drawable.ic_launcher)
                .setTitle(R.string.app_name);

        // A null or empty custom label falls back to the default OK text.
        if (TextUtils.isEmpty(textButton)) {
            builder.setNeutralButton(R.string.dialog_btn_ok, this);
        } else {
            builder.setNeutralButton(textButton, this);
        }

        // With a null listener, the wrapper only applies the fonts when the dialog is shown.
        return new GoLiveAlertDialogWrapper(builder.create()).apply(null);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal, including the one that follows a button click, and before the
        // fragment's own dismiss handling.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        super.onDismiss(dialog);
    }



    public void showIfNeeded(FragmentManager manager, String tag) {
        // A second call with a tag that is already attached does nothing, which prevents
        // duplicates. commitAllowingStateLoss lets the add go through even after the host has
        // saved its state.
        Fragment existingFragment = manager.findFragmentByTag(tag);
        if (existingFragment == null) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        }
    }

    public void setErrorDialogListener(OnErrorDialogListener listener) {
        // A weak reference does not keep the listener alive; once it has been collected, a click
        // only dismisses.
        this.listenerRef = new WeakReference<>(listener);
    }

    public void setErrorDialogDismissListener(OnErrorDialogDismissListener listener) {
        // Held strongly, unlike the click listener, so it lives as long as this fragment.
        this.dismissListener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (listenerRef != null) {
            OnErrorDialogListener listener = listenerRef.get();
            if (listener != null) {
                listener.onOkClick(error);
            }
        }
        // Runs after the listener has been told, so the dismiss listener fires after onOkClick.
        dismissAllowingStateLoss();
    }

    private WeakReference<OnErrorDialogListener> listenerRef;
    private OnErrorDialogDismissListener dismissListener;

    public interface OnErrorDialogListener {
        void onOkClick(Error.Codes error);
    }

    public interface OnErrorDialogDismissListener {
        void onDismiss();
    }
}
