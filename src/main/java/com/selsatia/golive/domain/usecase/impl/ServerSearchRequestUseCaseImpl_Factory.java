/*
 * Supplies ServerSearchRequestUseCaseImpl instances to Dagger. create() wraps a SearchRepository
 * provider, and get() resolves that provider and hands the result to newInstance, which runs the
 * constructor.
 */
package com.selsatia.golive.domain.usecase.impl;

import com.selsatia.golive.domain.repository.SearchRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ServerSearchRequestUseCaseImpl_Factory implements Factory<ServerSearchRequestUseCaseImpl> {
  private final Provider<SearchRepository> searchRepositoryProvider;

  public ServerSearchRequestUseCaseImpl_Factory(
      Provider<SearchRepository> searchRepositoryProvider) {
    this.searchRepositoryProvider = searchRepositoryProvider;
  }

  @Override
  public ServerSearchRequestUseCaseImpl get() {
    // Each call builds a new use case, and the repository lookup happens here rather than when the
    // factory is made.
    return newInstance(searchRepositoryProvider.get());
  }

  public static ServerSearchRequestUseCaseImpl_Factory create(
      Provider<SearchRepository> searchRepositoryProvider) {
    return new ServerSearchRequestUseCaseImpl_Factory(searchRepositoryProvider);
  }

  public static ServerSearchRequestUseCaseImpl newInstance(SearchRepository searchRepository) {
    return new ServerSearchRequestUseCaseImpl(searchRepository);
  }
}
