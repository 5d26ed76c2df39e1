package com.selsatia.golive.model;

import android.os.Build;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * This device as sent to the backend, both when it is registered (POST api/devices) and as the
 * deviceInfo of a playback info request. The keys match those of ServiceDevice.
 */
public class Device {
    public static final String TYPE_ANDROID = "Android";

    @Expose
    @SerializedName("deviceId")
    private String deviceId;

    @Expose
    @SerializedName("deviceType")
    private String deviceType;

    @Expose
    @SerializedName("friendlyName")
    private String friendlyName;

    /**
     * An Android device named after its manufacturer and model.
     */
    public Device(String deviceId) {
        this(deviceId, TYPE_ANDROID, generateName());
    }

    public Device(String deviceId, String deviceType, String friendlyName) {
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.friendlyName = friendlyName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    /**
     * "Manufacturer Model", e.g. "Google Pixel 7"; the manufacturer is left out when the model
     * already starts with it.
     */
    public static String generateName() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.trim();
        String model = Build.MODEL == null ? "" : Build.MODEL.trim();
        String name;
        if (manufacturer.isEmpty() || model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            name = model;
        } else {
            name = manufacturer + " " + model;
        }
        if (name.isEmpty()) {
            return "Android device";
        }
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }
}
