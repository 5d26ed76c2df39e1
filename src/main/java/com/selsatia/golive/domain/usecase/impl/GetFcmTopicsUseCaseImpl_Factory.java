/*
 * Supplies GetFcmTopicsUseCaseImpl objects through Dagger's Factory interface. create() wraps a
 * FirebaseRepository Provider, get() resolves it, and newInstance() builds the use case from an
 * already resolved repository.
 */
package com.selsatia.golive.domain.usecase.impl;

import com.selsatia.golive.domain.repository.FirebaseRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetFcmTopicsUseCaseImpl_Factory implements Factory<GetFcmTopicsUseCaseImpl> {
  private final Provider<FirebaseRepository> firebaseRepositoryProvider;

  public GetFcmTopicsUseCaseImpl_Factory(Provider<FirebaseRepository> firebaseRepositoryProvider) {
    this.firebaseRepositoryProvider = firebaseRepositoryProvider;
  }

  @Override
  public GetFcmTopicsUseCaseImpl get() {
    // The repository is fetched when get() is called, not at construction, so a null provider
    // fails only here, with a NullPointerException.
    return newInstance(firebaseRepositoryProvider.get());
  }

  public static GetFcmTopicsUseCaseImpl_Factory create(
      Provider<FirebaseRepository> firebaseRepositoryProvider) {
    return new GetFcmTopicsUseCaseImpl_Factory(firebaseRepositoryProvider);
  }

  public static GetFcmTopicsUseCaseImpl newInstance(FirebaseRepository firebaseRepository) {
    return new GetFcmTopicsUseCaseImpl(firebaseRepository);
  }
}
