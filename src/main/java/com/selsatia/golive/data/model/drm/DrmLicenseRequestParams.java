package com.selsatia.golive.data.model.drm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * The "licenseRequest" object of playbackinfo: headers and query parameters to attach to the
 * licence request. Gson fills it; a missing map stays null.
 */
public class DrmLicenseRequestParams {
    @SerializedName("headers")
    @Expose
    private Map<String, String> headers;
    @SerializedName("queryParams")
    @Expose
    private Map<String, String> queryParams;

    public DrmLicenseRequestParams() {
    }

    public Map<String, String> getHeaders() {
        return this.headers;
    }

    public Map<String, String> getQueryParams() {
        return this.queryParams;
    }
}
