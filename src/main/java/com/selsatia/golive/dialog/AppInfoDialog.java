/*
 * Shows an about dialog inside the base dialog's sized window. The OK button closes it and takes
 * first focus, its tint comes from remote settings, and the body shows the version line built by
 * getTextInfo. The privacy policy rows become visible only when a policy URL string is set and the
 * device is not a TV dongle.
 */
package com.selsatia.golive.dialog;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.selsatia.golive.App;
import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;

public class AppInfoDialog extends BaseDialog {
	public static final String TAG = "app_info";

	public static AppInfoDialog newInstance() {
		return new AppInfoDialog();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.dialog_app_info, container, false);

		final Button apply = view.findViewById(R.id.appinfo_ok_btn);
		// dismissAllowingStateLoss lets the button close the dialog even after the activity has
		// saved its state.
		apply.setOnClickListener(__ -> dismissAllowingStateLoss());
		apply.requestFocus();
		Settings.RemoteResources resources = Settings.getInstance(view.getContext()).getRemoteResources();
		ViewCompat.setBackgroundTintList(apply, ColorStateList.valueOf(resources.getThirdColor()));
		TextView textView = view.findViewById(R.id.appinfo_text);
		textView.setText(getTextInfo(false));

		TextView licTextTitle = view.findViewById(R.id.appinfo_text_license);
		licTextTitle.setText(R.string.license_info_text);
		licTextTitle.setFocusable(false);

		// Both rows are only ever made visible here and never hidden, so in every other case their
		// visibility comes from the layout.
		if (!getString(R.string.selsatia_privacy_policy_url).isEmpty() && !App.isTvDongle()) {
			view.findViewById(R.id.appinfo_privacy_policy_title).setVisibility(View.VISIBLE);
			view.findViewById(R.id.appinfo_privacy_policy).setVisibility(View.VISIBLE);
		}

		return view;
	}

	/**
	 * false selects the fixed version line; true selects the build info text from App.
	 */
	private String getTextInfo(final Boolean isBuildInfo) {
		String result;
		if (isBuildInfo)
			result = App.getBuildInfoText();
		else
			result = getString(R.string.about_dialog_app_version) + ": 4.57.6492";

		return result;
	}
}
