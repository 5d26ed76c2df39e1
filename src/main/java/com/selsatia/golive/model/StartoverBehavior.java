package com.selsatia.golive.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Start-over modes; Gson maps the JSON strings "increasing" and "constant" to the first two, while
 * NONE has no alias.
 */
public enum StartoverBehavior implements Serializable {
    @SerializedName("increasing")
    INCREASING,
    @SerializedName("constant")
    CONSTANT,
    NONE
}
