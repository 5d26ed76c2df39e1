/*
 * Builds RefreshTokenUseCaseImpl objects for Dagger from five Providers: ClearCacheVodService,
 * AuthRepository, GetFeaturesService, DownloadChannelsService and GetTokenService. Unlike the Isp
 * and Otp factories, it takes a GetTokenService instead of a DeviceService, and its parameters
 * start with the cache service rather than the repository. The constructor stores the providers,
 * and each get() call resolves every one of them once and hands them to newInstance() to build a
 * new use case. No instance is cached.
 */
package com.selsatia.golive.domain.usecase.impl;

import com.selsatia.golive.domain.repository.AuthRepository;
import com.selsatia.golive.domain.service.ClearCacheVodService;
import com.selsatia.golive.domain.service.DownloadChannelsService;
import com.selsatia.golive.domain.service.GetFeaturesService;
import com.selsatia.golive.domain.service.GetTokenService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RefreshTokenUseCaseImpl_Factory implements Factory<RefreshTokenUseCaseImpl> {
  private final Provider<ClearCacheVodService> clearCacheVodServiceProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<GetFeaturesService> getFeaturesServiceProvider;

  private final Provider<DownloadChannelsService> downloadChannelsServiceProvider;

  private final Provider<GetTokenService> getTokenServiceProvider;

  /**
   * The constructor, create() and newInstance() all repeat the same parameter order: cache
   * service, auth repository, features, channels, token. Keep all three in step when editing.
   */
  public RefreshTokenUseCaseImpl_Factory(
      Provider<ClearCacheVodService> clearCacheVodServiceProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<GetFeaturesService> getFeaturesServiceProvider,
      Provider<DownloadChannelsService> downloadChannelsServiceProvider,
      Provider<GetTokenService> getTokenServiceProvider) {
    this.clearCacheVodServiceProvider = clearCacheVodServiceProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.getFeaturesServiceProvider = getFeaturesServiceProvider;
    this.downloadChannelsServiceProvider = downloadChannelsServiceProvider;
    this.getTokenServiceProvider = getTokenServiceProvider;
  }

  @Override
  public RefreshTokenUseCaseImpl get() {
    // The five providers are resolved left to right in that order, and an exception from any of
    // them prevents RefreshTokenUseCaseImpl from being constructed.
    return newInstance(clearCacheVodServiceProvider.get(), authRepositoryProvider.get(), getFeaturesServiceProvider.get(), downloadChannelsServiceProvider.get(), getTokenServiceProvider.get());
  }

  public static RefreshTokenUseCaseImpl_Factory create(
      Provider<ClearCacheVodService> clearCacheVodServiceProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<GetFeaturesService> getFeaturesServiceProvider,
      Provider<DownloadChannelsService> downloadChannelsServiceProvider,
      Provider<GetTokenService> getTokenServiceProvider) {
    return new RefreshTokenUseCaseImpl_Factory(clearCacheVodServiceProvider, authRepositoryProvider, getFeaturesServiceProvider, downloadChannelsServiceProvider, getTokenServiceProvider);
  }

  /**
   * Builds the use case from already resolved dependencies, skipping the provider lookup.
   */
  public static RefreshTokenUseCaseImpl newInstance(ClearCacheVodService clearCacheVodService,
      AuthRepository authRepository, GetFeaturesService getFeaturesService,
      DownloadChannelsService downloadChannelsService, GetTokenService getTokenService) {
    return new RefreshTokenUseCaseImpl(clearCacheVodService, authRepository, getFeaturesService, downloadChannelsService, getTokenService);
  }
}
