/*
 * Exposes RemoteModule.provideCheckAppVersionApi to the dependency graph, refusing a null
 * CheckAppVersionApi. Because the module method has no parameters, the module is the only state
 * the factory keeps. The static proxy makes the same checked call on a module instance passed in
 * by the caller.
 */
package com.selsatia.golive.di.module;

import com.selsatia.golive.data.remote.CheckAppVersionApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RemoteModule_ProvideCheckAppVersionApiFactory implements Factory<CheckAppVersionApi> {
  private final RemoteModule module;

  public RemoteModule_ProvideCheckAppVersionApiFactory(RemoteModule module) {
    this.module = module;
  }

  @Override
  public CheckAppVersionApi get() {
    // No caching happens here: each get() asks the module again, and a null return throws a
    // NullPointerException with the message shown.
    return Preconditions.checkNotNull(
        module.provideCheckAppVersionApi(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RemoteModule_ProvideCheckAppVersionApiFactory create(RemoteModule module) {
    return new RemoteModule_ProvideCheckAppVersionApiFactory(module);
  }

  /**
   * Proxies {@link RemoteModule#provideCheckAppVersionApi()}.
   */
  public static CheckAppVersionApi provideCheckAppVersionApi(RemoteModule instance) {
    return Preconditions.checkNotNull(
        instance.provideCheckAppVersionApi(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
