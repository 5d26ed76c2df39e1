/*
 * Gson model; the enabledFeatures key fills list, which uses this package's List class.
 */
package com.selsatia.golive.data.model

import com.google.gson.annotations.SerializedName

data class AppFeatures(
    @SerializedName("enabledFeatures")
    var list: List
)
