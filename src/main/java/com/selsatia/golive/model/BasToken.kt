/*
 * Holds a token response that Gson fills from the JSON keys named in each annotation, and can be
 * passed around as Serializable.
 */
package com.selsatia.golive.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Only refreshToken is declared non-nullable; the other three fields may be null.
 */
data class BasToken(@SerializedName("expires_in") val expires_in: Long?,
                @SerializedName("access_token") val token: String?,
                @SerializedName("token_type") val tokenType: String?,
                @SerializedName("refresh_token") val refreshToken:String): Serializable
