/*
 * Builds OtpUseCaseImpl objects for Dagger from five Providers: AuthRepository,
 * ClearCacheVodService, DownloadChannelsService, GetFeaturesService and DeviceService, in the same
 * order as the Isp use case factory. The constructor only stores the providers. Each get() call
 * resolves all five, once each, and passes them to newInstance(), which creates a new
 * OtpUseCaseImpl. Nothing is cached between calls.
 */
package com.selsatia.golive.domain.usecase.impl;

import com.selsatia.golive.domain.repository.AuthRepository;
import com.selsatia.golive.domain.service.ClearCacheVodService;
import com.selsatia.golive.domain.service.DeviceService;
import com.selsatia.golive.domain.service.DownloadChannelsService;
import com.selsatia.golive.domain.service.GetFeaturesService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OtpUseCaseImpl_Factory implements Factory<OtpUseCaseImpl> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<ClearCacheVodService> clearCacheVodServiceProvider;

  private final Provider<DownloadChannelsService> downloadChannelsServiceProvider;

  private final Provider<GetFeaturesService> getFeaturesServiceProvider;

  private final Provider<DeviceService> deviceServiceProvider;

  /**
   * Storing the providers without calling them defers every dependency lookup to get(), so
   * creating the factory does not call into any of the services.
   */
  public OtpUseCaseImpl_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<ClearCacheVodService> clearCacheVodServiceProvider,
      Provider<DownloadChannelsService> downloadChannelsServiceProvider,
      Provider<GetFeaturesService> getFeaturesServiceProvider,
      Provider<DeviceService> deviceServiceProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.clearCacheVodServiceProvider = clearCacheVodServiceProvider;
    this.downloadChannelsServiceProvider = downloadChannelsServiceProvider;
    this.getFeaturesServiceProvider = getFeaturesServiceProvider;
    this.deviceServiceProvider = deviceServiceProvider;
  }

  @Override
  public OtpUseCaseImpl get() {
    // The providers are resolved left to right in field order, auth repository first and device
    // service last. An exception from any of them stops the call before OtpUseCaseImpl is
    // constructed.
    return newInstance(authRepositoryProvider.get(), clearCacheVodServiceProvider.get(), downloadChannelsServiceProvider.get(), getFeaturesServiceProvider.get(), deviceServiceProvider.get());
  }

  public static OtpUseCaseImpl_Factory create(Provider<AuthRepository> authRepositoryProvider,
      Provider<ClearCacheVodService> clearCacheVodServiceProvider,
      Provider<DownloadChannelsService> downloadChannelsServiceProvider,
      Provider<GetFeaturesService> getFeaturesServiceProvider,
      Provider<DeviceService> deviceServiceProvider) {
    return new OtpUseCaseImpl_Factory(authRepositoryProvider, clearCacheVodServiceProvider, downloadChannelsServiceProvider, getFeaturesServiceProvider, deviceServiceProvider);
  }

  /**
   * Constructs the use case from resolved dependencies without any Provider.
   */
  public static OtpUseCaseImpl newInstance(AuthRepository authRepository,
      ClearCacheVodService clearCacheVodService,
      DownloadChannelsService downloadChannelsService, GetFeaturesService getFeaturesService,
      DeviceService deviceService) {
    return new OtpUseCaseImpl(authRepository, clearCacheVodService, downloadChannelsService, getFeaturesService, deviceService);
  }
}
