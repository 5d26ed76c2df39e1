/*
 * Describes one device from the service, which Gson reads through the @Expose fields, with JSON
 * "deviceId" and "deviceType" renamed to cxDeviceId and type. The constructor and the id getter
 * fill in defaults so callers are less likely to get null for the name or the id.
 */
package com.selsatia.golive.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Device object as returned by the service.<br />
 * Each device is represented as:<br />
 * {@code
 * "deviceId": "DRM_ID",
 * "friendlyName": "Device Friendly Name",
 * "operatorControlled": true/false,
 * "deviceType": "type"
 * }
 */
public class ServiceDevice implements Serializable {
    @Expose
    private String friendlyName;

    @Expose
    @SerializedName("deviceId")
    private String cxDeviceId;

    @Expose
    private boolean operatorControlled;

    @Expose
    @SerializedName("deviceType")
    private String type;

    public ServiceDevice(String friendlyName, String cxDeviceId, boolean operatorControlled, String type) {
        // A null name becomes "Unknown Device" only on this constructor path; the other fields are
        // stored as given, nulls included.
        if (friendlyName == null) {
            this.friendlyName = "Unknown Device";
        } else {
            this.friendlyName = friendlyName;
        }
        this.cxDeviceId = cxDeviceId;
        this.operatorControlled = operatorControlled;
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public String getCxDeviceId() {
        // The null check runs on every read, so it also covers objects built without this
        // constructor; a missing id reads as "", while getType can still return null.
        return cxDeviceId == null ? "" : cxDeviceId;
    }

    public String getFriendlyName() {
        return friendlyName;
    }
}
