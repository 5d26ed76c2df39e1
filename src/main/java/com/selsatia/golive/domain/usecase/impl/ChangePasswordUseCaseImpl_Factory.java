/*
 * Creates ChangePasswordUseCaseImpl instances from a SettingsRepository. The repository is fetched
 * from the held provider each time get is called and forwarded through newInstance to the
 * constructor.
 */
package com.selsatia.golive.domain.usecase.impl;

import com.selsatia.golive.domain.repository.SettingsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChangePasswordUseCaseImpl_Factory
    implements Factory<ChangePasswordUseCaseImpl> {
  private final Provider<SettingsRepository> settingsRepositoryProvider;

  public ChangePasswordUseCaseImpl_Factory(
      Provider<SettingsRepository> settingsRepositoryProvider) {
    this.settingsRepositoryProvider = settingsRepositoryProvider;
  }

  @Override
  public ChangePasswordUseCaseImpl get() {
    return newInstance(settingsRepositoryProvider.get());
  }

  public static ChangePasswordUseCaseImpl_Factory create(
      Provider<SettingsRepository> settingsRepositoryProvider) {
    return new ChangePasswordUseCaseImpl_Factory(settingsRepositoryProvider);
  }

  /**
   * Static builder used by get and also available to callers that already hold a
   * SettingsRepository, so both paths construct the use case the same way.
   */
  public static ChangePasswordUseCaseImpl newInstance(SettingsRepository settingsRepository) {
    return new ChangePasswordUseCaseImpl(settingsRepository);
  }
}
