/*
 * Builds ReplaceDeviceUseCaseImpl objects for Dagger from three service providers. create() only
 * wraps the providers. get() pulls one object from each provider and passes them to newInstance,
 * which is the only place the constructor is called. Every get() constructs a fresh use case.
 * Whether the services themselves are shared depends on the providers supplied.
 */
package com.selsatia.golive.domain.usecase.impl;

import com.selsatia.golive.domain.service.DeleteDeviceService;
import com.selsatia.golive.domain.service.DeviceService;
import com.selsatia.golive.domain.service.DownloadChannelsService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReplaceDeviceUseCaseImpl_Factory implements Factory<ReplaceDeviceUseCaseImpl> {
  /**
   * These are kept as providers so that no service is looked up until get() runs. All three are
   * set once in the constructor and never reassigned.
   */
  private final Provider<DeleteDeviceService> deleteDeviceServiceProvider;

  private final Provider<DeviceService> deviceServiceProvider;

  private final Provider<DownloadChannelsService> downloadChannelsServiceProvider;

  public ReplaceDeviceUseCaseImpl_Factory(
      Provider<DeleteDeviceService> deleteDeviceServiceProvider,
      Provider<DeviceService> deviceServiceProvider,
      Provider<DownloadChannelsService> downloadChannelsServiceProvider) {
    this.deleteDeviceServiceProvider = deleteDeviceServiceProvider;
    this.deviceServiceProvider = deviceServiceProvider;
    this.downloadChannelsServiceProvider = downloadChannelsServiceProvider;
  }

  @Override
  public ReplaceDeviceUseCaseImpl get() {
    // Java evaluates arguments left to right, so the delete-device provider is queried first, then
    // the device provider, then the channel-download provider.
    return newInstance(deleteDeviceServiceProvider.get(), deviceServiceProvider.get(), downloadChannelsServiceProvider.get());
  }

  public static ReplaceDeviceUseCaseImpl_Factory create(
      Provider<DeleteDeviceService> deleteDeviceServiceProvider,
      Provider<DeviceService> deviceServiceProvider,
      Provider<DownloadChannelsService> downloadChannelsServiceProvider) {
    return new ReplaceDeviceUseCaseImpl_Factory(deleteDeviceServiceProvider, deviceServiceProvider, downloadChannelsServiceProvider);
  }

  public static ReplaceDeviceUseCaseImpl newInstance(DeleteDeviceService deleteDeviceService,
      DeviceService deviceService, DownloadChannelsService downloadChannelsService) {
    return new ReplaceDeviceUseCaseImpl(deleteDeviceService, deviceService, downloadChannelsService);
  }
}
