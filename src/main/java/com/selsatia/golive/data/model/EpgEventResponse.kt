/*
 * Serializable Gson model for one EPG event, with nullable id, description, URLs and cdn plus an
 * availability time. Equality and hashing are written by hand over the same five nullable fields,
 * so equal objects always share a hash code.
 */
package com.selsatia.golive.data.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Date

class EpgEventResponse(
        @SerializedName("id")
        val id: String?,
        @SerializedName("description")
        val description: String?,
        @SerializedName("previewUrl")
        val previewUrl: String?,
        @SerializedName("dash")
        val dashUrl: String?,
        @SerializedName("cdn")
        val cdn: String?,
        @SerializedName("availabilityTime")
        val availabilityTime: Date
) : Serializable {

    /**
     * availabilityTime is not compared, so two events that differ only in availability time are
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        val that = other as EpgEventResponse

        // Each nullable field matches when both values are null or both are equal; the first
        // mismatch returns false.
        if (if (id != null) id != that.id else that.id != null) return false
        if (if (description != null) description != that.description else that.description != null) return false
        if (if (previewUrl != null) previewUrl != that.previewUrl else that.previewUrl != null) return false
        if (if (dashUrl != null) dashUrl != that.dashUrl else that.dashUrl != null) return false
        return if (cdn != null) cdn == that.cdn else that.cdn == null

    }

    override fun hashCode(): Int {
        // Combines the fields with the usual multiplier of 31, and a null field adds 0, following
        // the same field order as equals.
        var result = if (id != null) id.hashCode() else 0
        result = 31 * result + (if (description != null) description.hashCode() else 0)
        result = 31 * result + (if (previewUrl != null) previewUrl.hashCode() else 0)
        result = 31 * result + (if (dashUrl != null) dashUrl.hashCode() else 0)
        result = 31 * result + (if (cdn != null) cdn.hashCode() else 0)
        return result
    }
}
