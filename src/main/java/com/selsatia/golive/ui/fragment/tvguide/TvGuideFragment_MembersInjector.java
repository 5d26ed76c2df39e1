/*
 * Performs field injection for TvGuideFragment. injectMembers first gives the DaggerFragment base
 * class its dispatching injector, then sets the presenter. Each value is fetched from its Provider
 * at the moment of injection, not when the injector is built. The static injectPresenter helper
 * writes the fragment's package-visible field directly, which is why the injector lives in the
 * same package.
 */
package com.selsatia.golive.ui.fragment.tvguide;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class TvGuideFragment_MembersInjector implements MembersInjector<TvGuideFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<TvGuideContract.Presenter> presenterProvider;

  public TvGuideFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<TvGuideContract.Presenter> presenterProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<TvGuideFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<TvGuideContract.Presenter> presenterProvider) {
    return new TvGuideFragment_MembersInjector(androidInjectorProvider, presenterProvider);
  }

  @Override
  public void injectMembers(TvGuideFragment instance) {
    // The base-class injector is set before the presenter, both during the single injectMembers
    // call.
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(
      TvGuideFragment instance, TvGuideContract.Presenter presenter) {
    // This direct field write fails to compile if presenter becomes private or the fragment moves
    // to another package.
    instance.presenter = presenter;
  }
}
