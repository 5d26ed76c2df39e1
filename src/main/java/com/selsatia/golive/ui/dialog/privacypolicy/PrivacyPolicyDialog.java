/*
 * Shows the privacy policy web page in a non-cancelable dialog that the user must either accept or
 * leave with the back key. The dialog builds its own presenter in onCreateDialog, and the back key
 * and the accept button forward to it. The presenter then calls back into
 * setPrivacyPolicyAccepted, launchApp and closeApp. The accept button follows the checkbox, so it
 * is enabled only while the box is ticked.
 */
package com.selsatia.golive.ui.dialog.privacypolicy;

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

import androidx.core.view.ViewCompat;

import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.ui.activity.login.LoginActivity;
import com.selsatia.golive.ui.customview.externalfont.ExternalFontCheckBox;
import com.selsatia.golive.ui.dialog.BaseDialog;

public class PrivacyPolicyDialog extends BaseDialog implements PrivacyPolicyContract.View {
    public static final String TAG = PrivacyPolicyDialog.class.getSimpleName();

    /**
     * Created in onCreateDialog rather than injected; the listeners in initViews call it only on
     * user action, after the dialog exists.
     */
    PrivacyPolicyPresenter presenter;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        presenter = new PrivacyPolicyPresenter(this);

        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            // The back key goes to the presenter, which finishes the hosting activity rather than
            // only dismissing the dialog.
            @Override
            public void onBackPressed() {
                presenter.onBackBtnPressed();
            }
        };
        dialog.setOnShowListener(this);

        // Non-cancelable, so touching outside cannot dismiss the dialog; back is handled by the
        // override above.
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
        // With LOAD_NO_CACHE the policy page is fetched from the network each time it is shown.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setBlockNetworkLoads(false);
        webView.getSettings().setSupportZoom(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getString(R.string.selsatia_privacy_policy_url));
        View btnAccept = view.findViewById(R.id.btn_accept);
        btnAccept.setOnClickListener(v -> presenter.onAcceptBtnClick());

        ExternalFontCheckBox chbAccept = view.findViewById(R.id.chb_accept);
        ViewCompat.setBackgroundTintList(chbAccept, ColorStateList.valueOf(
                Settings.getInstance(view.getContext()).getRemoteResources().getSecondaryColor()));
        // Unticking disables accept again, so acceptance requires the box to be ticked at the
        // moment of the click.
        chbAccept.setOnCheckedChangeListener((buttonView, isChecked) -> btnAccept.setEnabled(isChecked));
    }

    @Override
    public void setPrivacyPolicyAccepted() {
        // The null check skips the write when the fragment is no longer attached to a context.
        if (getContext() != null) {
            Settings.getInstance(getContext()).setPrivacyPolicyAccepted(true);
        }
    }

    @Override
    public void launchApp() {
        if (getActivity() != null) {
            // Starts login from the hosting activity; the presenter then calls closeApp, which
            // finishes that activity so login replaces it.
            Intent intent = new Intent(getContext(), LoginActivity.class);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void closeApp() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
