/*
 * Provides DbSeriesHelper to Dagger by calling DataModule.provideDbSeriesHelper with a Context
 * drawn from the provider at each get. The create and constructor paths only store the module and
 * provider.
 */
package com.selsatia.golive.di.module;

import android.content.Context;

import com.selsatia.golive.data.db.vod.tempcache.DbSeriesHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideDbSeriesHelperFactory implements Factory<DbSeriesHelper> {
  private final DataModule module;

  private final Provider<Context> contextProvider;

  public DataModule_ProvideDbSeriesHelperFactory(DataModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DbSeriesHelper get() {
    // A fresh Context lookup and module call happen on every get, so repeated calls may return
    // distinct helpers unless the module returns a shared one.
    return provideDbSeriesHelper(module, contextProvider.get());
  }

  public static DataModule_ProvideDbSeriesHelperFactory create(DataModule module,
      Provider<Context> contextProvider) {
    return new DataModule_ProvideDbSeriesHelperFactory(module, contextProvider);
  }

  public static DbSeriesHelper provideDbSeriesHelper(DataModule instance, Context context) {
    // Rejects a null helper with NullPointerException and this message.
    return Preconditions.checkNotNull(instance.provideDbSeriesHelper(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
