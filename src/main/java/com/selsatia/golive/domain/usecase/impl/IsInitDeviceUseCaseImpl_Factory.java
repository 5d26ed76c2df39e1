/*
 * Supplies IsInitDeviceUseCaseImpl objects for Dagger from a DeviceRepository Provider. The
 * factory holds no other state and caches nothing, so each get() returns a new use case.
 */
package com.selsatia.golive.domain.usecase.impl;

import com.selsatia.golive.domain.repository.DeviceRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class IsInitDeviceUseCaseImpl_Factory implements Factory<IsInitDeviceUseCaseImpl> {
  private final Provider<DeviceRepository> deviceRepositoryProvider;

  public IsInitDeviceUseCaseImpl_Factory(Provider<DeviceRepository> deviceRepositoryProvider) {
    this.deviceRepositoryProvider = deviceRepositoryProvider;
  }

  @Override
  public IsInitDeviceUseCaseImpl get() {
    return newInstance(deviceRepositoryProvider.get());
  }

  /**
   * Wraps the provider without calling it, so the DeviceRepository is not requested until get()
   * runs.
   */
  public static IsInitDeviceUseCaseImpl_Factory create(
      Provider<DeviceRepository> deviceRepositoryProvider) {
    return new IsInitDeviceUseCaseImpl_Factory(deviceRepositoryProvider);
  }

  public static IsInitDeviceUseCaseImpl newInstance(DeviceRepository deviceRepository) {
    return new IsInitDeviceUseCaseImpl(deviceRepository);
  }
}
