/*
 * Adds cast support to the activities that extend it. onCreate decides once whether casting can be
 * used, and onStart and onStop then attach and detach the cast listeners on the shared
 * CastManager. Casting is set up only on devices that are not TV dongles, when the cast feature is
 * enabled and Google Play Services pass the check. When the cast player reports a device limit,
 * the listener shows an error dialog.
 */
package com.selsatia.golive;

import android.os.Bundle;

import com.selsatia.golive.cast.CastManager;
import com.selsatia.golive.cast.CastPlayerWrap;
import com.selsatia.golive.cast.CastSessionManagerListener;
import com.selsatia.golive.data.FeatureConfig;
import com.selsatia.golive.dialog.ErrorDialog;
import com.selsatia.golive.utils.Log;
import com.selsatia.golive.utils.PlayServicesUtil;
import com.google.android.gms.cast.framework.CastContext;

public abstract class BaseCastActivity extends OrientationBlockActivity {

    private static final String TAG = "BaseCastActivity";

    /**
     * Set only when the Play Services check passed and the shared CastContext was obtained without
     * an exception; onStart and onStop read it so listeners are attached only after setup
     * succeeded.
     */
    private boolean isGoogleServicesOk;

    private CastContext mCastContext;
    private CastSessionManagerListener mCastSessionManagerListener;
    private CastPlayerWrap.CastDeviceLimitListener deviceLimitListener =
            (errorCodes) -> BaseCastActivity.this.showErrorDialog(errorCodes);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isGoogleServicesOk = false;

        if (!App.isTvDongle() && FeatureConfig.isFeatureCastEnabled()) {
            isGoogleServicesOk = PlayServicesUtil.checkGooglePlayServices(this);

            if (isGoogleServicesOk) {
                try {
                    mCastContext = CastContext.getSharedInstance(getApplicationContext());
                    mCastSessionManagerListener = new CastSessionManagerListener(this);
                } catch (Exception e) {
                    // Any failure while getting the cast context turns casting off for this
                    // activity instead of ending it.
                    Log.e(TAG, "Problem with Google service", e);
                    isGoogleServicesOk = false;
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!App.isTvDongle() && FeatureConfig.isFeatureCastEnabled() && isGoogleServicesOk) {
            CastManager.getInstance(getApplicationContext()).setCastListeners(mCastContext, mCastSessionManagerListener, deviceLimitListener);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!App.isTvDongle() && FeatureConfig.isFeatureCastEnabled() && isGoogleServicesOk) {
            CastManager.getInstance(getApplicationContext()).removeCastListeners(mCastSessionManagerListener);
        }
    }

    private void showErrorDialog(com.selsatia.golive.model.Error.Codes errorCodes) {
        ErrorDialog.newInstance(errorCodes).showIfNeeded(getSupportFragmentManager(), ErrorDialog.TAG);
    }

    /**
     * Empty hook that subclasses override to react when a cast session resumes.
     */
    public void onCastSessionResumed() {
        // Override when needed
    }
}
