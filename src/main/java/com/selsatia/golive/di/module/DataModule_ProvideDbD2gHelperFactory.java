/*
 * Provides DbD2gHelper by handing a Context from its provider to DataModule.provideDbD2gHelper.
 * The object returned is checked to be non-null before the graph receives it.
 */
package com.selsatia.golive.di.module;

import android.content.Context;

import com.selsatia.golive.data.db.vod.offline.DbD2gHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideDbD2gHelperFactory implements Factory<DbD2gHelper> {
  private final DataModule module;

  private final Provider<Context> contextProvider;

  public DataModule_ProvideDbD2gHelperFactory(DataModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DbD2gHelper get() {
    return provideDbD2gHelper(module, contextProvider.get());
  }

  /**
   * Only stores the arguments, so no Context is fetched until get runs.
   */
  public static DataModule_ProvideDbD2gHelperFactory create(DataModule module,
      Provider<Context> contextProvider) {
    return new DataModule_ProvideDbD2gHelperFactory(module, contextProvider);
  }

  public static DbD2gHelper provideDbD2gHelper(DataModule instance, Context context) {
    // Throws NullPointerException if the module returns null, since null is not an allowed result
    // here.
    return Preconditions.checkNotNull(instance.provideDbD2gHelper(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
