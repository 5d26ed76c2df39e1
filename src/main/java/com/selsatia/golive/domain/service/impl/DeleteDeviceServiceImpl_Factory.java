/*
 * Supplies DeleteDeviceServiceImpl instances by getting a DeviceRepository from its stored
 * provider on each get call and passing it to the one-argument constructor via newInstance.
 */
package com.selsatia.golive.domain.service.impl;

import com.selsatia.golive.domain.repository.DeviceRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeleteDeviceServiceImpl_Factory implements Factory<DeleteDeviceServiceImpl> {
  private final Provider<DeviceRepository> deviceRepositoryProvider;

  public DeleteDeviceServiceImpl_Factory(Provider<DeviceRepository> deviceRepositoryProvider) {
    this.deviceRepositoryProvider = deviceRepositoryProvider;
  }

  @Override
  public DeleteDeviceServiceImpl get() {
    return newInstance(deviceRepositoryProvider.get());
  }

  public static DeleteDeviceServiceImpl_Factory create(
      Provider<DeviceRepository> deviceRepositoryProvider) {
    return new DeleteDeviceServiceImpl_Factory(deviceRepositoryProvider);
  }

  /**
   * Lets callers that already hold a DeviceRepository build the service directly, skipping the
   * provider entirely.
   */
  public static DeleteDeviceServiceImpl newInstance(DeviceRepository deviceRepository) {
    return new DeleteDeviceServiceImpl(deviceRepository);
  }
}
