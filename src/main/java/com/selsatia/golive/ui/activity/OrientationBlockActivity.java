/*
 * Base activity that applies the LocaleManager's locale to its context, paints the status bar
 * black, locks rotation to portrait on phones and landscape otherwise, and recreates itself when
 * the language changes. onCreate registers it as a LocaleManager listener and onDestroy removes
 * it. transferToLoginScreen finishes it and starts LoginActivity in a fresh task.
 */
package com.selsatia.golive.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.selsatia.golive.App;
import com.selsatia.golive.R;
import com.selsatia.golive.ui.activity.login.LoginActivity;
import com.selsatia.golive.ui.listener.TransferToLoginScreenListener;
import com.selsatia.golive.utils.language.LocaleManager;

import dagger.android.support.DaggerAppCompatActivity;

/**
 * Class {@code OrientationBlockActivity} helper class to block device rotation in required Activity
 */
public class OrientationBlockActivity extends DaggerAppCompatActivity implements LocaleManager.OnLanguageChangeListener, TransferToLoginScreenListener {
    /**
     * True when the locked orientation differs from the one the device was in at onCreate; within
     * this class only setOrientation sets it.
     */
    protected boolean isNeedToRecreateActivity;

    @Override
    protected void attachBaseContext(Context context) {
        // The locale-wrapped context is installed before onCreate, so every resource lookup uses
        // the chosen language.
        super.attachBaseContext(App.getLocaleManager().setLocale(context));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor();
        setOrientation();
        App.getLocaleManager().addListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        App.getLocaleManager().removeListener(this);
    }

    @Override
    public void transferToLoginScreen() {
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        finish();
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // NEW_TASK together with CLEAR_TASK empties the existing task, so LoginActivity ends up
        // alone and back cannot return to the content screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
    }

    @SuppressLint("ObsoleteSdkInt")
    private void setStatusBarColor() {
        // Below Lollipop nothing is changed and the theme's status bar stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, android.R.color.black));
        }
    }

    /**
     * set device orientation
     */
    @SuppressLint("SourceLockedOrientationActivity")
    protected void setOrientation() {
        int orientation;
        if (getResources().getBoolean(R.bool.device_is_phone)) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        } else {
            orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        }
        // Example: a phone held sideways locks to SENSOR_PORTRAIT while getScreenOrientation
        // reports SENSOR_LANDSCAPE, so the flag becomes true.
        isNeedToRecreateActivity = orientation != getScreenOrientation();
        setRequestedOrientation(orientation);
    }

    public int getScreenOrientation() {
        Configuration configuration = getResources().getConfiguration();
        // Anything not portrait, including an undefined orientation, is reported as landscape.
        return configuration.orientation == Configuration.ORIENTATION_PORTRAIT ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    }

    @Override
    public void onLanguageChange() {
        // Recreating rebuilds the activity so that attachBaseContext applies the new locale.
        recreate();
    }
}
