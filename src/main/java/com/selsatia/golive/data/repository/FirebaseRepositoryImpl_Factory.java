/*
 * Builds FirebaseRepositoryImpl for Dagger from a main API provider and a Firebase Analytics
 * provider. The factory only stores the providers. get() resolves both in that order and passes
 * them to newInstance, which calls the repository constructor.
 */
package com.selsatia.golive.data.repository;

import com.selsatia.golive.data.remote.MainApi;
import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FirebaseRepositoryImpl_Factory implements Factory<FirebaseRepositoryImpl> {
  private final Provider<MainApi> mainApiProvider;

  private final Provider<FirebaseAnalytics> firebaseAnalyticsProvider;

  public FirebaseRepositoryImpl_Factory(
      Provider<MainApi> mainApiProvider, Provider<FirebaseAnalytics> firebaseAnalyticsProvider) {
    this.mainApiProvider = mainApiProvider;
    this.firebaseAnalyticsProvider = firebaseAnalyticsProvider;
  }

  /**
   * Both values are fetched on each call. Whether the analytics instance is shared across
   * repositories depends on its provider.
   */
  @Override
  public FirebaseRepositoryImpl get() {
    return newInstance(mainApiProvider.get(), firebaseAnalyticsProvider.get());
  }

  public static FirebaseRepositoryImpl_Factory create(
      Provider<MainApi> mainApiProvider, Provider<FirebaseAnalytics> firebaseAnalyticsProvider) {
    return new FirebaseRepositoryImpl_Factory(mainApiProvider, firebaseAnalyticsProvider);
  }

  public static FirebaseRepositoryImpl newInstance(
      MainApi mainApi, FirebaseAnalytics firebaseAnalytics) {
    return new FirebaseRepositoryImpl(mainApi, firebaseAnalytics);
  }
}
