/*
 * Maps the JSON key validUntil to a private Date field with no methods.
 */
package com.selsatia.golive.data.model.drm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class PlaybackMetadata {
    @SerializedName("validUntil")
    @Expose
    private Date validUntil;
}
