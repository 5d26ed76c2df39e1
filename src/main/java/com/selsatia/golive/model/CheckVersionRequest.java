package com.selsatia.golive.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of POST api/notification/checkversion: the app version to check, e.g. "4.63.7029".
 */
public class CheckVersionRequest {
    @SerializedName("version")
    private final String version;

    public CheckVersionRequest(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }
}
