package com.selsatia.golive.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/**
 * A stable id of this device for the backend (device list, login, DRM) and for the local key
 * material of SecureStorage. It is the ANDROID_ID; where that is missing, a random UUID made once
 * and kept in its own preferences (not in SecureStorage, which derives its key from this id).
 */
public final class AndroidDeviceIdentifier {
    private static final String PREFS_NAME = "device_identifier";
    private static final String KEY_GENERATED_ID = "generated_device_id";
    /**
     * The ANDROID_ID that many devices of an early Android release shared, so it identifies nothing.
     */
    private static final String BROKEN_ANDROID_ID = "9774d56d682e549c";

    private static volatile String cachedId;

    private AndroidDeviceIdentifier() {
    }

    public static String getUniqueDeviceIdentifier(Context context) {
        String id = cachedId;
        if (id != null) {
            return id;
        }
        synchronized (AndroidDeviceIdentifier.class) {
            if (cachedId == null) {
                String androidId = AndroidSerialProvider.create().getAndroidId(context);
                if (TextUtils.isEmpty(androidId) || BROKEN_ANDROID_ID.equals(androidId)) {
                    cachedId = getGeneratedId(context);
                } else {
                    cachedId = androidId;
                }
            }
            return cachedId;
        }
    }

    private static String getGeneratedId(Context context) {
        SharedPreferences preferences = context.getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = preferences.getString(KEY_GENERATED_ID, null);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_GENERATED_ID, id).apply();
        }
        return id;
    }
}
