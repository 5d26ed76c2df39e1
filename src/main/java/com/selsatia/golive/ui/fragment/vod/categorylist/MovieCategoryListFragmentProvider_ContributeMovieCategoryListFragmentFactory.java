/*
 * Tells Dagger how to inject MovieCategoryListFragment: the subcomponent factory is bound into the
 * injector map under the fragment class. When the fragment, a DaggerFragment, asks for injection,
 * the dispatching injector finds this factory and builds a subcomponent that installs ViewModule
 * and PresenterProvideModule.
 */
package com.selsatia.golive.ui.fragment.vod.categorylist;

import com.selsatia.golive.di.module.PresenterProvideModule;
import com.selsatia.golive.di.module.ViewModule;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * <p> Module that binds the injector factory for {@link MovieCategoryListFragment} </p>
 */
@Module(subcomponents = MovieCategoryListFragmentProvider_ContributeMovieCategoryListFragmentFactory.MovieCategoryListFragmentSubcomponent.class)
public abstract class MovieCategoryListFragmentProvider_ContributeMovieCategoryListFragmentFactory {
    /**
     * The class holds only abstract bindings, so the private constructor keeps it from being
     * instantiated.
     */
    private MovieCategoryListFragmentProvider_ContributeMovieCategoryListFragmentFactory() {}

    @Binds
    @IntoMap
    @ClassKey(MovieCategoryListFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(MovieCategoryListFragmentSubcomponent.Factory builder);

    @Subcomponent(
            modules = {
                    ViewModule.class,
                    PresenterProvideModule.class
            })
    public interface MovieCategoryListFragmentSubcomponent extends AndroidInjector<MovieCategoryListFragment> {
        // The factory takes the fragment instance and returns the subcomponent that injects it.
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<MovieCategoryListFragment> {}
    }
}
