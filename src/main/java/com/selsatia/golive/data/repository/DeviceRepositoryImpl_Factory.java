/*
 * Builds DeviceRepositoryImpl for Dagger from a main API provider and a secure storage provider.
 * create and the constructor only store the providers. get() resolves both, API first, and passes
 * them to newInstance, which calls the repository constructor.
 */
package com.selsatia.golive.data.repository;

import com.selsatia.golive.data.SecureStorage;
import com.selsatia.golive.data.remote.MainApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeviceRepositoryImpl_Factory implements Factory<DeviceRepositoryImpl> {
  private final Provider<MainApi> mainServiceProvider;

  private final Provider<SecureStorage> secureStorageProvider;

  public DeviceRepositoryImpl_Factory(
      Provider<MainApi> mainServiceProvider, Provider<SecureStorage> secureStorageProvider) {
    this.mainServiceProvider = mainServiceProvider;
    this.secureStorageProvider = secureStorageProvider;
  }

  /**
   * Both providers are queried on every call. Repeated calls may therefore share or differ in
   * dependencies, depending on provider scoping.
   */
  @Override
  public DeviceRepositoryImpl get() {
    return newInstance(mainServiceProvider.get(), secureStorageProvider.get());
  }

  public static DeviceRepositoryImpl_Factory create(
      Provider<MainApi> mainServiceProvider, Provider<SecureStorage> secureStorageProvider) {
    return new DeviceRepositoryImpl_Factory(mainServiceProvider, secureStorageProvider);
  }

  public static DeviceRepositoryImpl newInstance(
      MainApi mainService, SecureStorage secureStorage) {
    return new DeviceRepositoryImpl(mainService, secureStorage);
  }
}
