package com.selsatia.golive.player;

import android.content.Context;
import android.provider.Settings;

/**
 * Class intended to provide unique serial of Android device.
 */
public class AndroidSerialProvider {
    public static AndroidSerialProvider create() {
        return new AndroidSerialProvider();
    }

    /**
     * Returns the ANDROID_ID secure setting; getString yields null when the setting is absent.
     */
    public String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
