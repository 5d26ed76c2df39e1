/*
 * Assembles CredentialUseCaseImpl from five dependencies: an AuthRepository plus
 * ClearCacheVodService, DownloadChannelsService, GetFeaturesService and DeviceService. The factory
 * stores one provider per dependency. get resolves all five and passes them to newInstance, which
 * forwards them unchanged to the constructor. create and the constructor only store providers, so
 * none of the dependencies are obtained until get runs.
 */
package com.selsatia.golive.domain.usecase.impl;

import com.selsatia.golive.domain.repository.AuthRepository;
import com.selsatia.golive.domain.service.ClearCacheVodService;
import com.selsatia.golive.domain.service.DeviceService;
import com.selsatia.golive.domain.service.DownloadChannelsService;
import com.selsatia.golive.domain.service.GetFeaturesService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CredentialUseCaseImpl_Factory implements Factory<CredentialUseCaseImpl> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<ClearCacheVodService> clearCacheVodServiceProvider;

  private final Provider<DownloadChannelsService> downloadChannelsServiceProvider;

  private final Provider<GetFeaturesService> getFeaturesServiceProvider;

  private final Provider<DeviceService> deviceServiceProvider;

  /**
   * Each provider is stored as given and none is called here, so a dependency that fails to build
   * only fails later, when get runs.
   */
  public CredentialUseCaseImpl_Factory(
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
  public CredentialUseCaseImpl get() {
    // Providers are called in the order auth repository, cache service, channel download service,
    // features service, device service, which matches the constructor's parameter order. If any
    // provider throws, the remaining ones are not called and no use case is created.
    return newInstance(
        authRepositoryProvider.get(),
        clearCacheVodServiceProvider.get(),
        downloadChannelsServiceProvider.get(),
        getFeaturesServiceProvider.get(),
        deviceServiceProvider.get());
  }

  public static CredentialUseCaseImpl_Factory create(
      Provider<AuthRepository> authRepositoryProvider,
      Provider<ClearCacheVodService> clearCacheVodServiceProvider,
      Provider<DownloadChannelsService> downloadChannelsServiceProvider,
      Provider<GetFeaturesService> getFeaturesServiceProvider,
      Provider<DeviceService> deviceServiceProvider) {
    return new CredentialUseCaseImpl_Factory(
        authRepositoryProvider,
        clearCacheVodServiceProvider,
        downloadChannelsServiceProvider,
        getFeaturesServiceProvider,
        deviceServiceProvider);
  }

  public static CredentialUseCaseImpl newInstance(
      AuthRepository authRepository,
      ClearCacheVodService clearCacheVodService,
      DownloadChannelsService downloadChannelsService,
      GetFeaturesService getFeaturesService,
      DeviceService deviceService) {
    return new CredentialUseCaseImpl(
        authRepository,
        clearCacheVodService,
        downloadChannelsService,
        getFeaturesService,
        deviceService);
  }
}
