/*
 * Supplies DbVodHelper by passing a Context from its provider into DataModule.provideDbVodHelper
 * and returning the non-null result.
 */
package com.selsatia.golive.di.module;

import android.content.Context;

import com.selsatia.golive.data.db.vod.tempcache.DbVodHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideDbVodHelperFactory implements Factory<DbVodHelper> {
  private final DataModule module;

  private final Provider<Context> contextProvider;

  public DataModule_ProvideDbVodHelperFactory(DataModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DbVodHelper get() {
    // Nothing is cached here; each call reaches the module method again.
    return provideDbVodHelper(module, contextProvider.get());
  }

  public static DataModule_ProvideDbVodHelperFactory create(DataModule module,
      Provider<Context> contextProvider) {
    return new DataModule_ProvideDbVodHelperFactory(module, contextProvider);
  }

  public static DbVodHelper provideDbVodHelper(DataModule instance, Context context) {
    // If the module method returns null, checkNotNull throws NullPointerException with this
    // message.
    return Preconditions.checkNotNull(instance.provideDbVodHelper(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
