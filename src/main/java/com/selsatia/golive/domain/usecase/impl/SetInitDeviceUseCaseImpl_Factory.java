/*
 * Supplies SetInitDeviceUseCaseImpl instances to Dagger, each wrapping the DeviceService that one
 * provider returns.
 */
package com.selsatia.golive.domain.usecase.impl;

import com.selsatia.golive.domain.service.DeviceService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SetInitDeviceUseCaseImpl_Factory implements Factory<SetInitDeviceUseCaseImpl> {
  private final Provider<DeviceService> deviceServiceProvider;

  public SetInitDeviceUseCaseImpl_Factory(Provider<DeviceService> deviceServiceProvider) {
    this.deviceServiceProvider = deviceServiceProvider;
  }

  @Override
  public SetInitDeviceUseCaseImpl get() {
    // Resolves the provider at call time and constructs a fresh use case through newInstance, the
    // only path to the constructor.
    return newInstance(deviceServiceProvider.get());
  }

  public static SetInitDeviceUseCaseImpl_Factory create(
      Provider<DeviceService> deviceServiceProvider) {
    return new SetInitDeviceUseCaseImpl_Factory(deviceServiceProvider);
  }

  /**
   * Static, so a caller that already holds a DeviceService can build the use case without a
   * provider.
   */
  public static SetInitDeviceUseCaseImpl newInstance(DeviceService deviceService) {
    return new SetInitDeviceUseCaseImpl(deviceService);
  }
}
