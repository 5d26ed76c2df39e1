/*
 * Builds EpgRepositoryImpl for Dagger from five providers: main API, cache, EPG database helper,
 * settings and an Android Context. The constructor and create only store the providers, so nothing
 * is resolved until get(). get() then fetches one value from each provider in that fixed order. It
 * hands them to newInstance, which calls the repository constructor with the same order.
 */
package com.selsatia.golive.data.repository;

import android.content.Context;

import com.selsatia.golive.data.Cache;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.data.db.epg.DbEpgHelper;
import com.selsatia.golive.data.remote.MainApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EpgRepositoryImpl_Factory implements Factory<EpgRepositoryImpl> {
  private final Provider<MainApi> mainServiceProvider;

  private final Provider<Cache> cacheProvider;

  private final Provider<DbEpgHelper> dbEpgHelperProvider;

  private final Provider<Settings> settingsProvider;

  /**
   * Supplies an Android Context. The factory does not control which kind of Context the provider
   * returns.
   */
  private final Provider<Context> contextProvider;

  public EpgRepositoryImpl_Factory(
      Provider<MainApi> mainServiceProvider,
      Provider<Cache> cacheProvider,
      Provider<DbEpgHelper> dbEpgHelperProvider,
      Provider<Settings> settingsProvider,
      Provider<Context> contextProvider) {
    this.mainServiceProvider = mainServiceProvider;
    this.cacheProvider = cacheProvider;
    this.dbEpgHelperProvider = dbEpgHelperProvider;
    this.settingsProvider = settingsProvider;
    this.contextProvider = contextProvider;
  }

  /**
   * Every provider is asked again on each call. The factory itself keeps no repository between
   * calls.
   */
  @Override
  public EpgRepositoryImpl get() {
    return newInstance(
        mainServiceProvider.get(),
        cacheProvider.get(),
        dbEpgHelperProvider.get(),
        settingsProvider.get(),
        contextProvider.get());
  }

  public static EpgRepositoryImpl_Factory create(
      Provider<MainApi> mainServiceProvider,
      Provider<Cache> cacheProvider,
      Provider<DbEpgHelper> dbEpgHelperProvider,
      Provider<Settings> settingsProvider,
      Provider<Context> contextProvider) {
    return new EpgRepositoryImpl_Factory(
        mainServiceProvider,
        cacheProvider,
        dbEpgHelperProvider,
        settingsProvider,
        contextProvider);
  }

  /**
   * Builds the repository from resolved dependencies. The parameter order must match the
   * repository constructor exactly.
   */
  public static EpgRepositoryImpl newInstance(
      MainApi mainService,
      Cache cache,
      DbEpgHelper dbEpgHelper,
      Settings settings,
      Context context) {
    return new EpgRepositoryImpl(
        mainService, cache, dbEpgHelper, settings, context);
  }
}
