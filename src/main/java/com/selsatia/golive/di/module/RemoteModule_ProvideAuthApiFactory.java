/*
 * Exposes RemoteModule.provideAuthApi to the dependency graph, refusing a null AuthApi. The module
 * method takes no arguments, so the factory holds only the module. The static proxy performs the
 * same checked call on a module instance.
 */
package com.selsatia.golive.di.module;

import com.selsatia.golive.data.remote.AuthApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RemoteModule_ProvideAuthApiFactory implements Factory<AuthApi> {
  private final RemoteModule module;

  public RemoteModule_ProvideAuthApiFactory(RemoteModule module) {
    this.module = module;
  }

  @Override
  public AuthApi get() {
    // Each call goes back to the module; whether the same AuthApi comes back is up to
    // provideAuthApi. A null makes checkNotNull throw a NullPointerException.
    return Preconditions.checkNotNull(
        module.provideAuthApi(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RemoteModule_ProvideAuthApiFactory create(RemoteModule module) {
    return new RemoteModule_ProvideAuthApiFactory(module);
  }

  /**
   * Proxies {@link RemoteModule#provideAuthApi()}.
   */
  public static AuthApi provideAuthApi(RemoteModule instance) {
    return Preconditions.checkNotNull(
        instance.provideAuthApi(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
