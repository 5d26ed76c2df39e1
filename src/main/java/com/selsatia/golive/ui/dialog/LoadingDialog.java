/*
 * Shows the loading layout in a frameless, non-cancelable dialog over dimmed content. onCreate
 * sets the style and cancelability, and onStart applies the dim once the dialog's window exists.
 */
package com.selsatia.golive.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.selsatia.golive.R;

public class LoadingDialog extends DialogFragment {

    public static final String TAG = LoadingDialog.class.getSimpleName();

    public static LoadingDialog newInstance()  {
        LoadingDialog loadingDialog = new LoadingDialog();
        return loadingDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME with the Holo panel theme draws only the inflated layout, without the
        // usual dialog frame.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Panel);
        // Back presses and outside touches do not close it, so the owner must dismiss it.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_loading, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The dim is set here because the window exists only after the dialog has been created.
        final Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // FLAG_DIM_BEHIND is needed for dimAmount to apply; 0.5 dims the content halfway, and the
        // OR keeps the existing window flags.
        layoutParams.dimAmount = 0.5f;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(layoutParams);
    }

}
