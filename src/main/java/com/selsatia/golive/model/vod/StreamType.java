package com.selsatia.golive.model.vod;

import com.google.gson.annotations.SerializedName;

/**
 * Formats a VOD output can have. getType is the string the API puts in an output's "type".
 */
public enum StreamType {
    @SerializedName("DASH")
    DASH("DASH"),
    @SerializedName("HLS")
    HLS("HLS");

    private final String type;

    StreamType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
