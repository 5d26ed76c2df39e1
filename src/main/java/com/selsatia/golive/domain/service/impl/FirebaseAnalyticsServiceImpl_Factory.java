/*
 * Builds FirebaseAnalyticsServiceImpl objects by fetching a FirebaseRepository from the stored
 * provider whenever get is called and giving it to the constructor via newInstance.
 */
package com.selsatia.golive.domain.service.impl;

import com.selsatia.golive.domain.repository.FirebaseRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FirebaseAnalyticsServiceImpl_Factory
    implements Factory<FirebaseAnalyticsServiceImpl> {
  private final Provider<FirebaseRepository> firebaseRepositoryProvider;

  public FirebaseAnalyticsServiceImpl_Factory(
      Provider<FirebaseRepository> firebaseRepositoryProvider) {
    this.firebaseRepositoryProvider = firebaseRepositoryProvider;
  }

  @Override
  public FirebaseAnalyticsServiceImpl get() {
    // Each call constructs a new service object; whether the repository it receives is shared
    // between calls depends on the provider passed in.
    return newInstance(firebaseRepositoryProvider.get());
  }

  public static FirebaseAnalyticsServiceImpl_Factory create(
      Provider<FirebaseRepository> firebaseRepositoryProvider) {
    return new FirebaseAnalyticsServiceImpl_Factory(firebaseRepositoryProvider);
  }

  public static FirebaseAnalyticsServiceImpl newInstance(FirebaseRepository firebaseRepository) {
    return new FirebaseAnalyticsServiceImpl(firebaseRepository);
  }
}
