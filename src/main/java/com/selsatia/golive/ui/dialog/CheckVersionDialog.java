/*
 * Shows a non-cancelable message with a single neutral update button and acts as the view for a
 * presenter that decides where the button leads. getInstance stores the URL in the fragment
 * arguments, onCreate reads it back, and the presenter fetches it through getUrl. The presenter
 * then calls back into getIntentByUri, getResolvedActivitiesCount, getGoHomeIntent and
 * startActivityByIntent to open the URL or fall back to the home screen.
 */
package com.selsatia.golive.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.selsatia.golive.R;

public class CheckVersionDialog extends DialogFragment implements CheckVersionDialogView {
    public static final String TAG = CheckVersionDialog.class.getCanonicalName();
    /**
     * Key under which getInstance stores the URL and onCreate reads it back.
     */
    static final String ARG_URL = "URL_ARGUMENT";

    CheckVersionDialogPresenter presenter;

    String url;

    public static CheckVersionDialog getInstance(String url) {
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        CheckVersionDialog checkVersionDialog = new CheckVersionDialog();
        checkVersionDialog.setArguments(args);
        return checkVersionDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is built before onCreateDialog, so the button listener has something to
        // forward to.
        presenter = new CheckVersionDialogPresenter(this);

        Bundle arguments = getArguments();
        // Without the key, url stays null and the presenter sends the user to the home screen.
        if (arguments != null && arguments.containsKey(ARG_URL)) {
            url = arguments.getString(ARG_URL);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final FragmentActivity activity = getActivity();
        AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(R.string.check_version_dialog_message)
                                                              .setCancelable(false)
                                                              .setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
                                                                  // Only the release of the back key is consumed;
                                                                  // every other key event returns false and goes on to
                                                                  // default handling.
                                                                  if (keyCode == KeyEvent.KEYCODE_BACK
                                                                          && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                                                                      return true;
                                                                  }
                                                                  return false;
                                                              })
                                                              .setNeutralButton(R.string.version_btn_update, null)
                                                              .create();
        dialog.setCanceledOnTouchOutside(false);

        // getButton can return the button only after the dialog is shown, so the listener is set
        // in the show callback. The wrapper runs that callback after applying the app fonts.
        return new GoLiveAlertDialogWrapper(dialog).apply(d -> ((AlertDialog) d).getButton(AlertDialog.BUTTON_NEUTRAL)
                                                                                .setOnClickListener(onBtnClickListener));
    }

    @Override
    public int getResolvedActivitiesCount(Context context, Intent intent) {
        // A result of 0 means no installed activity matches the intent.
        return context.getPackageManager().queryIntentActivities(intent, 0).size();
    }

    @Override
    public void startActivityByIntent(Intent intent) {
        startActivity(intent);
    }

    @Nullable
    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Intent getIntentByUri(Uri v) {
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, v);
        // NEW_TASK with CLEAR_TASK starts the browser in a new task and clears any task already
        // holding that activity.
        launchBrowser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchBrowser.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return launchBrowser;
    }

    @Override
    public Intent getGoHomeIntent() {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        // Launcher intent used when there is no URL or nothing can open it.
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return startMain;
    }

    /**
     * The field initializer runs at construction, but onClick only reaches the presenter after
     * onCreate has set it.
     */
    View.OnClickListener onBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            presenter.onNeutralBtnClick(view);
        }
    };
}
