/*
 * Supplies VoucherUseCaseImpl instances to Dagger from five providers: an AuthRepository, plus
 * services for clearing the VOD cache, downloading channels, fetching features and handling
 * devices. create() just bundles the providers into a factory. get() resolves every provider and
 * passes the results to newInstance, which is the only code here that calls the constructor. The
 * constructor, create() and newInstance all take their dependencies in the same order.
 */
package com.selsatia.golive.domain.usecase.impl;

import com.selsatia.golive.domain.repository.AuthRepository;
import com.selsatia.golive.domain.service.ClearCacheVodService;
import com.selsatia.golive.domain.service.DeviceService;
import com.selsatia.golive.domain.service.DownloadChannelsService;
import com.selsatia.golive.domain.service.GetFeaturesService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VoucherUseCaseImpl_Factory implements Factory<VoucherUseCaseImpl> {
  /**
   * All five providers are assigned once in the constructor and stay unresolved until get() is
   * called.
   */
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<ClearCacheVodService> clearCacheVodServiceProvider;

  private final Provider<DownloadChannelsService> downloadChannelsServiceProvider;

  private final Provider<GetFeaturesService> getFeaturesServiceProvider;

  private final Provider<DeviceService> deviceServiceProvider;

  public VoucherUseCaseImpl_Factory(
      Provider<AuthRepository> authRepositoryProvider,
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
  public VoucherUseCaseImpl get() {
    // Providers are queried left to right in the declared order, and each call builds a new use
    // case.
    return newInstance(authRepositoryProvider.get(), clearCacheVodServiceProvider.get(), downloadChannelsServiceProvider.get(), getFeaturesServiceProvider.get(), deviceServiceProvider.get());
  }

  public static VoucherUseCaseImpl_Factory create(
      Provider<AuthRepository> authRepositoryProvider,
      Provider<ClearCacheVodService> clearCacheVodServiceProvider,
      Provider<DownloadChannelsService> downloadChannelsServiceProvider,
      Provider<GetFeaturesService> getFeaturesServiceProvider,
      Provider<DeviceService> deviceServiceProvider) {
    return new VoucherUseCaseImpl_Factory(authRepositoryProvider, clearCacheVodServiceProvider, downloadChannelsServiceProvider, getFeaturesServiceProvider, deviceServiceProvider);
  }

  public static VoucherUseCaseImpl newInstance(AuthRepository authRepository,
      ClearCacheVodService clearCacheVodService,
      DownloadChannelsService downloadChannelsService,
      GetFeaturesService getFeaturesService, DeviceService deviceService) {
    // The argument order must match the VoucherUseCaseImpl constructor. Every parameter has a
    // different type, so a mismatch fails to compile instead of silently swapping values.
    return new VoucherUseCaseImpl(authRepository, clearCacheVodService, downloadChannelsService, getFeaturesService, deviceService);
  }
}
