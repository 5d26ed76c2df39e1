/*
 * Fills an App's injected fields from two providers. injectMembers first sets DaggerApplication's
 * android injector and then d2gFactory, and it calls get() on each provider every time it runs.
 * The static injectD2gFactory sets that one field on its own.
 */
package com.selsatia.golive;

import com.selsatia.golive.player.d2g.D2gFactory;

import dagger.MembersInjector;
import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class App_MembersInjector implements MembersInjector<App> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<D2gFactory> d2gFactoryProvider;

  public App_MembersInjector(Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<D2gFactory> d2gFactoryProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.d2gFactoryProvider = d2gFactoryProvider;
  }

  public static MembersInjector<App> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<D2gFactory> d2gFactoryProvider) {
    return new App_MembersInjector(androidInjectorProvider, d2gFactoryProvider);
  }

  @Override
  public void injectMembers(App instance) {
    DaggerApplication_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    injectD2gFactory(instance, d2gFactoryProvider.get());
  }

  public static void injectD2gFactory(App instance, D2gFactory d2gFactory) {
    // Writes the field directly, so App.d2gFactory has to stay non-private and reachable from this
    // package.
    instance.d2gFactory = d2gFactory;
  }
}
