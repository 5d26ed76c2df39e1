/*
 * Shows error dialogs over a weakly held activity. It posts the error code as a message and builds
 * the dialog when the handler processes it. A listener set beforehand is attached to the next
 * dialog shown and then dropped, and clearContext turns later messages into no-ops.
 */
package com.selsatia.golive.utils;

import android.os.Handler;
import android.os.Message;

import androidx.fragment.app.FragmentActivity;

import com.selsatia.golive.model.Error;
import com.selsatia.golive.ui.dialog.ErrorDialog;

import java.lang.ref.WeakReference;

public class BasErrorHandler extends Handler {

    private static final int MSG_SHOW_DIALOG = 1;
    private WeakReference<FragmentActivity> activityWR;
    private ErrorDialog.OnErrorDialogListener listener;

    public BasErrorHandler(FragmentActivity activity) {
        activityWR = new WeakReference<>(activity);
    }

    public void sendErrorMessage(Error.Codes errorCode) {
        Message msg = new Message();
        msg.what = MSG_SHOW_DIALOG;
        msg.obj = errorCode;
        sendMessage(msg);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_SHOW_DIALOG) {
            if (msg.obj instanceof Error.Codes) {
                Error.Codes errorCode = (Error.Codes) msg.obj;
                showDialog(errorCode);
            } else {
                // A message with a missing or foreign payload still shows a dialog, using the
                // server-not-reachable code as the fallback.
                showDialog(Error.Codes.SERVER_NOT_REACHABLE);
            }
        }
    }

    private void showDialog(Error.Codes errorCode) {
        if (canShowDialog()) {
            FragmentActivity activity = activityWR.get();
            ErrorDialog errorDialog = ErrorDialog.newInstance(errorCode);
            errorDialog.setErrorDialogListener(listener);
            errorDialog.showIfNeeded(activity.getSupportFragmentManager(), ErrorDialog.TAG);
            // The listener is one-shot; if no dialog could be shown it is kept for the next one.
            listener = null;
        }
    }

    public boolean canShowDialog() {
        return activityWR != null && activityWR.get() != null;
    }

    public void clearContext() {
        activityWR.clear();
    }

    public void setListener(ErrorDialog.OnErrorDialogListener listener) {
        this.listener = listener;
    }
}
