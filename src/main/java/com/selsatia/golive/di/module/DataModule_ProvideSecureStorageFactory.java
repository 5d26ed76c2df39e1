/*
 * Hands SecureStorage to the graph. get pulls a Context from the provider and calls
 * DataModule.provideSecureStorage, and the result must be non-null.
 */
package com.selsatia.golive.di.module;

import android.content.Context;

import com.selsatia.golive.data.SecureStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideSecureStorageFactory implements Factory<SecureStorage> {
  private final DataModule module;

  private final Provider<Context> contextProvider;

  public DataModule_ProvideSecureStorageFactory(DataModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SecureStorage get() {
    // The Context comes from the provider only at this point, not at construction.
    return provideSecureStorage(module, contextProvider.get());
  }

  public static DataModule_ProvideSecureStorageFactory create(DataModule module,
      Provider<Context> contextProvider) {
    return new DataModule_ProvideSecureStorageFactory(module, contextProvider);
  }

  public static SecureStorage provideSecureStorage(DataModule instance, Context context) {
    // A null from provideSecureStorage throws NullPointerException here, because the binding is
    // not declared nullable.
    return Preconditions.checkNotNull(instance.provideSecureStorage(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
