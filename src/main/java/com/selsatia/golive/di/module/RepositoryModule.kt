/*
 * Tells Dagger which concrete class to hand out whenever code asks for one of the domain
 * repository interfaces, so callers depend only on the interface. Each abstract @Binds method maps
 * its parameter type onto its return type without running any code, and Dagger generates the
 * wiring. Every binding here is @Singleton, so one repository instance is created per component
 * and shared by all services and use cases that inject it, including the VOD use cases built in
 * UseCaseProvidesModule.
 */
package com.selsatia.golive.di.module

import com.selsatia.golive.data.repository.AuthRepositoryImpl
import com.selsatia.golive.data.repository.CheckAppVersionRepositoryImpl
import com.selsatia.golive.data.repository.DeviceRepositoryImpl
import com.selsatia.golive.data.repository.DrmRepositoryImpl
import com.selsatia.golive.data.repository.EpgRepositoryImpl
import com.selsatia.golive.data.repository.FeatureRepositoryImpl
import com.selsatia.golive.data.repository.FirebaseRepositoryImpl
import com.selsatia.golive.data.repository.MovieRepositoryImpl
import com.selsatia.golive.data.repository.SearchRepositoryImpl
import com.selsatia.golive.data.repository.SettingsRepositoryImpl
import com.selsatia.golive.data.repository.ThumbRepositoryImpl
import com.selsatia.golive.data.repository.TvSeriesRepositoryImpl
import com.selsatia.golive.domain.repository.AuthRepository
import com.selsatia.golive.domain.repository.CheckAppVersionRepository
import com.selsatia.golive.domain.repository.DeviceRepository
import com.selsatia.golive.domain.repository.DrmRepository
import com.selsatia.golive.domain.repository.EpgRepository
import com.selsatia.golive.domain.repository.FeatureRepository
import com.selsatia.golive.domain.repository.FirebaseRepository
import com.selsatia.golive.domain.repository.SearchRepository
import com.selsatia.golive.domain.repository.SettingsRepository
import com.selsatia.golive.domain.repository.ThumbRepository
import com.selsatia.golive.domain.repository.vod.MovieRepository
import com.selsatia.golive.domain.repository.vod.TvSeriesRepository

import dagger.Binds
import dagger.Module

import javax.inject.Singleton

@Module
interface RepositoryModule {
    @Binds @Singleton fun bindAuthRepository(repository: AuthRepositoryImpl): AuthRepository
    @Binds @Singleton fun bindCheckAppVersionRepository(repository: CheckAppVersionRepositoryImpl): CheckAppVersionRepository
    @Binds @Singleton fun bindDeviceRepository(repository: DeviceRepositoryImpl): DeviceRepository
    @Binds @Singleton fun bindDrmRepository(repository: DrmRepositoryImpl): DrmRepository
    @Binds @Singleton fun bindEpgRepository(repository: EpgRepositoryImpl): EpgRepository
    @Binds @Singleton fun bindFeatureRepository(repository: FeatureRepositoryImpl): FeatureRepository
    @Binds @Singleton fun bindFirebaseRepository(repository: FirebaseRepositoryImpl): FirebaseRepository
    /**
     * The method name is not part of the key; Dagger keys this binding by the ThumbRepository
     * return type alone.
     */
    @Binds @Singleton fun bindImageRepository(repository: ThumbRepositoryImpl): ThumbRepository
    @Binds @Singleton fun bindSearchRepository(repository: SearchRepositoryImpl): SearchRepository
    @Binds @Singleton fun bindSettingsRepository(repository: SettingsRepositoryImpl): SettingsRepository
    @Binds @Singleton fun bindMovieRepository(repository: MovieRepositoryImpl): MovieRepository
    @Binds @Singleton fun bindTvSeriesRepository(repository: TvSeriesRepositoryImpl): TvSeriesRepository
}
