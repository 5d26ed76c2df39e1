package com.selsatia.golive.utils;

import android.app.Activity;

import com.selsatia.golive.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Provides methods to check Google Play services is installed before usage
 */
public class PlayServicesUtil {
    private static final String TAG = "PlayServicesUtil";

    /**
     * Request code handed to the resolution dialog; the activity gets the user's outcome back with
     * this code.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 999;

    /**
     * Throws even when reached through reflection, so the class is never instantiated.
     */
    private PlayServicesUtil() {
        throw new IllegalAccessError("Utility class");
    }

    /**
     * Check the device to make sure Google services are enabled and available.
     * For a user resolvable error a resolution dialog is shown; any error returns failure.
     */
    public static boolean checkGooglePlayServices(Activity activity) {
        // Builds with this resource set to false skip Play services entirely and always report
        // them unavailable.
        if (!activity.getResources().getBoolean(R.bool.is_google_services_enabled)) {
            return false;
        }

        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int status = apiAvailability.isGooglePlayServicesAvailable(activity);

        if (status != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(status)) {
                apiAvailability.getErrorDialog(activity, status, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.e(TAG, "User unresolvable error of GooglePlayServices API with code: " + status);
            }
            // Returns false even when a resolution dialog is shown; callers must check again after
            // the user acts.
            return false;
        }
        return true;
    }
}
