/*
 * Shows a modal alert with the app icon and name, one neutral button, and text taken from either
 * an error code or a free-text message. The factories store their input in the fragment arguments,
 * and onCreate copies them into fields. onCreateDialog picks the text, preferring a non-empty
 * message over the code's text from Error.getMessage. It picks the button label the same way,
 * using the default OK string when no custom label is given. A click reports the error code to a
 * weakly held listener and then dismisses, while the strongly held dismiss listener runs on every
 * dismissal. Listeners are plain fields, so a dialog recreated by the framework has none until
 * they are set again.
 */
package com.selsatia.golive.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selsatia.golive.R;
import com.selsatia.golive.model.Error;
import com.selsatia.golive.model.Error.Codes;

import java.lang.ref.WeakReference;

public class ErrorDialog extends DialogFragment implements DialogInterface.OnClickListener {

    public static final String TAG = ErrorDialog.class.getSimpleName();

    private static final String ARG_ERROR_CODE = "error_code";
    private static final String ARG_TEXT_BUTTON = "text_button";
    private static final String ARG_MESSAGE = "message";

    private WeakReference<OnErrorDialogListener> listenerRef;
    private OnErrorDialogDismissListener dismissListener;
    private Codes error;
    private String textButton;
    private String message;

    public static ErrorDialog newInstance(final Codes error) {
        // A null label makes onCreateDialog fall back to the default OK text.
        return newInstance(error, null);
    }

    public static ErrorDialog newInstance(final Codes error, final String textButton) {
        final ErrorDialog result = new ErrorDialog();

        // The capacity is only an initial size hint; the bundle grows to hold both entries.
        Bundle arguments = new Bundle(1);
        arguments.putSerializable(ARG_ERROR_CODE, error);
        arguments.putString(ARG_TEXT_BUTTON, textButton);

        result.setArguments(arguments);
        return result;
    }

    /**
     * No error code is stored here, so onCreate sets error to NONE, and NONE is what the click
     * listener receives.
     */
    public static ErrorDialog newInstance(String message) {
        ErrorDialog errorDialog = new ErrorDialog();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_MESSAGE, message);
        errorDialog.setArguments(bundle);
        return errorDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        // With no arguments at all, error, textButton and message all stay null.
        if (args != null) {
            if (args.containsKey(ARG_ERROR_CODE))
                error = (Codes) args.getSerializable(ARG_ERROR_CODE);
            else
                error = Codes.NONE;

            if (args.containsKey(ARG_TEXT_BUTTON)) {
                textButton = args.getString(ARG_TEXT_BUTTON, null);
            }

            if (args.containsKey(ARG_MESSAGE)) {
                message = args.getString(ARG_MESSAGE);
            }

        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = requireActivity();

        String message;
        // Null and empty messages both count as absent, so an empty string passed to
        // newInstance(String) shows the code's text instead.
        if (TextUtils.isEmpty(this.message)) {
            message = Error.getMessage(activity, error);
        } else {
            message = this.message;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setIcon(R.drawable.ic_launcher)
                .setTitle(R.string.app_name);
        if (TextUtils.isEmpty(textButton)) {
            builder.setNeutralButton(R.string.dialog_btn_ok, this);
        } else {
            builder.setNeutralButton(textButton, this);
        }

        AlertDialog alertDialog = builder.create();

        GoLiveAlertDialogWrapper dialogWrapper = new GoLiveAlertDialogWrapper(alertDialog);

        // Passing null means only the wrapper's font setup runs on show.
        return dialogWrapper.apply(null);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // This runs for every dismissal, whether it comes from the button or from outside code.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        super.onDismiss(dialog);
    }

    /**
     * The tag lookup stops a second copy from being added while one is already registered.
     * commitAllowingStateLoss lets this run after the activity has saved its state, but then the
     * add is not restored.
     */
    public void showIfNeeded(FragmentManager fragmentManager, String tag) {
		if (fragmentManager.findFragmentByTag(tag) == null) {
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.add(this, tag);
			ft.commitAllowingStateLoss();
		}
	}

    public void setErrorDialogListener(OnErrorDialogListener listener) {
        listenerRef = new WeakReference<>(listener);
    }

    public void setErrorDialogDismissListener(OnErrorDialogDismissListener listener){
        dismissListener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The weak reference lets the listener be garbage-collected. An unset or collected
        // listener is skipped, and the dialog still dismisses.
        if (listenerRef != null) {
            OnErrorDialogListener listener = listenerRef.get();

            if (listener != null) {
                listener.onOkClick(error);
            }
        }

        dismissAllowingStateLoss();
    }


    public interface OnErrorDialogListener {
        void onOkClick(Codes error);
    }

    public interface OnErrorDialogDismissListener{
        void onDismiss();
    }
}
