/*
 * Serializable holder for one mutable flag read from the JSON key enabled.
 */
package com.selsatia.golive.data.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Series(
    @SerializedName("enabled") var enabled: Boolean
) : Serializable
