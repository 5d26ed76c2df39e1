/*
 * Shows the app info dialog: a version line, a license text and, when the privacy policy URL
 * string is not empty, the privacy policy title and entry. It extends BaseDialog, which sizes the
 * window when it is shown. The OK button takes its tint and text colour from the remote colours
 * kept in Settings, and clicking it closes the dialog.
 */
package com.selsatia.golive.ui.dialog;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.selsatia.golive.App;
import com.selsatia.golive.BuildConfig;
import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;

public class AppInfoDialog extends BaseDialog {

    public static final String TAG = "app_info";

    public static AppInfoDialog newInstance() {
        AppInfoDialog dialog = new AppInfoDialog();
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_app_info, container, false);

        Button okBtn = rootView.findViewById(R.id.appinfo_ok_btn);
        // dismissAllowingStateLoss still closes the dialog after the host has saved its state,
        // where plain dismiss would throw.
        okBtn.setOnClickListener(v -> dismissAllowingStateLoss());
        okBtn.requestFocus();

        Settings.RemoteResources remoteResources = Settings.getInstance(rootView.getContext()).getRemoteResources();
        ViewCompat.setBackgroundTintList(okBtn, ColorStateList.valueOf(remoteResources.getSecondaryColor()));
        okBtn.setTextColor(remoteResources.getPrimaryColor());

        TextView infoText = rootView.findViewById(R.id.appinfo_text);
        // The argument is false, so this always shows the "version: VERSION_NAME" form and never
        // the build info text.
        infoText.setText(getTextInfo(false));

        TextView licenseText = rootView.findViewById(R.id.appinfo_text_license);
        licenseText.setText(R.string.license_info_text);
        // This takes the license text out of focus navigation, so focus stays on the OK button
        // requested above.
        licenseText.setFocusable(false);

        String privacyPolicyUrl = getString(R.string.selsatia_privacy_policy_url);

        // An empty URL string leaves both privacy views with the visibility the layout gives them;
        // only a non-empty one makes them visible.
        if (!privacyPolicyUrl.isEmpty()) {
            rootView.findViewById(R.id.appinfo_privacy_policy_title).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.appinfo_privacy_policy).setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    /**
     * The parameter is a boxed Boolean, so passing null would throw NullPointerException when it
     * is unboxed.
     */
    private String getTextInfo(Boolean isDebug) {
        return isDebug ? App.getBuildInfoText()
                       : getString(R.string.about_dialog_app_version) + ": " + BuildConfig.VERSION_NAME;
    }
}
