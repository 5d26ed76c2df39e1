/*
 * Shows a blocking update prompt and passes its only button to CheckVersionDialogPresenter. The
 * URL given to getInstance travels in the fragment arguments, so it survives recreation, and
 * onCreate reads it back. The presenter reaches that URL and Android services through the
 * CheckVersionDialogView methods here: counting the activities that match an intent, building view
 * and home intents, and starting an activity. Back, outside touches and cancellation cannot close
 * the dialog.
 */
package com.selsatia.golive.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.selsatia.golive.R;

public class CheckVersionDialog extends DialogFragment implements CheckVersionDialogView {

	public static final String TAG = CheckVersionDialog.class.getName();
	static final String ARG_URL = "URL_ARGUMENT";


	CheckVersionDialogPresenter presenter;
	String url;

	public static CheckVersionDialog getInstance(String url) {
		Bundle bundle = new Bundle();
		bundle.putString(ARG_URL, url);
		CheckVersionDialog instance = new CheckVersionDialog();
		instance.setArguments(bundle);
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		presenter = new CheckVersionDialogPresenter(this);
		Bundle argument = getArguments();

		// Without the argument, url stays null and getUrl returns null.
		if (argument != null && argument.containsKey(ARG_URL)) {
			url = argument.getString(ARG_URL);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		FragmentActivity activity = getActivity();

		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setMessage(R.string.check_version_dialog_message)
				.setCancelable(false)
				.setOnKeyListener((dialog1, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
				.setNeutralButton(R.string.version_btn_update, null)
				.create();

		dialog.setCanceledOnTouchOutside(false);
		DialogInterface.OnShowListener showListener = dialogInterface ->
		{
			Button button = ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_NEUTRAL);
			// The button can be fetched only once the dialog is shown. That is why its listener is
			// attached in this show listener, which the wrapper calls after it applies the fonts.
			button.setOnClickListener(onBtnClickListener);
		};

		GoLiveAlertDialogWrapper dialogWrapper = new GoLiveAlertDialogWrapper(dialog);

		return dialogWrapper.apply(showListener);
	}

	@Override
	public int getResolvedActivitiesCount(Context context, Intent intent) {
		// A count of zero means no installed activity can handle the intent. Flag 0 applies no
		// extra filtering.
		return context.getPackageManager().queryIntentActivities(intent, 0).size();
	}

	@Override
	public void startActivityByIntent(Intent intent) {
		startActivity(intent);
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public Intent getIntentByUri(Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// NEW_TASK together with CLEAR_TASK starts the target in a fresh task and clears the task
		// it lands in.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

		return intent;
	}

	@Override
	public Intent getGoHomeIntent() {
		Intent homeIntent = new Intent(Intent.ACTION_MAIN);
		homeIntent.addCategory(Intent.CATEGORY_HOME);
		homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return homeIntent;
	}

	/**
	 * This listener is created along with the fragment but reads presenter only on click, and by
	 * then onCreate has set it.
	 */
	View.OnClickListener onBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			presenter.onNeutralBtnClick(v);
		}
	};

}
