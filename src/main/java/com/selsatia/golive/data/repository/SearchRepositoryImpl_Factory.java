/*
 * Builds SearchRepositoryImpl for Dagger from providers for the main API, a cache and an Android
 * Context. The factory stores the providers only. get() resolves them in that order and forwards
 * them to newInstance, which calls the repository constructor.
 */
package com.selsatia.golive.data.repository;

import android.content.Context;

import com.selsatia.golive.data.Cache;
import com.selsatia.golive.data.remote.MainApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchRepositoryImpl_Factory implements Factory<SearchRepositoryImpl> {
  private final Provider<MainApi> mainServiceProvider;

  private final Provider<Cache> cacheProvider;

  private final Provider<Context> contextProvider;

  public SearchRepositoryImpl_Factory(
      Provider<MainApi> mainServiceProvider,
      Provider<Cache> cacheProvider,
      Provider<Context> contextProvider) {
    this.mainServiceProvider = mainServiceProvider;
    this.cacheProvider = cacheProvider;
    this.contextProvider = contextProvider;
  }

  /**
   * Each call queries all three providers again rather than reusing earlier values.
   */
  @Override
  public SearchRepositoryImpl get() {
    return newInstance(
        mainServiceProvider.get(), cacheProvider.get(), contextProvider.get());
  }

  public static SearchRepositoryImpl_Factory create(
      Provider<MainApi> mainServiceProvider,
      Provider<Cache> cacheProvider,
      Provider<Context> contextProvider) {
    return new SearchRepositoryImpl_Factory(mainServiceProvider, cacheProvider, contextProvider);
  }

  /**
   * Builds the repository from resolved values; get() delegates here.
   */
  public static SearchRepositoryImpl newInstance(
      MainApi mainService, Cache cache, Context context) {
    return new SearchRepositoryImpl(mainService, cache, context);
  }
}
