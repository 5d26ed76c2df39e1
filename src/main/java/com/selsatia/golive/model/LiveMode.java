/*
 * Names the three live playback modes; each constant carries the same string Gson uses for it in
 * JSON, and getSerializedName exposes that string for other uses.
 */
package com.selsatia.golive.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public enum LiveMode implements Serializable {
    @SerializedName("BASIC")
    BASIC("BASIC"),
    @SerializedName("STARTOVER")
    STARTOVER("STARTOVER"),
    @SerializedName("CATCHUP")
    CATCHUP("CATCHUP");

    private String serializedName;

    LiveMode(String serializedName) {
        this.serializedName = serializedName;
    }

    public String getSerializedName() {
        return serializedName;
    }
}
