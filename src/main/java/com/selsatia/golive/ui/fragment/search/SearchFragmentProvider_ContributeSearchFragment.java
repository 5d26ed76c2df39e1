/*
 * Dagger module that declares a subcomponent for injecting SearchFragment, built from
 * PresenterBindModule and ViewModule. The subcomponent's factory is added to the AndroidInjector
 * factory map under SearchFragment.class. DaggerFragment's injection looks it up there.
 */
package com.selsatia.golive.ui.fragment.search;

import com.selsatia.golive.di.module.PresenterBindModule;
import com.selsatia.golive.di.module.ViewModule;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = SearchFragmentProvider_ContributeSearchFragment.SearchFragmentSubcomponent.class)
public abstract class SearchFragmentProvider_ContributeSearchFragment {

    private SearchFragmentProvider_ContributeSearchFragment() { }

    /**
     * Makes the subcomponent factory the map entry for SearchFragment.class.
     */
    @Binds
    @IntoMap
    @ClassKey(SearchFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(SearchFragmentSubcomponent.Factory builder);

    @Subcomponent(modules = {PresenterBindModule.class, ViewModule.class})
    public interface SearchFragmentSubcomponent extends AndroidInjector<SearchFragment> {

        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<SearchFragment> { }
    }
}
