/*
 * Fills a SearchFragment's injected fields from Providers. injectMembers first hands the fragment
 * a DispatchingAndroidInjector through the DaggerFragment helper, then assigns its presenter,
 * reading each value from its Provider at the moment of injection.
 */
package com.selsatia.golive.ui.fragment.search;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class SearchFragment_MembersInjector implements MembersInjector<SearchFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<SearchContract.Presenter> presenterProvider;

  public SearchFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<SearchContract.Presenter> presenterProvider) {

    this.androidInjectorProvider = androidInjectorProvider;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SearchFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<SearchContract.Presenter> presenterProvider) {
    return new SearchFragment_MembersInjector(androidInjectorProvider, presenterProvider);
  }

  @Override
  public void injectMembers(SearchFragment instance) {
    // Provider.get() is called on every injection, so this class holds no instances of its own
    // between calls.
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    injectPresenter(instance, presenterProvider.get());
  }

  /**
   * Writes the field directly, so SearchFragment.presenter has to stay visible within this
   * package.
   */
  public static void injectPresenter(SearchFragment instance, SearchContract.Presenter presenter) {
    instance.presenter = presenter;
  }
}
