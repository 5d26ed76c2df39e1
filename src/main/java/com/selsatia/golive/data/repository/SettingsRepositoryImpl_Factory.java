/*
 * Builds SettingsRepositoryImpl for Dagger from providers for the main API, Settings and an
 * Android Context. The constructor and create just store them. get() resolves all three in that
 * order and passes them to newInstance, which calls the repository constructor.
 */
package com.selsatia.golive.data.repository;

import android.content.Context;

import com.selsatia.golive.data.Settings;
import com.selsatia.golive.data.remote.MainApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingsRepositoryImpl_Factory implements Factory<SettingsRepositoryImpl> {
  private final Provider<MainApi> mainApiProvider;

  private final Provider<Settings> settingsProvider;

  private final Provider<Context> contextProvider;

  public SettingsRepositoryImpl_Factory(
      Provider<MainApi> mainApiProvider,
      Provider<Settings> settingsProvider,
      Provider<Context> contextProvider) {
    this.mainApiProvider = mainApiProvider;
    this.settingsProvider = settingsProvider;
    this.contextProvider = contextProvider;
  }

  /**
   * Resolution happens per call, so the factory itself holds no Settings or Context instance.
   */
  @Override
  public SettingsRepositoryImpl get() {
    return newInstance(
        mainApiProvider.get(), settingsProvider.get(), contextProvider.get());
  }

  public static SettingsRepositoryImpl_Factory create(
      Provider<MainApi> mainApiProvider,
      Provider<Settings> settingsProvider,
      Provider<Context> contextProvider) {
    return new SettingsRepositoryImpl_Factory(mainApiProvider, settingsProvider, contextProvider);
  }

  /**
   * Takes resolved dependencies in the same order the repository constructor expects them.
   */
  public static SettingsRepositoryImpl newInstance(
      MainApi mainApi, Settings settings, Context context) {
    return new SettingsRepositoryImpl(mainApi, settings, context);
  }
}
