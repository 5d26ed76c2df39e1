/*
 * Gives an AlertDialog the app's custom fonts. apply installs a show listener that sets typefaces
 * on the title, the message and the buttons and then calls an optional extra listener. apply
 * replaces any show listener set before it, and it must be called before the dialog is shown.
 */
package com.selsatia.golive.ui.dialog;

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

    public AlertDialog apply(DialogInterface.OnShowListener onShowListener) {
        // The dialog's views exist only once it is shown; looking them up before that returns
        // null.
        dialog.setOnShowListener(d -> {
            setTextTypefaces();
            setButtonTypefaces();

            // The caller's listener runs after the fonts are set, so it sees the styled views.
            if (onShowListener != null) {
                onShowListener.onShow(d);
            }
        });

        return dialog;
    }

    private void setTextTypefaces() {
        TextView title = dialog.findViewById(R.id.alertTitle);
        TextView text = dialog.findViewById(android.R.id.message);

        // A dialog without a title or message has no such view, so each one is checked before use.
        if (title != null) {
            title.setTypeface(FontsManager.getInstance().getFont(dialog.getContext().getString(R.string.custom_font_semibold)));
        }

        if (text != null) {
            text.setTypeface(FontsManager.getInstance().getFont(dialog.getContext().getString(R.string.custom_font_regular)));
        }
    }

    private void setButtonTypefaces() {
        Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button negative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        Button neutral = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);

        // One typeface is looked up and shared by all three buttons; any button the dialog lacks
        // comes back null and is skipped.
        Typeface typeface = FontsManager.getInstance().getFont(dialog.getContext().getString(R.string.custom_font_semibold));
        if (positive != null) {
            positive.setTypeface(typeface);
        }

        if (negative != null) {
            negative.setTypeface(typeface);
        }

        if (neutral != null) {
            neutral.setTypeface(typeface);
        }
    }
}
