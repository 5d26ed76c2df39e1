/*
 * Adds Cast support to activities when Google Play Services is available. onCreate obtains the
 * shared CastContext and a session listener. onStart hands both to the CastManager singleton,
 * together with a listener that shows error dialogs, and onStop removes the session listener
 * again. If Play Services is missing or getting the CastContext fails, isGoogleServicesOk stays
 * false and every Cast step is skipped.
 */
package com.selsatia.golive.ui.activity;

import android.os.Bundle;

import com.selsatia.golive.cast.CastManager;
import com.selsatia.golive.cast.CastPlayerWrap;
import com.selsatia.golive.cast.CastSessionManagerListener;
import com.selsatia.golive.model.Error;
import com.selsatia.golive.ui.dialog.ErrorDialog;
import com.selsatia.golive.utils.Log;
import com.selsatia.golive.utils.PlayServicesUtil;
import com.google.android.gms.cast.framework.CastContext;

public abstract class BaseCastActivity extends OrientationBlockActivity {

  private static final String TAG = "BaseCastActivity";

  private CastContext mCastContext;
  private CastSessionManagerListener mCastSessionManagerListener;
  private boolean isGoogleServicesOk;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    isGoogleServicesOk = false;
    isGoogleServicesOk = PlayServicesUtil.checkGooglePlayServices(this);
    if (isGoogleServicesOk) {
      // Any exception while getting the CastContext or building the listener disables Cast for
      // this activity instead of ending onCreate.
      try {
        mCastContext = CastContext.getSharedInstance(this.getApplicationContext());
        mCastSessionManagerListener = new CastSessionManagerListener(this);
      } catch (Exception ex) {
        Log.e(TAG, "Problem with Google service", ex);
        isGoogleServicesOk = false;
      }
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    if (isGoogleServicesOk) {
      CastManager.getInstance(getApplicationContext())
         .setCastListeners(mCastContext, mCastSessionManagerListener, deviceLimitListener);
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    if (isGoogleServicesOk) {
      CastManager.getInstance(getApplicationContext())
         .removeCastListeners(mCastSessionManagerListener);
    }
  }

  /**
   * Empty hook that subclasses may override to react to a resumed Cast session.
   */
  public void onCastSessionResumed() {
  }

  /**
   * Every Cast error code received here becomes an ErrorDialog shown through showIfNeeded under
   * ErrorDialog.TAG.
   */
  private CastPlayerWrap.CastErrorListener deviceLimitListener = (errorCode) -> showErrorDialog(errorCode);

  private void showErrorDialog(Error.Codes errorCode) {
    ErrorDialog errorDialog = ErrorDialog.newInstance(errorCode);
    errorDialog.showIfNeeded(getSupportFragmentManager(), ErrorDialog.TAG);
  }
}
