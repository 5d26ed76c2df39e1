/*
 * Lets Dagger inject GuideActivity and the screens it hosts. A subcomponent tied to GuideActivity
 * gathers the guide, category list, search, settings, connected apps and downloads provider
 * modules, plus the presenter and view modules. The @Binds method puts that subcomponent's factory
 * into the Android injector map under GuideActivity's class. When the activity asks for injection,
 * the injector found there builds its graph.
 */
package com.selsatia.golive.di.module;

import com.selsatia.golive.ui.activity.GuideActivity;
import com.selsatia.golive.ui.dialog.connectedapps.ConnectedAppsDialogProvider;
import com.selsatia.golive.ui.fragment.live.PhoneGuideFragmentProvider;
import com.selsatia.golive.ui.fragment.live.TabletGuideFragmentProvider;
import com.selsatia.golive.ui.fragment.search.SearchFragmentProvider;
import com.selsatia.golive.ui.fragment.settings.SettingsFragmentProvider;
import com.selsatia.golive.ui.fragment.tvguide.TvGuideFragmentProvider;
import com.selsatia.golive.ui.fragment.vod.categorylist.MovieCategoryListFragmentProvider;
import com.selsatia.golive.ui.fragment.vod.categorylist.TvSeriesCategoryListFragmentProvider;
import com.selsatia.golive.ui.fragment.vod.downloads.DownloadsFragmentProvider;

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
                ActivityModule_ContributeGuideActivity.GuideActivitySubcomponent.class,
        }
)
public abstract class ActivityModule_ContributeGuideActivity {
    // The private constructor stops instances and subclasses; Dagger only reads the abstract
    // declarations.
    private ActivityModule_ContributeGuideActivity() {}

    // There is no body: Dagger supplies the subcomponent factory as the map value. The key is
    // GuideActivity's exact class, so a subclass finds no entry.
    @Binds
    @IntoMap
    @ClassKey(GuideActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(GuideActivitySubcomponent.Factory builder);

    // These modules' bindings are visible only inside this child graph, on top of the parent's
    // bindings.
    @Subcomponent(modules = {
            TvGuideFragmentProvider.class,
            MovieCategoryListFragmentProvider.class,
            TvSeriesCategoryListFragmentProvider.class,
            PresenterProvideModule.class,
            ViewModule.class,
            SearchFragmentProvider.class,
            PhoneGuideFragmentProvider.class,
            TabletGuideFragmentProvider.class,
            SettingsFragmentProvider.class,
            ConnectedAppsDialogProvider.class,
            DownloadsFragmentProvider.class
    })
    public interface GuideActivitySubcomponent extends AndroidInjector<GuideActivity> {
        // Dagger implements this factory. Its create call takes the activity instance and returns
        // the subcomponent that injects it.
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<GuideActivity> {}
    }
}
