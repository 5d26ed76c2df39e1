/*
 * Supplies SetVideoQualityForMobileNetworkUseCaseImpl instances to Dagger from a
 * SettingsRepository provider. get() resolves the provider and newInstance runs the constructor.
 */
package com.selsatia.golive.domain.usecase.impl;

import com.selsatia.golive.domain.repository.SettingsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SetVideoQualityForMobileNetworkUseCaseImpl_Factory implements Factory<SetVideoQualityForMobileNetworkUseCaseImpl> {
  /**
   * Stored unresolved, so the settings repository is fetched only when get() is called, once per
   * call.
   */
  private final Provider<SettingsRepository> settingsRepositoryProvider;

  public SetVideoQualityForMobileNetworkUseCaseImpl_Factory(
      Provider<SettingsRepository> settingsRepositoryProvider) {
    this.settingsRepositoryProvider = settingsRepositoryProvider;
  }

  @Override
  public SetVideoQualityForMobileNetworkUseCaseImpl get() {
    return newInstance(settingsRepositoryProvider.get());
  }

  public static SetVideoQualityForMobileNetworkUseCaseImpl_Factory create(
      Provider<SettingsRepository> settingsRepositoryProvider) {
    return new SetVideoQualityForMobileNetworkUseCaseImpl_Factory(settingsRepositoryProvider);
  }

  public static SetVideoQualityForMobileNetworkUseCaseImpl newInstance(
      SettingsRepository settingsRepository) {
    // Each call yields a separate use case object. Several of them may share one repository if the
    // provider returns the same instance.
    return new SetVideoQualityForMobileNetworkUseCaseImpl(settingsRepository);
  }
}
