/*
 * Builds screen presenters by hand where one presenter class serves several screens or needs an
 * explicit argument list. @Named qualifiers pair each presenter with the view and use case of the
 * same name: the Movie and TvSeries variants both create VodCategoryListPresenter or
 * CategoryVodsPresenter, and six login screens each get their own LoginPresenter over a shared
 * GetTokenService. None of the methods is scoped, so every injection point gets a new presenter
 * built from dependencies resolved in the requesting subcomponent.
 */
package com.selsatia.golive.di.module

import android.content.Context
import com.selsatia.golive.domain.service.ChannelService
import com.selsatia.golive.domain.service.GetTokenService
import com.selsatia.golive.domain.usecase.DownloadCategoryVodsUseCase
import com.selsatia.golive.domain.usecase.DownloadVodCategoriesUseCase
import com.selsatia.golive.domain.usecase.GetChannelEpgUseCase
import com.selsatia.golive.domain.usecase.GetEpgEventUseCase
import com.selsatia.golive.domain.usecase.GetTvSeriesEpisodesUseCase
import com.selsatia.golive.domain.usecase.GetTvSeriesInfoUseCase
import com.selsatia.golive.domain.usecase.IsAuthorizedUseCase
import com.selsatia.golive.domain.usecase.LoadDownloadedEpisodesUseCase
import com.selsatia.golive.domain.usecase.LoadDownloadsUseCase
import com.selsatia.golive.domain.usecase.UpdateOfflineLicenseUseCase
import com.selsatia.golive.player.d2g.D2gFactory
import com.selsatia.golive.ui.activity.startplay.StartPlayContract
import com.selsatia.golive.ui.activity.startplay.StartPlayPresenter
import com.selsatia.golive.ui.fragment.login.LoginContract
import com.selsatia.golive.ui.fragment.login.LoginPresenter
import com.selsatia.golive.ui.fragment.vod.categorylist.VodCategoryListContract
import com.selsatia.golive.ui.fragment.vod.categorylist.VodCategoryListPresenter
import com.selsatia.golive.ui.fragment.vod.categoryvods.CategoryVodsContract
import com.selsatia.golive.ui.fragment.vod.categoryvods.CategoryVodsPresenter
import com.selsatia.golive.ui.fragment.vod.downloads.DownloadsContract
import com.selsatia.golive.ui.fragment.vod.downloads.DownloadsPresenter
import com.selsatia.golive.ui.fragment.vod.downloads.episodes.DownloadedEpisodesContract
import com.selsatia.golive.ui.fragment.vod.downloads.episodes.DownloadedEpisodesPresenter
import com.selsatia.golive.ui.fragment.vod.iteminfo.series.TvSeriesContract
import com.selsatia.golive.ui.fragment.vod.iteminfo.series.TvSeriesPresenter
import dagger.Module
import dagger.Provides
import javax.inject.Named

@Module
class PresenterProvideModule {

    /**
     * The name sits on both the result and the view parameter, so this presenter can be built only
     * where a StartPlayContract.View named "LoginActivity" is bound; an unnamed request for
     * StartPlayContract.Presenter does not match this method.
     */
    @Provides
    @Named("LoginActivity")
    fun provideStartPlayerLoginActivityPresenter(
            @Named("LoginActivity") view: StartPlayContract.View,
            getChannelEpgUseCase: GetChannelEpgUseCase,
            getEpgEventUseCase: GetEpgEventUseCase,
            channelService: ChannelService
    ): StartPlayContract.Presenter =
            StartPlayPresenter(view, getChannelEpgUseCase, getEpgEventUseCase, channelService)

    /**
     * Same construction as the LoginActivity variant; only the qualifier differs, which picks the
     * NotificationProgressBarActivity view so each activity's presenter reports to its own screen.
     */
    @Provides
    @Named("NotificationProgressBarActivity")
    fun provideStartPlayerNotificationProgressBarActivityPresenter(
            @Named("NotificationProgressBarActivity") view: StartPlayContract.View,
            getChannelEpgUseCase: GetChannelEpgUseCase,
            getEpgEventUseCase: GetEpgEventUseCase,
            channelService: ChannelService
    ): StartPlayContract.Presenter =
            StartPlayPresenter(view, getChannelEpgUseCase, getEpgEventUseCase, channelService)

    @Provides
    @Named("Movie")
    fun provideMovieCategoryListPresenter(
            @Named("Movie") view: VodCategoryListContract.View,
            @Named("Movie") useCase: DownloadVodCategoriesUseCase
    ): VodCategoryListPresenter = VodCategoryListPresenter(view, useCase)

    @Provides
    @Named("TvSeries")
    fun provideTvSeriesCategoryListPresenter(
            @Named("TvSeries") view: VodCategoryListContract.View,
            @Named("TvSeries") useCase: DownloadVodCategoriesUseCase
    ): VodCategoryListPresenter = VodCategoryListPresenter(view, useCase)

    /**
     * Mirrors the category-list pair for the items inside one category; a Movie view can never
     * meet a TvSeries use case, because both parameters carry the method's own name.
     */
    @Provides
    @Named("Movie")
    fun provideCategoryMoviesPresenter(
            @Named("Movie") view: CategoryVodsContract.View,
            @Named("Movie") useCase: DownloadCategoryVodsUseCase
    ): CategoryVodsPresenter = CategoryVodsPresenter(view, useCase)

    @Provides
    @Named("TvSeries")
    fun provideCategoryTvSeriesPresenter(
            @Named("TvSeries") view: CategoryVodsContract.View,
            @Named("TvSeries") useCase: DownloadCategoryVodsUseCase
    ): CategoryVodsPresenter = CategoryVodsPresenter(view, useCase)

    /**
     * Unqualified, so exactly one TvSeriesContract.View binding must be available wherever this
     * presenter is injected; the seven values are passed positionally, so their order must follow
     * TvSeriesPresenter's constructor.
     */
    @Provides
    fun provideTvSeriesItemInfoPresenter(
            view: TvSeriesContract.View,
            context: Context,
            getTvSeriesInfoUseCase: GetTvSeriesInfoUseCase,
            getTvSeriesEpisodesUseCase: GetTvSeriesEpisodesUseCase,
            updateOfflineLicenseUseCase: UpdateOfflineLicenseUseCase,
            d2gFactory: D2gFactory,
            isAuthorizedUseCase: IsAuthorizedUseCase
    ): TvSeriesPresenter = TvSeriesPresenter(view, context, getTvSeriesInfoUseCase, getTvSeriesEpisodesUseCase, updateOfflineLicenseUseCase, d2gFactory, isAuthorizedUseCase)

    /**
     * Returns the concrete DownloadsPresenter rather than a contract interface, so injection sites
     * must ask for that class type.
     */
    @Provides
    fun provideDownloadsPresenter(
            view: DownloadsContract.View,
            loadDownloadsUseCase: LoadDownloadsUseCase
    ): DownloadsPresenter = DownloadsPresenter(
            view,
            loadDownloadsUseCase
    )

    /**
     * Shares the series info, episodes, offline-license, D2gFactory and authorization dependencies
     * with the series item presenter, adding LoadDownloadedEpisodesUseCase as its first use case.
     */
    @Provides
    fun provideDownloadedEpisodesPresenter(
            view: DownloadedEpisodesContract.View,
            loadDownloadedEpisodesUseCase: LoadDownloadedEpisodesUseCase,
            getTvSeriesInfoUseCase: GetTvSeriesInfoUseCase,
            getTvSeriesEpisodesUseCase: GetTvSeriesEpisodesUseCase,
            updateOfflineLicenseUseCase: UpdateOfflineLicenseUseCase,
            d2gFactory: D2gFactory,
            isAuthUseCase: IsAuthorizedUseCase
    ): DownloadedEpisodesPresenter = DownloadedEpisodesPresenter(
            view,
            loadDownloadedEpisodesUseCase,
            getTvSeriesInfoUseCase,
            getTvSeriesEpisodesUseCase,
            updateOfflineLicenseUseCase,
            d2gFactory,
            isAuthUseCase
    )

    /**
     * The six login methods differ only in their qualifier; each LoginContract.Presenter is tied
     * to the view of the same name, so a fragment must request the presenter under its own name or
     * Dagger finds no match.
     */
    @Provides
    @Named("CredentialLoginFragment")
    fun provideCredentialLoginFragmentPresenter(
            @Named("CredentialLoginFragment") view: LoginContract.View,
            getTokenService: GetTokenService
    ): LoginContract.Presenter =
            LoginPresenter(view, getTokenService)

    @Provides
    @Named("DeviceLimitFragment")
    fun provideDeviceLimitFragmentPresenter(
            @Named("DeviceLimitFragment") view: LoginContract.View,
            getTokenService: GetTokenService
    ): LoginContract.Presenter =
            LoginPresenter(view, getTokenService)

    /**
     * Like the others, builds a fresh LoginPresenter each time it is injected, so two injection
     * sites never share login state through this binding.
     */
    @Provides
    @Named("IspLoginFragment")
    fun provideIspLoginFragmentPresenter(
            @Named("IspLoginFragment") view: LoginContract.View,
            getTokenService: GetTokenService
    ): LoginContract.Presenter =
            LoginPresenter(view, getTokenService)

    @Provides
    @Named("LoginOptionsFragment")
    fun provideLoginOptionsFragmentPresenter(
            @Named("LoginOptionsFragment") view: LoginContract.View,
            getTokenService: GetTokenService
    ): LoginContract.Presenter =
            LoginPresenter(view, getTokenService)

    @Provides
    @Named("OtpLoginFragment")
    fun provideOtpLoginFragmentPresenter(
            @Named("OtpLoginFragment") view: LoginContract.View,
            getTokenService: GetTokenService
    ): LoginContract.Presenter =
            LoginPresenter(view, getTokenService)

    /**
     * Last login variant; another login screen needs both a view bound under a new name and a
     * matching method here.
     */
    @Provides
    @Named("VoucherLoginFragment")
    fun provideVoucherLoginFragmentPresenter(
            @Named("VoucherLoginFragment") view: LoginContract.View,
            getTokenService: GetTokenService
    ): LoginContract.Presenter =
            LoginPresenter(view, getTokenService)
}
