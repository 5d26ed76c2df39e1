/*
 * Shows a frameless loading panel that cannot be cancelled, over a screen dimmed by half. onCreate
 * sets the style and blocks cancelling before the dialog exists, and onCreateView supplies the
 * layout. onStart, when the dialog window is available, adds the dim.
 */
package com.selsatia.golive.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.selsatia.golive.R;

public class LoadingDialog extends DialogFragment {
	public static final String TAG = LoadingDialog.class.getSimpleName();

	public static LoadingDialog newInstance() {
		return new LoadingDialog();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Panel);
		// Neither back nor an outside touch closes the panel, so callers must dismiss it.
		setCancelable(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dialog_loading, container, false);
	}

	@Override
	public void onStart() {
		super.onStart();
		Window window = getDialog().getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// 0.5 darkens what lies behind by half; dimAmount applies only because FLAG_DIM_BEHIND is
		// set.
		layoutParams.dimAmount = 0.5F;
		layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		window.setAttributes(layoutParams);
	}
}
