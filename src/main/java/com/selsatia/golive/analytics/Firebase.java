/*
 * Wraps FirebaseAnalytics in a lazily created single instance built from the application context.
 * It logs events either without parameters or with string parameters taken from two parallel
 * arrays.
 */
package com.selsatia.golive.analytics;

import android.content.Context;
import android.os.Bundle;

import com.selsatia.golive.App;
import com.google.firebase.analytics.FirebaseAnalytics;

public class Firebase {
    private static Firebase instance;

    private FirebaseAnalytics firebaseAnalytics;

    private Firebase(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public static Firebase getInstance() {
        if (instance == null) {
            instance = new Firebase(App.getContext());
        }
        return instance;
    }

    public void sendEvent(String eventName) {
        firebaseAnalytics.logEvent(eventName, null);
    }

    public void sendEvent(String eventName, String[] paramNames, String[] paramValues) {
        // Names and values are paired by index, so unequal lengths are rejected before anything is
        // logged; names {a, b} with values {x, y} give a=x and b=y.
        if (paramNames.length != paramValues.length) {
            throw new IllegalArgumentException("Parameter names count doesn't match parameter values count");
        }

        Bundle bundle = new Bundle();
        for (int i = 0; i < paramNames.length; i++) {
            bundle.putString(paramNames[i], paramValues[i]);
        }
        firebaseAnalytics.logEvent(eventName, bundle);
    }
}
