/*
 * Sets up Dagger injection for SelsatiaFragmentActivity and the screens it hosts. A subcomponent
 * bound to that activity gathers the provider modules for movie and series categories, item info,
 * search, several settings screens and downloads. Its factory goes into the Android injector map,
 * so the activity can be injected at runtime. Unlike the guide and login subcomponents, this one
 * lists neither the view module nor the presenter module. Any such dependency its screens need
 * must come from the parent graph.
 */
package com.selsatia.golive.di.module;

import com.selsatia.golive.ui.activity.SelsatiaFragmentActivity;
import com.selsatia.golive.ui.fragment.search.SearchFragmentProvider;
import com.selsatia.golive.ui.fragment.settings.changelanguage.ChangeLanguageFragmentProvider;
import com.selsatia.golive.ui.fragment.settings.changepassword.ChangePasswordFragmentProvider;
import com.selsatia.golive.ui.fragment.settings.d2g.D2gSettingsFragmentProvider;
import com.selsatia.golive.ui.fragment.settings.general.GeneralSettingsFragmentProvider;
import com.selsatia.golive.ui.fragment.vod.categoryvods.CategoryMoviesFragmentProvider;
import com.selsatia.golive.ui.fragment.vod.categoryvods.CategoryTvSeriesFragmentProvider;
import com.selsatia.golive.ui.fragment.vod.downloads.DownloadsFragmentProvider;
import com.selsatia.golive.ui.fragment.vod.downloads.episodes.DownloadedEpisodesFragmentProvider;
import com.selsatia.golive.ui.fragment.vod.iteminfo.movie.MovieItemInfoFragmentProvider;
import com.selsatia.golive.ui.fragment.vod.iteminfo.series.TvSeriesFragmentProvider;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * This is a dagger.Module.
 */
@Module(
        subcomponents = {
                ActivityModule_ContributeSelsatiaFragmentActivity.SelsatiaFragmentActivitySubcomponent.class,
        }
)
public abstract class ActivityModule_ContributeSelsatiaFragmentActivity {
    // The private constructor means the module is never created; Dagger uses only its
    // declarations.
    private ActivityModule_ContributeSelsatiaFragmentActivity() {}

    // Puts this subcomponent's factory into the injector map under SelsatiaFragmentActivity's exact
    // class. A second entry with the same key would break the graph, and a subclass gets no entry
    // from it.
    @Binds
    @IntoMap
    @ClassKey(SelsatiaFragmentActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(SelsatiaFragmentActivitySubcomponent.Factory builder);

    // Each provider module adds its bindings to this child graph only. SearchFragmentProvider and
    // DownloadsFragmentProvider also appear in the guide subcomponent. That is allowed because
    // sibling subcomponents keep separate graphs.
    @Subcomponent(modules = {
            CategoryMoviesFragmentProvider.class,
            CategoryTvSeriesFragmentProvider.class,
            MovieItemInfoFragmentProvider.class,
            TvSeriesFragmentProvider.class,
            SearchFragmentProvider.class,
            GeneralSettingsFragmentProvider.class,
            ChangePasswordFragmentProvider.class,
            D2gSettingsFragmentProvider.class,
            ChangeLanguageFragmentProvider.class,
            DownloadsFragmentProvider.class,
            DownloadedEpisodesFragmentProvider.class
    })
    public interface SelsatiaFragmentActivitySubcomponent extends AndroidInjector<SelsatiaFragmentActivity> {
        // Dagger implements this factory. create binds the given activity and returns the
        // subcomponent whose inject call performs member injection on it.
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<SelsatiaFragmentActivity> {}
    }
}
