/*
 * Holds a thumbnail URL and its timestamp, both from JSON, and orders thumbnails by time.
 */
package com.selsatia.golive.model

import com.google.gson.annotations.SerializedName

import java.util.Date

data class Thumb(@SerializedName("time") var time: Date?,
                 @SerializedName("url") val url: String?) : Comparable<Any> {

    override fun compareTo(other: Any): Int {
        if (other !is Thumb) {
            return 1
        }
        // A null own time gives -1 even when other.time is also null; a null other.time alone
        // gives 1.
        return time?.compareTo(other.time ?: return 1) ?: -1
    }

}
