/*
 * Creates GetConnectedAppsUseCaseImpl instances from a SettingsRepository. The repository is
 * fetched from the held provider each time get is called and forwarded through newInstance to the
 * constructor.
 */
package com.selsatia.golive.domain.usecase.impl;

import com.selsatia.golive.domain.repository.SettingsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetConnectedAppsUseCaseImpl_Factory
    implements Factory<GetConnectedAppsUseCaseImpl> {
  private final Provider<SettingsRepository> settingsRepositoryProvider;

  public GetConnectedAppsUseCaseImpl_Factory(
      Provider<SettingsRepository> settingsRepositoryProvider) {
    this.settingsRepositoryProvider = settingsRepositoryProvider;
  }

  @Override
  public GetConnectedAppsUseCaseImpl get() {
    // Every call builds a new use case; whether the repository object is shared across calls
    // depends on the provider supplied to this factory.
    return newInstance(settingsRepositoryProvider.get());
  }

  public static GetConnectedAppsUseCaseImpl_Factory create(
      Provider<SettingsRepository> settingsRepositoryProvider) {
    return new GetConnectedAppsUseCaseImpl_Factory(settingsRepositoryProvider);
  }

  public static GetConnectedAppsUseCaseImpl newInstance(
      SettingsRepository settingsRepository) {
    return new GetConnectedAppsUseCaseImpl(settingsRepository);
  }
}
