/*
 * Supplies ThumbRepositoryImpl to Dagger. It stores one MainApi provider and builds a repository
 * from it on each get() call.
 */
package com.selsatia.golive.data.repository;

import com.selsatia.golive.data.remote.MainApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ThumbRepositoryImpl_Factory implements Factory<ThumbRepositoryImpl> {
  private final Provider<MainApi> mainApiProvider;

  public ThumbRepositoryImpl_Factory(Provider<MainApi> mainApiProvider) {
    this.mainApiProvider = mainApiProvider;
  }

  @Override
  public ThumbRepositoryImpl get() {
    return newInstance(mainApiProvider.get());
  }

  public static ThumbRepositoryImpl_Factory create(Provider<MainApi> mainApiProvider) {
    return new ThumbRepositoryImpl_Factory(mainApiProvider);
  }

  /**
   * Builds from an already-resolved API; get() delegates here.
   */
  public static ThumbRepositoryImpl newInstance(MainApi mainApi) {
    return new ThumbRepositoryImpl(mainApi);
  }
}
