/*
 * Holds an id and a list of Stream outputs, plus optional language and subtitle lists.
 */
package com.selsatia.golive.data.model

import com.selsatia.golive.model.vod.Stream

data class VideoInfoResponse(
    var id: String,
    var outputs: ArrayList<Stream>,
    var language: ArrayList<String>?,
    var subtitle: ArrayList<String>?
)
