/*
 * Creates DeviceServiceImpl objects that need both a DeviceRepository and an Android Context,
 * keeping one provider for each. Every get call asks both providers for a value, repository first,
 * and passes them to newInstance, which forwards them to the constructor unchanged.
 */
package com.selsatia.golive.domain.service.impl;

import android.content.Context;

import com.selsatia.golive.domain.repository.DeviceRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeviceServiceImpl_Factory implements Factory<DeviceServiceImpl> {
  private final Provider<DeviceRepository> deviceRepositoryProvider;

  /**
   * Provides the Android Context handed to the service; which Context it supplies is decided by
   * whoever builds this factory.
   */
  private final Provider<Context> contextProvider;

  public DeviceServiceImpl_Factory(
      Provider<DeviceRepository> deviceRepositoryProvider, Provider<Context> contextProvider) {
    this.deviceRepositoryProvider = deviceRepositoryProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public DeviceServiceImpl get() {
    return newInstance(deviceRepositoryProvider.get(), contextProvider.get());
  }

  public static DeviceServiceImpl_Factory create(
      Provider<DeviceRepository> deviceRepositoryProvider, Provider<Context> contextProvider) {
    return new DeviceServiceImpl_Factory(deviceRepositoryProvider, contextProvider);
  }

  public static DeviceServiceImpl newInstance(
      DeviceRepository deviceRepository, Context context) {
    return new DeviceServiceImpl(deviceRepository, context);
  }
}
