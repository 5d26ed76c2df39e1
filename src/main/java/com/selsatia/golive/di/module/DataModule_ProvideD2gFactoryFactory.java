/*
 * Supplies a D2gFactory to the Dagger graph by calling DataModule.provideD2gFactory with a Context
 * taken from the given provider. Each get call asks the provider for a Context and runs the module
 * method again.
 */
package com.selsatia.golive.di.module;

import android.content.Context;

import com.selsatia.golive.player.d2g.D2gFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideD2gFactoryFactory implements Factory<D2gFactory> {
  private final DataModule module;

  private final Provider<Context> contextProvider;

  public DataModule_ProvideD2gFactoryFactory(DataModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public D2gFactory get() {
    // The Context is requested at get time, not when the factory is built.
    return provideD2gFactory(module, contextProvider.get());
  }

  public static DataModule_ProvideD2gFactoryFactory create(DataModule module,
      Provider<Context> contextProvider) {
    return new DataModule_ProvideD2gFactoryFactory(module, contextProvider);
  }

  public static D2gFactory provideD2gFactory(DataModule instance, Context context) {
    // A null result from the module method throws NullPointerException with this message, since
    // the provider method is not marked nullable.
    return Preconditions.checkNotNull(instance.provideD2gFactory(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
