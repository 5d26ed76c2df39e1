/*
 * Registers per-activity Dagger subcomponents through dagger.android: each abstract method marked
 * @ContributesAndroidInjector makes Dagger generate a subcomponent for the returned activity type,
 * installed with the modules listed in its annotation. When an activity injects itself it uses the
 * injector from that subcomponent, so fragment, presenter and view bindings listed for one
 * activity belong only to that activity's graph. Two activities can list the same provider (search
 * and downloads appear under both the fragment activity and the guide), and each then holds its
 * own copy of those bindings.
 */
package com.selsatia.golive.di.module

import com.selsatia.golive.ui.activity.SelsatiaFragmentActivity
import com.selsatia.golive.ui.activity.GuideActivity
import com.selsatia.golive.ui.activity.NotificationProgressBarActivity
import com.selsatia.golive.ui.activity.VideoPlayerActivity
import com.selsatia.golive.ui.activity.VodCatchupPlayerActivity
import com.selsatia.golive.ui.activity.login.LoginActivity
import com.selsatia.golive.ui.dialog.connectedapps.ConnectedAppsDialogProvider
import com.selsatia.golive.ui.fragment.live.PhoneGuideFragmentProvider
import com.selsatia.golive.ui.fragment.live.TabletGuideFragmentProvider
import com.selsatia.golive.ui.fragment.login.LoginFragmentsProvider
import com.selsatia.golive.ui.fragment.search.SearchFragmentProvider
import com.selsatia.golive.ui.fragment.settings.SettingsFragmentProvider
import com.selsatia.golive.ui.fragment.settings.changelanguage.ChangeLanguageFragmentProvider
import com.selsatia.golive.ui.fragment.settings.changepassword.ChangePasswordFragmentProvider
import com.selsatia.golive.ui.fragment.settings.d2g.D2gSettingsFragmentProvider
import com.selsatia.golive.ui.fragment.settings.general.GeneralSettingsFragmentProvider
import com.selsatia.golive.ui.fragment.tvguide.TvGuideFragmentProvider
import com.selsatia.golive.ui.fragment.vod.categorylist.MovieCategoryListFragmentProvider
import com.selsatia.golive.ui.fragment.vod.categorylist.TvSeriesCategoryListFragmentProvider
import com.selsatia.golive.ui.fragment.vod.categoryvods.CategoryMoviesFragmentProvider
import com.selsatia.golive.ui.fragment.vod.categoryvods.CategoryTvSeriesFragmentProvider
import com.selsatia.golive.ui.fragment.vod.downloads.DownloadsFragmentProvider
import com.selsatia.golive.ui.fragment.vod.downloads.episodes.DownloadedEpisodesFragmentProvider
import com.selsatia.golive.ui.fragment.vod.iteminfo.movie.MovieItemInfoFragmentProvider
import com.selsatia.golive.ui.fragment.vod.iteminfo.series.TvSeriesFragmentProvider
import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
internal abstract class ActivityModule {

    /**
     * Fragment providers listed here add their bindings to this activity's subcomponent only, so
     * settings, item-info and category screens are injected from the SelsatiaFragmentActivity
     * graph.
     */
    @ContributesAndroidInjector(
            modules = [
                CategoryMoviesFragmentProvider::class,
                CategoryTvSeriesFragmentProvider::class,
                MovieItemInfoFragmentProvider::class,
                TvSeriesFragmentProvider::class,
                SearchFragmentProvider::class,
                GeneralSettingsFragmentProvider::class,
                ChangePasswordFragmentProvider::class,
                D2gSettingsFragmentProvider::class,
                ChangeLanguageFragmentProvider::class,
                DownloadsFragmentProvider::class,
                DownloadedEpisodesFragmentProvider::class
            ]
    )
    abstract fun contributeSelsatiaFragmentActivity(): SelsatiaFragmentActivity

    /**
     * The guide graph mixes fragment providers with PresenterProvideModule and ViewModule, so
     * presenters built there take their views from bindings in this same subcomponent rather than
     * from the parent graph.
     */
    @ContributesAndroidInjector(
            modules = [
                TvGuideFragmentProvider::class,
                MovieCategoryListFragmentProvider::class,
                TvSeriesCategoryListFragmentProvider::class,
                PresenterProvideModule::class,
                ViewModule::class,
                SearchFragmentProvider::class,
                PhoneGuideFragmentProvider::class,
                TabletGuideFragmentProvider::class,
                SettingsFragmentProvider::class,
                ConnectedAppsDialogProvider::class,
                DownloadsFragmentProvider::class
            ]
    )
    abstract fun contributeGuideActivity(): GuideActivity

    /**
     * Login reuses the presenter and view modules but adds only the login fragment providers,
     * keeping the guide and VOD fragment bindings out of this graph.
     */
    @ContributesAndroidInjector(
            modules = [
                LoginFragmentsProvider::class,
                ViewModule::class,
                PresenterProvideModule::class
            ]
    )
    abstract fun contributeLoginActivity(): LoginActivity

    /**
     * No fragment providers: this subcomponent carries only presenter and view bindings for the
     * activity itself.
     */
    @ContributesAndroidInjector(
            modules = [
                ViewModule::class,
                PresenterProvideModule::class
            ]
    )
    abstract fun contributeNotificationProgressBarActivity(): NotificationProgressBarActivity

    /**
     * Bare annotation with no modules, so the player activity can only receive bindings already
     * present in the enclosing graph.
     */
    @ContributesAndroidInjector
    abstract fun contributeVideoPlayerActivity(): VideoPlayerActivity

    /**
     * Likewise gets an empty subcomponent; anything it injects must come from the parent graph.
     */
    @ContributesAndroidInjector
    abstract fun contributeVodCatchupPlayerActivity(): VodCatchupPlayerActivity
}
