/*
 * Supplies GetDevicesUseCaseImpl instances by asking the stored DeviceRepository provider for a
 * repository on every get call and passing it to the constructor via newInstance.
 */
package com.selsatia.golive.domain.usecase.impl;

import com.selsatia.golive.domain.repository.DeviceRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetDevicesUseCaseImpl_Factory implements Factory<GetDevicesUseCaseImpl> {
  private final Provider<DeviceRepository> devicesRepositoryProvider;

  public GetDevicesUseCaseImpl_Factory(Provider<DeviceRepository> devicesRepositoryProvider) {
    this.devicesRepositoryProvider = devicesRepositoryProvider;
  }

  @Override
  public GetDevicesUseCaseImpl get() {
    return newInstance(devicesRepositoryProvider.get());
  }

  public static GetDevicesUseCaseImpl_Factory create(
      Provider<DeviceRepository> devicesRepositoryProvider) {
    return new GetDevicesUseCaseImpl_Factory(devicesRepositoryProvider);
  }

  /**
   * Takes a ready DeviceRepository, so callers outside dependency injection can build the use case
   * without a provider.
   */
  public static GetDevicesUseCaseImpl newInstance(DeviceRepository deviceRepository) {
    return new GetDevicesUseCaseImpl(deviceRepository);
  }
}
