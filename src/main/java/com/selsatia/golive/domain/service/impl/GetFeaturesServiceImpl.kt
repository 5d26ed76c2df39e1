/*
 * Loads AppFeatures from FeatureRepository, saves them back through the same repository, then
 * emits the loaded value.
 */
package com.selsatia.golive.domain.service.impl

import com.selsatia.golive.data.model.AppFeatures
import com.selsatia.golive.domain.repository.FeatureRepository
import com.selsatia.golive.domain.service.GetFeaturesService

import io.reactivex.Single

import javax.inject.Inject

class GetFeaturesServiceImpl @Inject constructor(

    private val featureRepository: FeatureRepository

) : GetFeaturesService {

    override fun getFeatures(): Single<AppFeatures> {
        // flatMap makes the result wait for the save, so a failed save fails the whole Single even
        // though the features were fetched.
        return featureRepository.getFeatures().flatMap { cacheAppFeatures(it) }
    }

    private fun cacheAppFeatures(appFeatures: AppFeatures): Single<AppFeatures> {
        // toSingle emits the same instance once the save Completable completes.
        return featureRepository.saveFeatures(appFeatures).toSingle { appFeatures }
    }
}
