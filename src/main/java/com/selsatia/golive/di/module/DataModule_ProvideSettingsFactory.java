/*
 * Provides Settings to Dagger through DataModule.provideSettings, using a Context the provider
 * returns on each get call.
 */
package com.selsatia.golive.di.module;

import android.content.Context;

import com.selsatia.golive.data.Settings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideSettingsFactory implements Factory<Settings> {
  private final DataModule module;

  private final Provider<Context> contextProvider;

  public DataModule_ProvideSettingsFactory(DataModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Settings get() {
    // Every call goes back to the module, so whether instances are shared depends on
    // provideSettings.
    return provideSettings(module, contextProvider.get());
  }

  public static DataModule_ProvideSettingsFactory create(DataModule module,
      Provider<Context> contextProvider) {
    return new DataModule_ProvideSettingsFactory(module, contextProvider);
  }

  public static Settings provideSettings(DataModule instance, Context context) {
    // Throws NullPointerException with this message when the module yields null.
    return Preconditions.checkNotNull(instance.provideSettings(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
