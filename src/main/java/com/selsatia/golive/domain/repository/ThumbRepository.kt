/*
 * Declares thumbnail loading for a channel: getThumbs returns a Flowable, which may emit several
 * lists over time, while getPreview emits one Thumb.
 */
package com.selsatia.golive.domain.repository

import com.selsatia.golive.model.Thumb

import io.reactivex.Flowable
import io.reactivex.Single

import java.util.ArrayList

interface ThumbRepository {

    fun getThumbs(channelId: String, count: Int, startDate: Long, endDate: Long): Flowable<ArrayList<Thumb>>

    fun getPreview(channelId: String): Single<Thumb>
}
