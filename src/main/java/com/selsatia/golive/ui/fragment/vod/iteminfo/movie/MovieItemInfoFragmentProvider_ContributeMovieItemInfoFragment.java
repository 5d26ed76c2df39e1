/*
 * Registers a Dagger subcomponent that injects MovieItemInfoFragment, with PresenterBindModule and
 * ViewModule supplying its bindings. Its factory is bound into a map keyed by the fragment class,
 * where a dispatching Android injector looks it up when the fragment asks to be injected.
 */
package com.selsatia.golive.ui.fragment.vod.iteminfo.movie;

import com.selsatia.golive.di.module.PresenterBindModule;
import com.selsatia.golive.di.module.ViewModule;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = MovieItemInfoFragmentProvider_ContributeMovieItemInfoFragment.MovieItemInfoFragmentSubcomponent.class)
public abstract class MovieItemInfoFragmentProvider_ContributeMovieItemInfoFragment {

  @Subcomponent(
      modules = {
        PresenterBindModule.class,
        ViewModule.class
      }
  )
  public interface MovieItemInfoFragmentSubcomponent extends AndroidInjector<MovieItemInfoFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<MovieItemInfoFragment> {}
  }

  /**
   * The private constructor blocks instantiation, because this abstract module only declares
   * bindings.
   */
  private MovieItemInfoFragmentProvider_ContributeMovieItemInfoFragment() {}

  /**
   * The ClassKey must be the exact fragment class, or the dispatching injector finds no factory
   * for it at injection time.
   */
  @Binds
  @IntoMap
  @ClassKey(MovieItemInfoFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(MovieItemInfoFragmentSubcomponent.Factory builder);
}
