/*
 * Gives its subclasses a dialog with no title in the user-guide theme, and resizes the window to
 * fractions of the display once the dialog is shown. onCreateDialog registers the fragment as the
 * show listener, so onShow runs after the window exists. onShow reads the width and height
 * fractions from dimension resources, with a separate width fraction for TV dongles, and applies
 * them with setLayout. If the activity is gone, nothing changes. If the dialog or its window is
 * missing, it only logs a warning.
 */
package com.selsatia.golive.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;

import androidx.fragment.app.DialogFragment;

import com.selsatia.golive.App;
import com.selsatia.golive.R;
import com.selsatia.golive.utils.Log;

public class BaseDialog extends DialogFragment implements DialogInterface.OnShowListener {
    private static final String TAG = BaseDialog.class.getName();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStyle has to run in onCreate, before the dialog is created, for the style and theme
        // to take effect.
        int style = STYLE_NO_TITLE;
        int theme = R.style.UserGuideDialogTheme;
        setStyle(style, theme);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(this);
        return dialog;
    }


    @Override
    public void onShow(DialogInterface dialogInterface) {
        Activity activity = getActivity();
        if (activity != null) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);

            // The absolute width of the available display size in pixels.
            int displayWidth = displayMetrics.widthPixels;
            //The absolute height of the available display size in pixels.
            int displayHeight = displayMetrics.heightPixels;

            TypedValue typedValueWidth = new TypedValue();

            int dimenResId = App.isTvDongle() ? R.dimen.user_guide_dialog_width_percentage_tv :
                    R.dimen.user_guide_dialog_width_percentage;

            // resolveRefs true follows resource references. getFloat below reads the resolved
            // value as a float, so these dimens need to hold unitless fractions.
            activity.getResources().getValue(dimenResId, typedValueWidth,
                    true);
            float widthMultiplier = typedValueWidth.getFloat();
            // The cast truncates toward zero. For example, 1920 pixels times 0.8 gives 1536, and
            // 1080 times 0.75 gives 810.
            int dialogWindowWidth = (int) (displayWidth * widthMultiplier);

            TypedValue typedValueHeight = new TypedValue();
            activity.getResources().getValue(R.dimen.user_guide_dialog_height_percentage,
                    typedValueHeight, true);
            float heightMultiplier = typedValueHeight.getFloat();
            int dialogWindowHeight = (int) (displayHeight * heightMultiplier);

            Dialog dialog = getDialog();

            if (dialog != null && dialog.getWindow() != null) {
                dialog.getWindow().setLayout(dialogWindowWidth, dialogWindowHeight);
            } else {
                // NOTE: dialog might be null when being dismissed
                // so we should do nothing
                Log.w(TAG, "onShow(..) failed: dialog dismissed");

            }
        }


    }
}
