/*
 * Builds DbEpgHelper instances for the graph. It fetches a Context from the injected provider and
 * passes it to DataModule.provideDbEpgHelper. Each get call repeats both steps.
 */
package com.selsatia.golive.di.module;

import android.content.Context;

import com.selsatia.golive.data.db.epg.DbEpgHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideDbEpgHelperFactory implements Factory<DbEpgHelper> {
  private final DataModule module;

  private final Provider<Context> contextProvider;

  public DataModule_ProvideDbEpgHelperFactory(DataModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DbEpgHelper get() {
    // Delegates to the static method so callers that already hold a module and Context can skip
    // the provider.
    return provideDbEpgHelper(module, contextProvider.get());
  }

  public static DataModule_ProvideDbEpgHelperFactory create(DataModule module,
      Provider<Context> contextProvider) {
    return new DataModule_ProvideDbEpgHelperFactory(module, contextProvider);
  }

  public static DbEpgHelper provideDbEpgHelper(DataModule instance, Context context) {
    // A null from the module fails here with NullPointerException rather than reaching an
    // injection site.
    return Preconditions.checkNotNull(instance.provideDbEpgHelper(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
