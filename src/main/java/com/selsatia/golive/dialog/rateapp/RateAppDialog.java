/*
 * Shows a rating dialog. The star rating is saved through the presenter, and the dialog then
 * switches to one of two follow-ups: ratings above INTERNAL_RATING_THRESHOLD ask the user to rate
 * on the store, and lower ones show a feedback field. The single action button calls the
 * presenter, which either records the store rating and opens the store page or submits the typed
 * feedback, and the dialog then dismisses itself. Colours and the logo come from the remote
 * resources in Settings.
 */
package com.selsatia.golive.dialog.rateapp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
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

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;

import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.dialog.BaseDialog;
import com.selsatia.golive.ui.externalfont.ExternalFontButton;
import com.selsatia.golive.ui.externalfont.ExternalFontEditText;
import com.selsatia.golive.ui.externalfont.ExternalFontTextView;
import com.selsatia.golive.utils.Log;
import com.selsatia.golive.utils.image.ImageDownloadManager;

import java.util.List;

public class RateAppDialog extends BaseDialog implements RateAppContract.View, View.OnClickListener {
    public static final String TAG = RateAppDialog.class.getSimpleName();

    /**
     * Ratings strictly above this value count as positive. After rounding, 4 and 5 take the store
     * path, and 0 to 3 take the feedback path.
     */
    public static final int INTERNAL_RATING_THRESHOLD = 3;

    private RateAppPresenter presenter;

    private ImageView ivLogo;
    private AppCompatRatingBar rbAppRating;
    private ExternalFontTextView tvConfirmRate;
    private ExternalFontEditText etFeedback;
    private ExternalFontButton btnRateDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter holds the shared Settings instance, where each rating is stored before the
        // flow is chosen.
        presenter = new RateAppPresenter(this, Settings.getInstance(getContext()));

        View view = inflater.inflate(R.layout.dialog_rate_app, container, false);
        view.setOnClickListener(this);
        // The inner layout gets this listener too, but its id matches no case in onClick. Taps
        // inside the dialog body therefore do nothing instead of dismissing the dialog.
        view.findViewById(R.id.layout_dialog).setOnClickListener(this);

        ivLogo = view.findViewById(R.id.iv_dialog_rate_logo);
        rbAppRating = view.findViewById(R.id.rb_app_rating);
        // The float rating is rounded before it is stored; for example, 3.5 stars becomes 4 and
        // takes the positive path.
        rbAppRating.setOnRatingBarChangeListener(((ratingBar, rating, fromUser) -> presenter.appRatedInternal(Math.round(rating))));
        tvConfirmRate = view.findViewById(R.id.tv_confirm_rate);
        etFeedback = view.findViewById(R.id.et_feedback);
        btnRateDialog = view.findViewById(R.id.btn_rate_dialog);
        btnRateDialog.setOnClickListener(this);

        View btnClose = view.findViewById(R.id.btn_close);
        // Only phones get a working close button. On other devices it is hidden, and the dialog
        // closes through the root view or the action button.
        if (getResources().getBoolean(R.bool.device_is_phone))
            btnClose.setOnClickListener(this);
        else
            btnClose.setVisibility(View.GONE);

        bindRemoteResources(view.getContext());
        return view;
    }

    private void bindRemoteResources(Context context) {
        Settings.RemoteResources resources = Settings.getInstance(context).getRemoteResources();
        int accentColor = resources.getSecondaryColor();
        int primaryButtonColor = resources.getThirdColor();

        ImageDownloadManager.showLogo(resources.getLogoUrl(), ivLogo);

        // Layer 0 of the rating drawable (empty stars) gets the alpha variant of the secondary
        // colour, and layer 2 (filled stars) gets the full accent colour. Layer 1 is left
        // untouched.
        LayerDrawable stars = (LayerDrawable) rbAppRating.getProgressDrawable();
        DrawableCompat.setTint(stars.getDrawable(0), resources.getSecondaryColorWithAlpha(0x40));
        DrawableCompat.setTint(stars.getDrawable(2), accentColor);

        ViewCompat.setBackgroundTintList(
                btnRateDialog,
                ColorStateList.valueOf(primaryButtonColor));

        DrawableCompat.setTint(etFeedback.getBackground(), accentColor);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
            case R.id.root_view:
                dismiss();
                break;

            // The presenter acts before dismiss, while etFeedback and the context are still
            // available to moveToMarket and submitFeedback.
            case R.id.btn_rate_dialog:
                presenter.onBtnClick();
                dismiss();
                break;
        }
    }

    @Override
    public void showPositiveFlowUi() {
        tvConfirmRate.setVisibility(View.VISIBLE);
        btnRateDialog.setVisibility(View.VISIBLE);
        // Indicator mode locks the bar after the first rating, so the flow cannot switch once the
        // follow-up UI appears.
        rbAppRating.setIsIndicator(true);
        tvConfirmRate.setText(R.string.rate_app_positive_answer_message);
        btnRateDialog.setText(R.string.rate_app_on_market_btn_text);
    }

    @Override
    public void showNegativeFlowUi() {
        tvConfirmRate.setVisibility(View.VISIBLE);
        btnRateDialog.setVisibility(View.VISIBLE);
        // Only the negative flow reveals the feedback field, which submitFeedback reads later.
        etFeedback.setVisibility(View.VISIBLE);
        rbAppRating.setIsIndicator(true);
        tvConfirmRate.setText(R.string.rate_app_negative_answer_message);
        btnRateDialog.setText(R.string.rate_app_submit_btn_text);
    }

    @Override
    public void moveToMarket() {
        Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.selsatia.golive.simtv"));
        PackageManager packageManager = getContext().getPackageManager();
        // The store activity for the market URI is looked up as in openAppOnMarket. The
        // com.android.vending activity is started explicitly with new-task flags; otherwise the
        // https store page opens.
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(viewIntent, 0);
        boolean nativeAppExists = false;
        for (ResolveInfo res : resolveInfo) {
            if (!res.activityInfo.applicationInfo.packageName.equals("com.android.vending"))
                continue;

            nativeAppExists = true;
            ComponentName componentName = new ComponentName(
                    res.activityInfo.applicationInfo.packageName, res.activityInfo.name);

            viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            viewIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            viewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            viewIntent.setComponent(componentName);

            getContext().startActivity(viewIntent);
            break;
        }

        if (!nativeAppExists) {
            viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.selsatia.golive.simtv"));
            getContext().startActivity(viewIntent);
        }
    }

    @Override
    public void submitFeedback() {
        String feedback = etFeedback.getText().toString();
        // Empty feedback sends nothing. Non-empty text goes only to the debug log, because the
        // reported exception is built without it.
        if (!feedback.isEmpty()) {
            Log.d(TAG, feedback);
            // report negative feedback as a non-fatal Crashlytics exception
            Log.logCrashlyticsException(new NegativeFeedbackException());
        }
    }
}
