/*
 * Builds AuthRepositoryImpl instances for Dagger from five providers. The constructor or create
 * only stores the providers. Each get() call then asks every provider for a value, in the order
 * auth API, secure storage, settings, cache and zoom-thumbs cache, and passes them to newInstance,
 * which calls the repository constructor. The factory keeps no repository of its own. Whether
 * get() hands out shared or fresh dependencies depends on how each provider is scoped.
 */
package com.selsatia.golive.data.repository;

import com.selsatia.golive.data.Cache;
import com.selsatia.golive.data.SecureStorage;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.data.ZoomThumbsCache;
import com.selsatia.golive.data.remote.AuthApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthRepositoryImpl_Factory implements Factory<AuthRepositoryImpl> {
  private final Provider<AuthApi> authServiceProvider;

  private final Provider<SecureStorage> secureStorageProvider;

  private final Provider<Settings> settingsProvider;

  private final Provider<Cache> cacheProvider;

  private final Provider<ZoomThumbsCache> zoomThumbsCacheProvider;

  public AuthRepositoryImpl_Factory(
      Provider<AuthApi> authServiceProvider,
      Provider<SecureStorage> secureStorageProvider,
      Provider<Settings> settingsProvider,
      Provider<Cache> cacheProvider,
      Provider<ZoomThumbsCache> zoomThumbsCacheProvider) {
    this.authServiceProvider = authServiceProvider;
    this.secureStorageProvider = secureStorageProvider;
    this.settingsProvider = settingsProvider;
    this.cacheProvider = cacheProvider;
    this.zoomThumbsCacheProvider = zoomThumbsCacheProvider;
  }

  /**
   * Providers are resolved on each call, not when the factory is built, so creating the factory
   * creates no dependencies.
   */
  @Override
  public AuthRepositoryImpl get() {
    return newInstance(
        authServiceProvider.get(),
        secureStorageProvider.get(),
        settingsProvider.get(),
        cacheProvider.get(),
        zoomThumbsCacheProvider.get());
  }

  /**
   * Does the same as the constructor. Arguments are positional, so their order must match the
   * field each one is stored in.
   */
  public static AuthRepositoryImpl_Factory create(
      Provider<AuthApi> authServiceProvider,
      Provider<SecureStorage> secureStorageProvider,
      Provider<Settings> settingsProvider,
      Provider<Cache> cacheProvider,
      Provider<ZoomThumbsCache> zoomThumbsCacheProvider) {
    return new AuthRepositoryImpl_Factory(
        authServiceProvider,
        secureStorageProvider,
        settingsProvider,
        cacheProvider,
        zoomThumbsCacheProvider);
  }

  /**
   * Builds the repository from dependencies that are already resolved, without touching any
   * provider. get() delegates here, so the construction logic exists in one place.
   */
  public static AuthRepositoryImpl newInstance(
      AuthApi authService,
      SecureStorage secureStorage,
      Settings settings,
      Cache cache,
      ZoomThumbsCache zoomThumbsCache) {
    return new AuthRepositoryImpl(
        authService, secureStorage, settings, cache, zoomThumbsCache);
  }
}
