/*
 * Shows the privacy policy in a WebView and holds the user until they answer. Back press goes
 * through the presenter to finish the host activity. The accept button, enabled only while the
 * accept box is checked, makes the presenter store the statistics choice and the acceptance in
 * Settings, start LoginActivity, and finish the host. The presenter is created in onCreateDialog,
 * before onCreateView wires up the button that calls it.
 */
package com.selsatia.golive.dialog.privacypolicy;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;

import androidx.core.view.ViewCompat;

import com.selsatia.golive.LoginActivity;
import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.dialog.BaseDialog;
import com.selsatia.golive.model.SendUsageStatistics;
import com.selsatia.golive.ui.externalfont.ExternalFontCheckBox;

public class PrivacyPolicyDialog extends BaseDialog implements PrivacyPolicyContract.View {

    public static final String TAG = PrivacyPolicyDialog.class.getSimpleName();

    PrivacyPolicyPresenter presenter;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        presenter = new PrivacyPolicyPresenter(this);

        // Back press is routed to the presenter instead of the default cancel, so pressing back
        // finishes the host activity rather than only closing the dialog.
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                presenter.onBackBtnPressed();
            }
        };

        dialog.setOnShowListener(this);
        // The dialog is not cancelable, so tapping outside cannot dismiss it. The only exits are
        // accept and back.
        setCancelable(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_privacy_policy, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        // JavaScript, DOM storage and database storage are on and caching is off, so the policy
        // page is fetched fresh each time it is shown.
        WebView webView = view.findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setBlockNetworkLoads(false);
        webView.getSettings().setSupportZoom(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getString(R.string.selsatia_privacy_policy_url));

        View acceptButton = view.findViewById(R.id.btn_accept);
        acceptButton.setOnClickListener(v -> presenter.onAcceptBtnClick());

        ExternalFontCheckBox chbAccept = view.findViewById(R.id.chb_accept);
        ViewCompat.setBackgroundTintList(
                chbAccept,
                ColorStateList.valueOf(Settings.getInstance(view.getContext()).getRemoteResources().getSecondaryColor()));
        // The accept button follows the accept box on every change; its state before the first
        // change comes from the layout.
        chbAccept.setOnCheckedChangeListener((buttonView, isChecked) -> acceptButton.setEnabled(isChecked));
    }

    @Override
    public void checkAnonymousStatistics() {
        // Both checks guard against the fragment being detached, or its view being gone, when the
        // presenter calls in.
        if (getContext() != null && getView() != null) {

            // The statistics question is marked as answered whether or not the box is checked. The
            // box then picks ACCEPTED or NOT_ACCEPTED.
            Settings.getInstance(getContext()).setIsSentUsageStatistics(true);

            Boolean result = ((CheckBox) getView()
                    .findViewById(R.id.chb_anonymous_statistics))
                    .isChecked();

            if (result) {
                Settings.getInstance(getContext())
                        .setSendAnonymousUsageStatistics(SendUsageStatistics.ACCEPTED);
            } else {
                Settings.getInstance(getContext())
                        .setSendAnonymousUsageStatistics(SendUsageStatistics.NOT_ACCEPTED);
            }
        }
    }

    @Override
    public void setPrivacyPolicyAccepted() {
        if (getContext() != null)
            Settings.getInstance(getContext()).setPrivacyPolicyAccepted(true);
    }

    @Override
    public void launchApp() {
        // LoginActivity is started from the host activity, which closeApp then finishes, so
        // pressing back on the login screen does not return here.
        if (getActivity() != null) {
            Intent intent = new Intent(getContext(), LoginActivity.class);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void closeApp() {
        if (getActivity() != null)
            getActivity().finish();
    }
}
