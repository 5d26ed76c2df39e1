/*
 * Declares fetching the AppFeatures configuration as a Single.
 */
package com.selsatia.golive.domain.service

import com.selsatia.golive.data.model.AppFeatures

import io.reactivex.Single

interface GetFeaturesService {

    fun getFeatures(): Single<AppFeatures>
}
