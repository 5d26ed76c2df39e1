/*
 * Process-wide singleton over a private SharedPreferences file that stores one flag: whether video
 * quality should be lowered on mobile networks. The instance is created lazily with double-checked
 * locking on a volatile field, so concurrent first calls build only one instance.
 */
package com.selsatia.client.integrationlayer.internal;

import android.content.Context;
import android.content.SharedPreferences;

public class PlayerSettings {
    private static final String SETTINGS_FILE_NAME = "player_settings";

    private static final String KEY_LOW_VIDEO_QUALITY_IN_MOBILE_NETWORK = "KEY_LOW_VIDEO_QUALITY_IN_MOBILE_NETWORK";

    private static volatile PlayerSettings instance;

    private SharedPreferences preferences;

    private PlayerSettings(Context context) {
        // Only the context from the first getInstance call is used; contexts passed later are
        // ignored.
        preferences = context.getSharedPreferences(SETTINGS_FILE_NAME, Context.MODE_PRIVATE);
    }

    public static PlayerSettings getInstance(Context context) {
        if (instance == null) {
            synchronized (PlayerSettings.class) {
                if (instance == null) {
                    instance = new PlayerSettings(context);
                }
            }
        }
        return instance;
    }

    public boolean isLowVideoQualityInMobileNetwork() {
        // Returns false when the flag has never been set.
        return preferences.getBoolean(KEY_LOW_VIDEO_QUALITY_IN_MOBILE_NETWORK, false);
    }

    public void setLowVideoQualityInMobileNetwork(boolean isLowVideoQuality) {
        // apply updates the in-memory value at once and writes it to disk in the background.
        preferences.edit().putBoolean(KEY_LOW_VIDEO_QUALITY_IN_MOBILE_NETWORK, isLowVideoQuality).apply();
    }
}
