/*
 * Supplies DrmRepositoryImpl to Dagger. It keeps one MainApi provider and resolves it each time
 * get() builds a repository.
 */
package com.selsatia.golive.data.repository;

import com.selsatia.golive.data.remote.MainApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DrmRepositoryImpl_Factory implements Factory<DrmRepositoryImpl> {
  private final Provider<MainApi> mainApiProvider;

  public DrmRepositoryImpl_Factory(Provider<MainApi> mainApiProvider) {
    this.mainApiProvider = mainApiProvider;
  }

  @Override
  public DrmRepositoryImpl get() {
    return newInstance(mainApiProvider.get());
  }

  public static DrmRepositoryImpl_Factory create(Provider<MainApi> mainApiProvider) {
    return new DrmRepositoryImpl_Factory(mainApiProvider);
  }

  /**
   * Takes a resolved API directly, for callers that already hold one; get() uses it too.
   */
  public static DrmRepositoryImpl newInstance(MainApi mainApi) {
    return new DrmRepositoryImpl(mainApi);
  }
}
