/*
 * Fetches a channel preview and thumbnail lists from the remote API. Each request runs on the IO
 * scheduler and is wrapped with the shared error-handling and token-refresh operators. Thumbnail
 * queries send start and end times formatted to whole minutes and return the list sorted.
 */
package com.selsatia.golive.data.repository

import com.selsatia.golive.data.remote.MainApi
import com.selsatia.golive.data.service.ServiceConstants
import com.selsatia.golive.domain.repository.ThumbRepository
import com.selsatia.golive.extension.withErrorHandler
import com.selsatia.golive.extension.withRefreshToken
import com.selsatia.golive.model.Thumb
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import java.util.GregorianCalendar
import javax.inject.Inject

class ThumbRepositoryImpl @Inject constructor(private val mainApi: MainApi) : ThumbRepository {

    override fun getPreview(channelId: String): Single<Thumb> =
        mainApi.getPreview(channelId)
            .subscribeOn(Schedulers.io())
            .withErrorHandler()
            .withRefreshToken()

    override fun getThumbs(
        channelId: String,
        count: Int,
        startDate: Long,
        endDate: Long
    ): Flowable<ArrayList<Thumb>> {
        // One calendar instance is reused for both bounds. Seconds are zeroed again after each
        // timeInMillis assignment because setting the time replaces the earlier field change.
        val calendar = GregorianCalendar.getInstance()
        calendar.timeInMillis = startDate
        // Zeroing seconds aligns the bound to its minute, so a start at 10:15:42 is formatted as
        // 10:15:00; milliseconds are left as they were.
        calendar.set(Calendar.SECOND, 0)
        val startDateFormatted =
            ServiceConstants.OUTPUT_DATE_FORMATTER.get()!!.format(calendar.time)

        calendar.timeInMillis = endDate
        calendar.set(Calendar.SECOND, 0)
        val endDateFormatted =
            ServiceConstants.OUTPUT_DATE_FORMATTER.get()!!.format(calendar.time)

        return mainApi.getThumbs(channelId, count, startDateFormatted, endDateFormatted)
            .subscribeOn(Schedulers.io())
            .map {
                // Sorts the received list in place by Thumb's natural ordering and emits that same
                // list, so subscribers receive it ordered.
                it.sort()
                it
            }
            .withErrorHandler()
            .withRefreshToken()
            .toFlowable()
    }

}
