/*
 * Maps each screen class (activities, fragments and one dialog) to the contract View interface
 * that its presenter depends on, so Dagger can hand the screen to the presenter as that interface.
 * Each @Binds method is abstract and only declares the mapping: Dagger supplies whatever instance
 * it already has for the concrete screen type. Where one contract View type has several
 * implementations, an @Named qualifier keeps the binding keys distinct. Any injection point for
 * that type must carry the same name.
 */
package com.selsatia.golive.di.module

import com.selsatia.golive.ui.activity.NotificationProgressBarActivity
import com.selsatia.golive.ui.activity.login.LoginActivity
import com.selsatia.golive.ui.activity.startplay.StartPlayContract
import com.selsatia.golive.ui.dialog.connectedapps.ConnectedAppsContract
import com.selsatia.golive.ui.dialog.connectedapps.ConnectedAppsDialog
import com.selsatia.golive.ui.fragment.login.CredentialLoginFragment
import com.selsatia.golive.ui.fragment.login.DeviceLimitFragment
import com.selsatia.golive.ui.fragment.login.IspLoginFragment
import com.selsatia.golive.ui.fragment.login.LoginContract
import com.selsatia.golive.ui.fragment.login.LoginOptionsFragment
import com.selsatia.golive.ui.fragment.login.OtpLoginFragment
import com.selsatia.golive.ui.fragment.login.VoucherLoginFragment
import com.selsatia.golive.ui.fragment.search.SearchContract
import com.selsatia.golive.ui.fragment.search.SearchFragment
import com.selsatia.golive.ui.fragment.settings.SettingsContract
import com.selsatia.golive.ui.fragment.settings.SettingsFragment
import com.selsatia.golive.ui.fragment.settings.changelanguage.ChangeLanguageContract
import com.selsatia.golive.ui.fragment.settings.changelanguage.ChangeLanguageFragment
import com.selsatia.golive.ui.fragment.settings.changepassword.ChangePasswordContract
import com.selsatia.golive.ui.fragment.settings.changepassword.ChangePasswordFragment
import com.selsatia.golive.ui.fragment.settings.d2g.D2gSettingsContract
import com.selsatia.golive.ui.fragment.settings.d2g.D2gSettingsFragment
import com.selsatia.golive.ui.fragment.settings.general.GeneralSettingsContract
import com.selsatia.golive.ui.fragment.settings.general.GeneralSettingsFragment
import com.selsatia.golive.ui.fragment.tvguide.TvGuideContract
import com.selsatia.golive.ui.fragment.tvguide.TvGuideFragment
import com.selsatia.golive.ui.fragment.vod.categorylist.MovieCategoryListFragment
import com.selsatia.golive.ui.fragment.vod.categorylist.TvSeriesCategoryListFragment
import com.selsatia.golive.ui.fragment.vod.categorylist.VodCategoryListContract
import com.selsatia.golive.ui.fragment.vod.categoryvods.CategoryMoviesFragment
import com.selsatia.golive.ui.fragment.vod.categoryvods.CategoryTvSeriesFragment
import com.selsatia.golive.ui.fragment.vod.categoryvods.CategoryVodsContract
import com.selsatia.golive.ui.fragment.vod.downloads.DownloadsContract
import com.selsatia.golive.ui.fragment.vod.downloads.DownloadsFragment
import com.selsatia.golive.ui.fragment.vod.downloads.episodes.DownloadedEpisodesContract
import com.selsatia.golive.ui.fragment.vod.downloads.episodes.DownloadedEpisodesFragment
import com.selsatia.golive.ui.fragment.vod.iteminfo.movie.MovieItemInfoContract
import com.selsatia.golive.ui.fragment.vod.iteminfo.movie.MovieItemInfoFragment
import com.selsatia.golive.ui.fragment.vod.iteminfo.series.TvSeriesContract
import com.selsatia.golive.ui.fragment.vod.iteminfo.series.TvSeriesFragment

import dagger.Binds
import dagger.Module

import javax.inject.Named

@Module
interface ViewModule {

    /**
     * StartPlayContract.View has two implementations, this one and NotificationProgressBarActivity
     * below, so each is keyed by a name equal to its class name.
     */
    @Binds
    @Named("LoginActivity") fun bindStartPlayViewLoginView(view: LoginActivity): StartPlayContract.View

    @Binds
    fun bindConnectedAppsDialogView(view: ConnectedAppsDialog): ConnectedAppsContract.View

    /**
     * Six LoginContract.View bindings are named, counting LoginOptionsFragment further down, and
     * each name equals its class name. A presenter asking for LoginContract.View without a name
     * therefore gets no binding from this module.
     */
    @Binds
    @Named("OtpLoginFragment") fun bindOtpLoginFragmentView(view: OtpLoginFragment): LoginContract.View

    @Binds
    @Named("IspLoginFragment") fun bindIspLoginFragmentView(view: IspLoginFragment): LoginContract.View

    @Binds
    @Named("VoucherLoginFragment") fun bindVoucherLoginFragmentView(view: VoucherLoginFragment): LoginContract.View

    @Binds
    @Named("CredentialLoginFragment") fun bindCredentialLoginFragmentView(view: CredentialLoginFragment): LoginContract.View

    @Binds
    @Named("DeviceLimitFragment") fun bindDeviceLimitFragmentView(view: DeviceLimitFragment): LoginContract.View

    /**
     * Contracts from here on with a single implementation in this module are bound without a
     * qualifier. Adding a second implementation of one would require naming both.
     */
    @Binds
    fun bindSearchView(view: SearchFragment): SearchContract.View

    @Binds
    fun bindSettingsView(view: SettingsFragment): SettingsContract.View

    @Binds
    fun bindChangePasswordView(view: ChangePasswordFragment): ChangePasswordContract.View

    @Binds
    fun bindGeneralSettingsView(fragment: GeneralSettingsFragment): GeneralSettingsContract.View

    @Binds
    fun bindD2gSettingsView(view: D2gSettingsFragment): D2gSettingsContract.View

    @Binds
    fun bindChangeLanguageView(view: ChangeLanguageFragment): ChangeLanguageContract.View

    /**
     * Named counterpart of the LoginActivity binding above. The string must match the qualifier at
     * the injection site exactly.
     */
    @Binds
    @Named("NotificationProgressBarActivity") fun bindStartPlayViewNotificationProgressBarView(view: NotificationProgressBarActivity): StartPlayContract.View

    @Binds
    fun bindTvGuideView(view: TvGuideFragment): TvGuideContract.View

    @Binds
    fun bindDownloadsView(view: DownloadsFragment): DownloadsContract.View

    @Binds
    fun bindDownloadedEpisodesView(view: DownloadedEpisodesFragment): DownloadedEpisodesContract.View

    @Binds
    fun bindMovieItemInfoView(view: MovieItemInfoFragment): MovieItemInfoContract.View

    @Binds
    @Named("LoginOptionsFragment") fun bindLoginOptionsFragmentView(fragment: LoginOptionsFragment): LoginContract.View

    /**
     * The names Movie and TvSeries repeat across two different View types. This is allowed because
     * a binding key is the type together with its qualifier, so the Movie entry here does not
     * clash with the one for CategoryVodsContract.View.
     */
    @Binds
    @Named("Movie") fun bindMovieCategoryListFragment(fragment: MovieCategoryListFragment): VodCategoryListContract.View

    @Binds
    @Named("TvSeries") fun bindTvSeriesCategoryListFragment(fragment: TvSeriesCategoryListFragment): VodCategoryListContract.View

    @Binds
    @Named("Movie") fun bindCategoryMoviesFragment(fragment: CategoryMoviesFragment): CategoryVodsContract.View

    @Binds
    @Named("TvSeries") fun bindCategoryTvSeriesFragment(fragment: CategoryTvSeriesFragment): CategoryVodsContract.View

    @Binds
    fun bindTvSeriesItemInfoView(view: TvSeriesFragment): TvSeriesContract.View
}
