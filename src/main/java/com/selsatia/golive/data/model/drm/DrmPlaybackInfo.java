/*
 * Holds the DRM license details read from JSON: the license server address, the request parameters
 * under the key licenseRequest, and the license expiry date. There are no setters, so the fields
 * are filled only when JSON is parsed.
 */
package com.selsatia.golive.data.model.drm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class DrmPlaybackInfo {
    @SerializedName("licenseServerUrl")
    @Expose
    private String licenseServerUrl;
    @SerializedName("licenseRequest")
    @Expose
    private DrmLicenseRequestParams licenseRequestParams;
    @SerializedName("licenseExpiration")
    @Expose
    private Date licenseExpiration;

    public DrmPlaybackInfo() {
    }

    public String getLicenseServerUrl() {
        return this.licenseServerUrl;
    }

    public DrmLicenseRequestParams getLicenseRequestParams() {
        return this.licenseRequestParams;
    }

    public Date getLicenseExpiration() {
        return this.licenseExpiration;
    }
}
