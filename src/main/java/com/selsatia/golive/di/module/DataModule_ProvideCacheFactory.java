package com.selsatia.golive.di.module;

import android.content.Context;

import com.selsatia.golive.data.Cache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * The Context is fetched on each call. Every get() asks the module for the Cache again, with no
 * caching here.
 */
public final class DataModule_ProvideCacheFactory implements Factory<Cache> {
  private final DataModule module;

  private final Provider<Context> contextProvider;

  public DataModule_ProvideCacheFactory(DataModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Cache get() {
    return provideCache(module, contextProvider.get());
  }

  public static DataModule_ProvideCacheFactory create(DataModule module,
      Provider<Context> contextProvider) {
    return new DataModule_ProvideCacheFactory(module, contextProvider);
  }

  public static Cache provideCache(DataModule instance, Context context) {
    // A null Cache from the module fails fast with NullPointerException.
    return Preconditions.checkNotNull(instance.provideCache(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
