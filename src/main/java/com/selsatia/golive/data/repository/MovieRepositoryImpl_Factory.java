/*
 * Builds MovieRepositoryImpl for Dagger from three providers: main API, the VOD temp-cache
 * database helper and the offline D2g database helper. The constructor and create only keep the
 * providers. get() resolves all three in that order and passes them to newInstance, which calls
 * the repository constructor.
 */
package com.selsatia.golive.data.repository;

import com.selsatia.golive.data.db.vod.offline.DbD2gHelper;
import com.selsatia.golive.data.db.vod.tempcache.DbVodHelper;
import com.selsatia.golive.data.remote.MainApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MovieRepositoryImpl_Factory implements Factory<MovieRepositoryImpl> {
  private final Provider<MainApi> mainServiceProvider;

  private final Provider<DbVodHelper> dbVodHelperProvider;

  private final Provider<DbD2gHelper> dbD2gHelperProvider;

  public MovieRepositoryImpl_Factory(
      Provider<MainApi> mainServiceProvider,
      Provider<DbVodHelper> dbVodHelperProvider,
      Provider<DbD2gHelper> dbD2gHelperProvider) {
    this.mainServiceProvider = mainServiceProvider;
    this.dbVodHelperProvider = dbVodHelperProvider;
    this.dbD2gHelperProvider = dbD2gHelperProvider;
  }

  /**
   * Providers are queried per call, so building the factory opens no database helper.
   */
  @Override
  public MovieRepositoryImpl get() {
    return newInstance(
        mainServiceProvider.get(), dbVodHelperProvider.get(), dbD2gHelperProvider.get());
  }

  public static MovieRepositoryImpl_Factory create(
      Provider<MainApi> mainServiceProvider,
      Provider<DbVodHelper> dbVodHelperProvider,
      Provider<DbD2gHelper> dbD2gHelperProvider) {
    return new MovieRepositoryImpl_Factory(
        mainServiceProvider, dbVodHelperProvider, dbD2gHelperProvider);
  }

  /**
   * Accepts already-resolved dependencies. Argument order must match the repository constructor.
   */
  public static MovieRepositoryImpl newInstance(
      MainApi mainService, DbVodHelper dbVodHelper, DbD2gHelper dbD2gHelper) {
    return new MovieRepositoryImpl(mainService, dbVodHelper, dbD2gHelper);
  }
}
