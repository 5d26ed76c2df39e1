/*
 * Builds GetVoucherRegistrationLinkUseCaseImpl objects for Dagger from two Providers, one for an
 * AuthRepository and one for an Android Context. Both are held as given and resolved only when
 * get() runs, and every call produces a new use case.
 */
package com.selsatia.golive.domain.usecase.impl;

import android.content.Context;

import com.selsatia.golive.domain.repository.AuthRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetVoucherRegistrationLinkUseCaseImpl_Factory implements Factory<GetVoucherRegistrationLinkUseCaseImpl> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<Context> contextProvider;

  public GetVoucherRegistrationLinkUseCaseImpl_Factory(
      Provider<AuthRepository> authRepositoryProvider, Provider<Context> contextProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public GetVoucherRegistrationLinkUseCaseImpl get() {
    // Java evaluates these arguments left to right, so the auth repository is requested before the
    // Context. The pair must also match the use case constructor order, repository first and
    // Context second.
    return newInstance(authRepositoryProvider.get(), contextProvider.get());
  }

  public static GetVoucherRegistrationLinkUseCaseImpl_Factory create(
      Provider<AuthRepository> authRepositoryProvider, Provider<Context> contextProvider) {
    return new GetVoucherRegistrationLinkUseCaseImpl_Factory(authRepositoryProvider, contextProvider);
  }

  public static GetVoucherRegistrationLinkUseCaseImpl newInstance(
      AuthRepository authRepository, Context context) {
    return new GetVoucherRegistrationLinkUseCaseImpl(authRepository, context);
  }
}
