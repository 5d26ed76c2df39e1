/*
 * Supplies LogoutUseCaseImpl objects for Dagger, combining an AuthRepository and an Android
 * Context that are each fetched from their Provider on every get() call. The factory itself holds
 * only the two providers.
 */
package com.selsatia.golive.domain.usecase.impl;

import android.content.Context;

import com.selsatia.golive.domain.repository.AuthRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LogoutUseCaseImpl_Factory implements Factory<LogoutUseCaseImpl> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<Context> contextProvider;

  public LogoutUseCaseImpl_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<Context> contextProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public LogoutUseCaseImpl get() {
    return newInstance(authRepositoryProvider.get(), contextProvider.get());
  }

  public static LogoutUseCaseImpl_Factory create(Provider<AuthRepository> authRepositoryProvider,
      Provider<Context> contextProvider) {
    return new LogoutUseCaseImpl_Factory(authRepositoryProvider, contextProvider);
  }

  /**
   * Direct construction path for callers that already hold both dependencies. As in get(), the
   * repository comes first and the Context second.
   */
  public static LogoutUseCaseImpl newInstance(AuthRepository authRepository, Context context) {
    return new LogoutUseCaseImpl(authRepository, context);
  }
}
