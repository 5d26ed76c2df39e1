/*
 * Exposes RemoteModule.provideMainApi to the dependency graph, refusing a null MainApi. The
 * factory holds only the module because the provide method takes no arguments. The static proxy
 * offers the same null-checked call on a given module.
 */
package com.selsatia.golive.di.module;

import com.selsatia.golive.data.remote.MainApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RemoteModule_ProvideMainApiFactory implements Factory<MainApi> {
  private final RemoteModule module;

  public RemoteModule_ProvideMainApiFactory(RemoteModule module) {
    this.module = module;
  }

  @Override
  public MainApi get() {
    // Each get() asks the module again; whether the MainApi is shared is up to provideMainApi. A
    // null return throws a NullPointerException.
    return Preconditions.checkNotNull(
        module.provideMainApi(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RemoteModule_ProvideMainApiFactory create(RemoteModule module) {
    return new RemoteModule_ProvideMainApiFactory(module);
  }

  /**
   * Proxies {@link RemoteModule#provideMainApi()}.
   */
  public static MainApi provideMainApi(RemoteModule instance) {
    return Preconditions.checkNotNull(
        instance.provideMainApi(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
