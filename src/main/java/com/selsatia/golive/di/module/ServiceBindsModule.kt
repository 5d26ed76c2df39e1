/*
 * Maps each domain service interface to its implementation class, so Dagger can satisfy
 * constructor parameters typed as the interface. Unlike RepositoryModule, these bindings carry no
 * scope. Unless an implementation class declares its own scope, each injection site gets a freshly
 * built service, and only the singleton repositories it depends on are shared.
 */
package com.selsatia.golive.di.module

import com.selsatia.golive.domain.service.ChannelService
import com.selsatia.golive.domain.service.ClearCacheVodService
import com.selsatia.golive.domain.service.DeleteDeviceService
import com.selsatia.golive.domain.service.DeviceService
import com.selsatia.golive.domain.service.DownloadChannelsService
import com.selsatia.golive.domain.service.FirebaseAnalyticsService
import com.selsatia.golive.domain.service.GetDrmPlayBackInfoService
import com.selsatia.golive.domain.service.GetFeaturesService
import com.selsatia.golive.domain.service.GetTokenService
import com.selsatia.golive.domain.service.impl.ChannelServiceImpl
import com.selsatia.golive.domain.service.impl.ClearCacheVodServiceImpl
import com.selsatia.golive.domain.service.impl.DeleteDeviceServiceImpl
import com.selsatia.golive.domain.service.impl.DeviceServiceImpl
import com.selsatia.golive.domain.service.impl.DownloadChannelsServiceImpl
import com.selsatia.golive.domain.service.impl.FirebaseAnalyticsServiceImpl
import com.selsatia.golive.domain.service.impl.GetDrmPlayBackInfoServiceImpl
import com.selsatia.golive.domain.service.impl.GetFeaturesServiceImpl
import com.selsatia.golive.domain.service.impl.GetTokenServiceImpl

import dagger.Binds
import dagger.Module

/**
 * If the same interface were bound twice across installed modules, Dagger would fail with a
 * duplicate-binding error at compile time. A replacement implementation therefore has to change
 * the parameter type here rather than add a second method.
 */
@Module
interface ServiceBindsModule {
    @Binds fun bindChannelService(service: ChannelServiceImpl): ChannelService
    @Binds fun bindInitDeviceService(service: DeviceServiceImpl): DeviceService
    @Binds fun bindDeleteDeviceService(service: DeleteDeviceServiceImpl): DeleteDeviceService
    @Binds fun bindDownloadChannelsService(service: DownloadChannelsServiceImpl): DownloadChannelsService
    @Binds fun bindGetDrmPlayBackInfoService(service: GetDrmPlayBackInfoServiceImpl): GetDrmPlayBackInfoService
    @Binds fun bindGetTokenService(service: GetTokenServiceImpl): GetTokenService
    @Binds fun bindGetFeaturesService(service: GetFeaturesServiceImpl): GetFeaturesService
    @Binds fun bindFirebaseAnalyticsService(service: FirebaseAnalyticsServiceImpl): FirebaseAnalyticsService
    @Binds fun bindClearCacheVodService(service: ClearCacheVodServiceImpl): ClearCacheVodService
}
