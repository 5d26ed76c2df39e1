/*
 * Sets the app's custom fonts on an AlertDialog's title, message and buttons when the dialog is
 * shown. apply installs its own show listener, replacing any set before, and then calls the
 * caller's listener. Callers must therefore pass their show logic to apply instead of setting it
 * on the dialog directly.
 */
package com.selsatia.golive.dialog;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.selsatia.golive.R;
import com.selsatia.golive.utils.FontsManager;

public class GoLiveAlertDialogWrapper {

	private AlertDialog dialog;

	public GoLiveAlertDialogWrapper(AlertDialog dialog) {
		this.dialog = dialog;
	}

	public AlertDialog apply(DialogInterface.OnShowListener showListener) {
		// The fonts are applied on show because the title, message and button views can be found
		// only after the dialog content has been built.
		dialog.setOnShowListener(dialogInterface -> {
			setTextTypefaces();
			setButtonTypefaces();
			if (showListener != null) {
				showListener.onShow(dialogInterface);
			}
		});
		return dialog;
	}

	private void setTextTypefaces() {
		// Views the dialog does not use, such as a missing title or button, come back null and are
		// skipped.
		TextView titleView = dialog.findViewById(R.id.alertTitle);
		TextView messageView = dialog.findViewById(android.R.id.message);

		if (titleView != null)
			titleView.setTypeface(
					FontsManager.getInstance()
							.getFont(dialog.getContext().getString(R.string.custom_font_semibold)));

		if (messageView != null)
			messageView.setTypeface(
					FontsManager.getInstance()
							.getFont(dialog.getContext().getString(R.string.custom_font_regular)));
	}

	private void setButtonTypefaces() {
		Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		Button neutralButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);

		Typeface buttonTypeFace = FontsManager.getInstance().getFont(dialog.getContext().getString(R.string.custom_font_semibold));

		if (positiveButton != null)
			positiveButton.setTypeface(buttonTypeFace);
		if (negativeButton != null)
			negativeButton.setTypeface(buttonTypeFace);
		if (neutralButton != null)
			neutralButton.setTypeface(buttonTypeFace);
	}
}
