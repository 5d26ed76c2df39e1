/*
 * Shows a star-rating dialog and routes the result to one of two flows. Each change to the rating
 * bar is rounded and handed to RateAppPresenter, which stores it and calls back showPositiveFlowUi
 * or showNegativeFlowUi. The action button then asks the presenter, which either opens the store
 * page through moveToMarket or logs the typed text through submitFeedback. The presenter is
 * created in onCreateView, so it exists before the rating listener can reach it. Button colors,
 * the logo and the star tints come from the remote resources in Settings.
 */
package com.selsatia.golive.ui.dialog.rateapp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;

import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.ui.customview.externalfont.ExternalFontButton;
import com.selsatia.golive.ui.customview.externalfont.ExternalFontEditText;
import com.selsatia.golive.ui.customview.externalfont.ExternalFontTextView;
import com.selsatia.golive.ui.dialog.BaseDialog;
import com.selsatia.golive.utils.Log;
import com.selsatia.golive.utils.image.ImageDownloadManager;

import java.util.List;

public class RateAppDialog extends BaseDialog implements RateAppContract.View, View.OnClickListener {

    public static final String TAG = "RateAppDialog";
    /**
     * Ratings strictly above this value take the positive flow, so 4 and 5 lead to the store page
     * while 3 and below ask for feedback.
     */
    public static final int INTERNAL_RATING_THRESHOLD = 3;

    private RateAppPresenter presenter;

    private ImageView ivLogo;
    private AppCompatRatingBar rbAppRating;
    private ExternalFontTextView tvConfirmRate;
    private ExternalFontButton btnRateDialog;
    private ExternalFontEditText etFeedback;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Built before the rating listener is attached below, so the listener never sees a null
        // presenter.
        presenter = new RateAppPresenter(this, Settings.getInstance(getContext()));
        View contentView = inflater.inflate(R.layout.dialog_rate_app, container, false);
        contentView.setOnClickListener(this);
        contentView.findViewById(R.id.layout_dialog).setOnClickListener(this);
        ivLogo = contentView.findViewById(R.id.iv_dialog_rate_logo);
        rbAppRating = contentView.findViewById(R.id.rb_app_rating);
        // The float rating is rounded with Math.round before use: 3.5 becomes 4 and takes the
        // positive flow, while 2.5 becomes 3 and takes the negative one. Every change reaches the
        // presenter, whether or not it came from the user.
        rbAppRating.setOnRatingBarChangeListener((ratingBar, rating, fromUser)
                -> presenter.appRatedInternal(Math.round(rating)));
        tvConfirmRate = contentView.findViewById(R.id.tv_confirm_rate);
        etFeedback = contentView.findViewById(R.id.et_feedback);
        btnRateDialog = contentView.findViewById(R.id.btn_rate_dialog);
        btnRateDialog.setOnClickListener(this);
        View btnCancel = contentView.findViewById(R.id.btn_close);
        // Where the device_is_phone resource is false, the close button is hidden and gets no
        // listener.
        if (getResources().getBoolean(R.bool.device_is_phone)) {
            btnCancel.setOnClickListener(this);
        } else {
            btnCancel.setVisibility(View.GONE);
        }
        bindRemoteResources(contentView.getContext());
        return contentView;
    }

    private void bindRemoteResources(Context context) {
        Settings.RemoteResources remoteResources = Settings.getInstance(context).getRemoteResources();
        int secondaryColor = remoteResources.getSecondaryColor();
        ImageDownloadManager.showLogo(remoteResources.getLogoUrl(), ivLogo);
        // Index 0 of the rating bar's layered drawable is the empty-star background and index 2 is
        // the filled progress; the middle secondary-progress layer keeps its own tint. Empty stars
        // get the secondary color with an alpha argument of 64, and filled stars get the full
        // color.
        LayerDrawable stars = (LayerDrawable) rbAppRating.getProgressDrawable();
        DrawableCompat.setTint(stars.getDrawable(0), remoteResources.getSecondaryColorWithAlpha(64));
        DrawableCompat.setTint(stars.getDrawable(2), secondaryColor);
        ViewCompat.setBackgroundTintList(btnRateDialog, ColorStateList.valueOf(remoteResources.getSecondaryColor()));
        btnRateDialog.setTextColor(remoteResources.getPrimaryColor());
        DrawableCompat.setTint(etFeedback.getBackground(), secondaryColor);
    }

    @Override
    public void onClick(View view) {
        // Only the action button goes through the presenter; close and root clicks just dismiss. A
        // click on layout_dialog matches no case, so taps on the dialog body are consumed without
        // closing it.
        switch (view.getId()) {
            case R.id.btn_rate_dialog:
                // The presenter runs before dismiss, so submitFeedback reads the feedback field
                // while the dialog is still shown.
                presenter.onBtnClick();
                dismiss();
                break;
            case R.id.btn_close:
            case R.id.root_view:
                dismiss();
                break;
        }
    }

    @Override
    public void showPositiveFlowUi() {
        tvConfirmRate.setVisibility(View.VISIBLE);
        btnRateDialog.setVisibility(View.VISIBLE);
        // Making the bar an indicator freezes the chosen rating, so the flow cannot change once
        // its button is shown.
        rbAppRating.setIsIndicator(true);
        tvConfirmRate.setText(R.string.rate_app_positive_answer_message);
        btnRateDialog.setText(R.string.rate_app_on_market_btn_text);
    }

    @Override
    public void showNegativeFlowUi() {
        tvConfirmRate.setVisibility(View.VISIBLE);
        btnRateDialog.setVisibility(View.VISIBLE);
        // Only the negative flow reveals the feedback field that submitFeedback later reads.
        etFeedback.setVisibility(View.VISIBLE);
        rbAppRating.setIsIndicator(true);
        tvConfirmRate.setText(R.string.rate_app_negative_answer_message);
        btnRateDialog.setText(R.string.rate_app_submit_btn_text);
    }

    @Override
    public void moveToMarket() {
        // The market-scheme link is tried first, addressed directly to the store app if one is
        // installed.
        final Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.selsatia.golive.simtv"));
        boolean marketFound = false;
        final PackageManager pm = getContext().getPackageManager();
        final List<ResolveInfo> otherApps = pm.queryIntentActivities(rateIntent, 0);
        // Only a handler whose package is com.android.vending is used; the first match wins and
        // the loop stops.
        for (ResolveInfo otherApp : otherApps) {
            if (otherApp.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                final ActivityInfo otherAppActivity = otherApp.activityInfo;
                final ComponentName componentName = new ComponentName(
                        otherAppActivity.applicationInfo.packageName,
                        otherAppActivity.name
                );
                // NEW_TASK launches the store in its own task, and CLEAR_TOP with
                // RESET_TASK_IF_NEEDED clears older screens in that task, so the details page ends
                // up on top.
                rateIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                rateIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                rateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                rateIntent.setComponent(componentName);
                getContext().startActivity(rateIntent);
                marketFound = true;
                break;
            }
        }
        // Without that package, the same app id is opened as an https store link, left to
        // whichever app handles web links.
        if (!marketFound) {
            final Intent appStoreUrl = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.selsatia.golive.simtv"));
            getContext().startActivity(appStoreUrl);
        }
    }

    @Override
    public void submitFeedback() {
        // Empty text sends nothing. Non-empty text goes to the debug log and a bare
        // NegativeFeedbackException is reported; the exception carries no message, so the report
        // records that feedback was given but not its content.
        String feedback = etFeedback.getText().toString();
        if (!feedback.isEmpty()) {
            Log.d(TAG, feedback);
            Log.logCrashlyticsException(new NegativeFeedbackException());
        }
    }

}
