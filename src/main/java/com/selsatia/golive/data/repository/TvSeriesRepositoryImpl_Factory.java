/*
 * Builds TvSeriesRepositoryImpl for Dagger from three providers: main API, the series temp-cache
 * database helper and the offline D2g database helper. The factory only stores the providers.
 * get() resolves them in that order and passes them to newInstance, which invokes the repository
 * constructor.
 */
package com.selsatia.golive.data.repository;

import com.selsatia.golive.data.db.vod.offline.DbD2gHelper;
import com.selsatia.golive.data.db.vod.tempcache.DbSeriesHelper;
import com.selsatia.golive.data.remote.MainApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TvSeriesRepositoryImpl_Factory implements Factory<TvSeriesRepositoryImpl> {
  private final Provider<MainApi> mainServiceProvider;

  /**
   * The series helper comes from the temp-cache package. The D2g helper below comes from the
   * offline package.
   */
  private final Provider<DbSeriesHelper> dbSeriesHelperProvider;

  private final Provider<DbD2gHelper> dbD2gHelperProvider;

  public TvSeriesRepositoryImpl_Factory(
      Provider<MainApi> mainServiceProvider,
      Provider<DbSeriesHelper> dbSeriesHelperProvider,
      Provider<DbD2gHelper> dbD2gHelperProvider) {
    this.mainServiceProvider = mainServiceProvider;
    this.dbSeriesHelperProvider = dbSeriesHelperProvider;
    this.dbD2gHelperProvider = dbD2gHelperProvider;
  }

  /**
   * All three providers are queried again on each call, so building the factory touches no
   * database helper.
   */
  @Override
  public TvSeriesRepositoryImpl get() {
    return newInstance(
        mainServiceProvider.get(), dbSeriesHelperProvider.get(), dbD2gHelperProvider.get());
  }

  public static TvSeriesRepositoryImpl_Factory create(
      Provider<MainApi> mainServiceProvider,
      Provider<DbSeriesHelper> dbSeriesHelperProvider,
      Provider<DbD2gHelper> dbD2gHelperProvider) {
    return new TvSeriesRepositoryImpl_Factory(
        mainServiceProvider, dbSeriesHelperProvider, dbD2gHelperProvider);
  }

  /**
   * Argument order must match the repository constructor. Both helpers are distinct types, so a
   * swap fails to compile.
   */
  public static TvSeriesRepositoryImpl newInstance(
      MainApi mainService, DbSeriesHelper dbSeriesHelper, DbD2gHelper dbD2gHelper) {
    return new TvSeriesRepositoryImpl(mainService, dbSeriesHelper, dbD2gHelper);
  }
}
