/*
 * Builds IspUseCaseImpl objects for Dagger from five Providers: AuthRepository,
 * ClearCacheVodService, DownloadChannelsService, GetFeaturesService and DeviceService. The
 * constructor stores the providers, and every get() call resolves each of them once, then hands
 * the five objects to newInstance() to construct a new use case. Nothing is cached between calls.
 * The constructor, create() and newInstance() all use the same parameter order: auth, cache,
 * channels, features, device.
 */
package com.selsatia.golive.domain.usecase.impl;

import com.selsatia.golive.domain.repository.AuthRepository;
import com.selsatia.golive.domain.service.ClearCacheVodService;
import com.selsatia.golive.domain.service.DeviceService;
import com.selsatia.golive.domain.service.DownloadChannelsService;
import com.selsatia.golive.domain.service.GetFeaturesService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class IspUseCaseImpl_Factory implements Factory<IspUseCaseImpl> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<ClearCacheVodService> clearCacheVodServiceProvider;

  private final Provider<DownloadChannelsService> downloadChannelsServiceProvider;

  private final Provider<GetFeaturesService> getFeaturesServiceProvider;

  private final Provider<DeviceService> deviceServiceProvider;

  /**
   * The five providers are only stored here and none is called, so a null provider surfaces only
   * when get() runs.
   */
  public IspUseCaseImpl_Factory(Provider<AuthRepository> authRepositoryProvider,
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
  public IspUseCaseImpl get() {
    // Java evaluates arguments left to right, so the providers are resolved in field order,
    // authRepository first and deviceService last, before the constructor runs.
    return newInstance(authRepositoryProvider.get(), clearCacheVodServiceProvider.get(), downloadChannelsServiceProvider.get(), getFeaturesServiceProvider.get(), deviceServiceProvider.get());
  }

  public static IspUseCaseImpl_Factory create(
      Provider<AuthRepository> authRepositoryProvider,
      Provider<ClearCacheVodService> clearCacheVodServiceProvider,
      Provider<DownloadChannelsService> downloadChannelsServiceProvider,
      Provider<GetFeaturesService> getFeaturesServiceProvider,
      Provider<DeviceService> deviceServiceProvider) {
    return new IspUseCaseImpl_Factory(authRepositoryProvider, clearCacheVodServiceProvider, downloadChannelsServiceProvider, getFeaturesServiceProvider, deviceServiceProvider);
  }

  public static IspUseCaseImpl newInstance(AuthRepository authRepository,
      ClearCacheVodService clearCacheVodService,
      DownloadChannelsService downloadChannelsService,
      GetFeaturesService getFeaturesService, DeviceService deviceService) {
    // Creates the use case from five already resolved dependencies, with no provider lookup, for
    // callers that build it by hand.
    return new IspUseCaseImpl(authRepository, clearCacheVodService, downloadChannelsService, getFeaturesService, deviceService);
  }
}
