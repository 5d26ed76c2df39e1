/*
 * Declares storing an AppFeatures value and reading it back, both through RxJava types.
 */
package com.selsatia.golive.domain.repository

import com.selsatia.golive.data.model.AppFeatures

import io.reactivex.Completable
import io.reactivex.Single

interface FeatureRepository {

    fun saveFeatures(appFeatures: AppFeatures): Completable

    fun getFeatures(): Single<AppFeatures>
}
