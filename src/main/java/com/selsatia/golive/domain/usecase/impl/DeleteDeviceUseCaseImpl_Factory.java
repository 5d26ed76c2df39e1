/*
 * Builds DeleteDeviceUseCaseImpl instances on top of a DeleteDeviceService rather than a
 * repository. The service is taken from the stored provider whenever get is called and passed to
 * the constructor via newInstance.
 */
package com.selsatia.golive.domain.usecase.impl;

import com.selsatia.golive.domain.service.DeleteDeviceService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeleteDeviceUseCaseImpl_Factory implements Factory<DeleteDeviceUseCaseImpl> {
  /**
   * Supplies the service-layer object, so each use case depends on whatever this provider returns
   * at the time get runs.
   */
  private final Provider<DeleteDeviceService> deleteDeviceServiceProvider;

  public DeleteDeviceUseCaseImpl_Factory(
      Provider<DeleteDeviceService> deleteDeviceServiceProvider) {
    this.deleteDeviceServiceProvider = deleteDeviceServiceProvider;
  }

  @Override
  public DeleteDeviceUseCaseImpl get() {
    return newInstance(deleteDeviceServiceProvider.get());
  }

  public static DeleteDeviceUseCaseImpl_Factory create(
      Provider<DeleteDeviceService> deleteDeviceServiceProvider) {
    return new DeleteDeviceUseCaseImpl_Factory(deleteDeviceServiceProvider);
  }

  public static DeleteDeviceUseCaseImpl newInstance(
      DeleteDeviceService deleteDeviceService) {
    return new DeleteDeviceUseCaseImpl(deleteDeviceService);
  }
}
