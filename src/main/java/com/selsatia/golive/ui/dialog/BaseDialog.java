/*
 * Base for dialog fragments that draw with no title in the user guide theme and resize their
 * window to fixed fractions of the display each time they are shown. onCreateDialog registers the
 * fragment as its dialog's show listener, so onShow runs once the window exists. onShow reads the
 * width and height fractions from float dimension resources and multiplies them by the display's
 * pixel size.
 */
package com.selsatia.golive.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.selsatia.golive.R;
import com.selsatia.golive.utils.Log;

public class BaseDialog extends DialogFragment implements DialogInterface.OnShowListener {

    private static final String TAG = BaseDialog.class.getCanonicalName();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect if it runs before onCreateDialog builds the dialog, which is
        // why it is in onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.UserGuideDialogTheme);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A show listener set later on the same dialog replaces this one, and the window sizing is
        // then skipped.
        dialog.setOnShowListener(this);
        return dialog;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        Activity activity = getActivity();

        // With no host activity there are no display metrics, so the dialog keeps its default
        // size.
        if (activity != null) {
            WindowManager wm = activity.getWindowManager();

            Display display = wm.getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            TypedValue typedValueWidth = new TypedValue();
            // resolveRefs true follows resource references to the stored float. The cast below
            // truncates: a width of 1080 px at 0.75 gives 810 px.
            activity.getResources().getValue(R.dimen.user_guide_dialog_width_percentage,
                                             typedValueWidth,
                                             true);
            float widthPercentage = typedValueWidth.getFloat();
            int widthDialog = (int) (outMetrics.widthPixels * widthPercentage);

            TypedValue typedValueHeight = new TypedValue();
            activity.getResources().getValue(R.dimen.user_guide_dialog_height_percentage,
                                             typedValueHeight,
                                             true);
            float heightPercentage = typedValueHeight.getFloat();
            int heightDialog = (int) (outMetrics.heightPixels * heightPercentage);

            Dialog dialog = getDialog();

            if (dialog != null && dialog.getWindow() != null) {
                dialog.getWindow().setLayout(widthDialog, heightDialog);
            } else {
                // Reached when the dialog or its window is gone by the time this callback runs;
                // the size is left unchanged.
                Log.w(TAG, "onShow(..) failed: dialog dismissed");
            }

        }
    }

}
