/*
 * Base activity that applies the chosen locale to its context, paints the status bar black,
 * records whether the device counts as a TV, and locks orientation by device class in onCreate. It
 * registers for language changes in onCreate, unregisters in onDestroy, and recreates itself when
 * the language changes.
 */
package com.selsatia.golive;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.selsatia.golive.utils.language.LocaleManager;

public class OrientationBlockActivity extends FragmentActivity implements LocaleManager.OnLanguageChangeListener {

    protected boolean isNeedToRecreateActivity;

    final String AMAZON_FEATURE_FIRE_TV = "amazon.hardware.fire_tv";

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the context before super means resources resolve in the locale chosen through
        // LocaleManager.
        Context context = App.getLocaleManager().setLocale(newBase);
        super.attachBaseContext(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStatusBarColor();
        checkIsTv();
        setOrientation();
        // Matched by removeListener in onDestroy, so a destroyed activity receives no language
        // callbacks.
        App.getLocaleManager().addListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        App.getLocaleManager().removeListener(this);
    }

    private void setStatusBarColor() {
        // setStatusBarColor exists only from Lollipop, and the color shows only with the
        // translucent flag cleared and system-bar backgrounds enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, android.R.color.black));
        }
    }

    /**
     * A device counts as a TV when its UI mode is television, when it reports no battery, or when
     * it has the Fire TV feature. The result is stored in App on every onCreate.
     */
    private void checkIsTv() {
        UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        boolean isTvDongle = uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;

        // Registering a null receiver returns the last battery broadcast without subscribing; a
        // level of 0, or no level extra, counts as no battery.
        Intent batteryStatus = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        boolean deviceHasBattery = level != 0;

        boolean isFireTv = getPackageManager().hasSystemFeature(AMAZON_FEATURE_FIRE_TV);

        App.setIsTvDongle(isTvDongle || !deviceHasBattery || isFireTv);
    }

    /**
     * device_is_phone chooses sensor portrait or sensor landscape. isNeedToRecreateActivity is
     * true when the current orientation differs: a tablet held in portrait requests landscape, so
     * the flag is set.
     */
    protected void setOrientation() {
        int portraitMode = getResources().getBoolean(R.bool.device_is_phone) ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT :
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        isNeedToRecreateActivity = portraitMode != getScreenOrientation();
        setRequestedOrientation(portraitMode);
    }

    public int getScreenOrientation() {
        // Maps the configuration onto the same sensor constants that setOrientation compares
        // against; any orientation that is not portrait counts as landscape.
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ?
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    }

    @Override
    public void onLanguageChange() {
        // Recreating runs attachBaseContext again, so the new locale is applied.
        recreate();
    }
}
