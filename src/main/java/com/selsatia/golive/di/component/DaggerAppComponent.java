/*
 * Builds the app's object graph for dependency injection and hands it to the App, its activities,
 * their fragments, one dialog and three broadcast receivers. Factory.create makes the component
 * from fresh modules and the App. The constructor runs initialize, which wires one memoized
 * provider for each shared object (APIs, database helpers, caches, settings, repositories,
 * D2gFactory), so every consumer of one component sees the same instance. Use cases, services and
 * presenters are built anew on each request by small private methods that pull the shared
 * repositories from those providers. inject(App) installs a dispatching injector mapping each
 * activity or receiver class to a subcomponent factory; activity subcomponents add their own
 * fragment factories to that map and fill the members of the object they receive.
 */
package com.selsatia.golive.di.component;

import android.content.Context;

import com.selsatia.golive.App;
import com.selsatia.golive.App_MembersInjector;
import com.selsatia.golive.broadcast.BootCompletedReceiver;
import com.selsatia.golive.broadcast.EpgEventReminderReceiver;
import com.selsatia.golive.broadcast.PendingPlaybackBroadcast;
import com.selsatia.golive.broadcast.PendingPlaybackBroadcast_MembersInjector;
import com.selsatia.golive.data.Cache;
import com.selsatia.golive.data.SecureStorage;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.data.ZoomThumbsCache;
import com.selsatia.golive.data.db.epg.DbEpgHelper;
import com.selsatia.golive.data.db.vod.offline.DbD2gHelper;
import com.selsatia.golive.data.db.vod.tempcache.DbSeriesHelper;
import com.selsatia.golive.data.db.vod.tempcache.DbVodHelper;
import com.selsatia.golive.data.remote.AuthApi;
import com.selsatia.golive.data.remote.MainApi;
import com.selsatia.golive.data.repository.AuthRepositoryImpl;
import com.selsatia.golive.data.repository.AuthRepositoryImpl_Factory;
import com.selsatia.golive.data.repository.CheckAppVersionRepositoryImpl;
import com.selsatia.golive.data.repository.CheckAppVersionRepositoryImpl_Factory;
import com.selsatia.golive.data.repository.DeviceRepositoryImpl;
import com.selsatia.golive.data.repository.DeviceRepositoryImpl_Factory;
import com.selsatia.golive.data.repository.EpgRepositoryImpl;
import com.selsatia.golive.data.repository.EpgRepositoryImpl_Factory;
import com.selsatia.golive.data.repository.FeatureRepositoryImpl;
import com.selsatia.golive.data.repository.FeatureRepositoryImpl_Factory;
import com.selsatia.golive.data.repository.FirebaseRepositoryImpl;
import com.selsatia.golive.data.repository.FirebaseRepositoryImpl_Factory;
import com.selsatia.golive.data.repository.MovieRepositoryImpl;
import com.selsatia.golive.data.repository.MovieRepositoryImpl_Factory;
import com.selsatia.golive.data.repository.SearchRepositoryImpl;
import com.selsatia.golive.data.repository.SearchRepositoryImpl_Factory;
import com.selsatia.golive.data.repository.SettingsRepositoryImpl;
import com.selsatia.golive.data.repository.SettingsRepositoryImpl_Factory;
import com.selsatia.golive.data.repository.ThumbRepositoryImpl;
import com.selsatia.golive.data.repository.ThumbRepositoryImpl_Factory;
import com.selsatia.golive.data.repository.TvSeriesRepositoryImpl;
import com.selsatia.golive.data.repository.TvSeriesRepositoryImpl_Factory;
import com.selsatia.golive.di.module.ActivityModule_ContributeSelsatiaFragmentActivity;
import com.selsatia.golive.di.module.ActivityModule_ContributeSelsatiaFragmentActivity.SelsatiaFragmentActivitySubcomponent;
import com.selsatia.golive.di.module.ActivityModule_ContributeGuideActivity;
import com.selsatia.golive.di.module.ActivityModule_ContributeGuideActivity.GuideActivitySubcomponent;
import com.selsatia.golive.di.module.ActivityModule_ContributeLoginActivity;
import com.selsatia.golive.di.module.ActivityModule_ContributeLoginActivity.LoginActivitySubcomponent;
import com.selsatia.golive.di.module.ActivityModule_ContributeNotificationProgressBarActivity;
import com.selsatia.golive.di.module.ActivityModule_ContributeNotificationProgressBarActivity.NotificationProgressBarActivitySubcomponent;
import com.selsatia.golive.di.module.ActivityModule_ContributeVideoPlayerActivity;
import com.selsatia.golive.di.module.ActivityModule_ContributeVideoPlayerActivity.VideoPlayerActivitySubcomponent;
import com.selsatia.golive.di.module.ActivityModule_ContributeVodCatchupPlayerActivity;
import com.selsatia.golive.di.module.ActivityModule_ContributeVodCatchupPlayerActivity.VodCatchupPlayerActivitySubcomponent;
import com.selsatia.golive.di.module.BroadcastReceiverModule_ContributeBootCompletedReceiver;
import com.selsatia.golive.di.module.BroadcastReceiverModule_ContributeBootCompletedReceiver.BootCompletedReceiverSubcomponent;
import com.selsatia.golive.di.module.BroadcastReceiverModule_ContributeEpgEventReminderReceiver;
import com.selsatia.golive.di.module.BroadcastReceiverModule_ContributeEpgEventReminderReceiver.EpgEventReminderReceiverSubcomponent;
import com.selsatia.golive.di.module.BroadcastReceiverModule_ContributePendingPlaybackBroadcast;
import com.selsatia.golive.di.module.BroadcastReceiverModule_ContributePendingPlaybackBroadcast.PendingPlaybackBroadcastSubcomponent;
import com.selsatia.golive.di.module.DataModule;
import com.selsatia.golive.di.module.DataModule_ProvideCacheFactory;
import com.selsatia.golive.di.module.DataModule_ProvideD2gFactoryFactory;
import com.selsatia.golive.di.module.DataModule_ProvideDbD2gHelperFactory;
import com.selsatia.golive.di.module.DataModule_ProvideDbEpgHelperFactory;
import com.selsatia.golive.di.module.DataModule_ProvideDbSeriesHelperFactory;
import com.selsatia.golive.di.module.DataModule_ProvideDbVodHelperFactory;
import com.selsatia.golive.di.module.DataModule_ProvideSecureStorageFactory;
import com.selsatia.golive.di.module.DataModule_ProvideSettingsFactory;
import com.selsatia.golive.di.module.DataModule_ProvideZoomThumbsCacheFactory;
import com.selsatia.golive.di.module.FirebaseModule;
import com.selsatia.golive.di.module.FirebaseModule_ProvideFirebaseAnalyticsFactory;
import com.selsatia.golive.di.module.PresenterProvideModule;
import com.selsatia.golive.di.module.PresenterProvideModule_ProvideCategoryMoviesPresenterFactory;
import com.selsatia.golive.di.module.PresenterProvideModule_ProvideCategoryTvSeriesPresenterFactory;
import com.selsatia.golive.di.module.PresenterProvideModule_ProvideCredentialLoginFragmentPresenterFactory;
import com.selsatia.golive.di.module.PresenterProvideModule_ProvideDeviceLimitFragmentPresenterFactory;
import com.selsatia.golive.di.module.PresenterProvideModule_ProvideDownloadedEpisodesPresenterFactory;
import com.selsatia.golive.di.module.PresenterProvideModule_ProvideDownloadsPresenterFactory;
import com.selsatia.golive.di.module.PresenterProvideModule_ProvideIspLoginFragmentPresenterFactory;
import com.selsatia.golive.di.module.PresenterProvideModule_ProvideLoginOptionsFragmentPresenterFactory;
import com.selsatia.golive.di.module.PresenterProvideModule_ProvideMovieCategoryListPresenterFactory;
import com.selsatia.golive.di.module.PresenterProvideModule_ProvideOtpLoginFragmentPresenterFactory;
import com.selsatia.golive.di.module.PresenterProvideModule_ProvideStartPlayerLoginActivityPresenterFactory;
import com.selsatia.golive.di.module.PresenterProvideModule_ProvideStartPlayerNotificationProgressBarActivityPresenterFactory;
import com.selsatia.golive.di.module.PresenterProvideModule_ProvideTvSeriesCategoryListPresenterFactory;
import com.selsatia.golive.di.module.PresenterProvideModule_ProvideVoucherLoginFragmentPresenterFactory;
import com.selsatia.golive.di.module.RemoteModule;
import com.selsatia.golive.di.module.RemoteModule_ProvideAuthApiFactory;
import com.selsatia.golive.di.module.RemoteModule_ProvideMainApiFactory;
import com.selsatia.golive.di.module.UseCaseProvidesModule;
import com.selsatia.golive.di.module.UseCaseProvidesModule_BindDownloadMovieCategoriesUseCaseFactory;
import com.selsatia.golive.di.module.UseCaseProvidesModule_BindDownloadMovieCategoryUseCaseFactory;
import com.selsatia.golive.di.module.UseCaseProvidesModule_BindDownloadTvSeriesCategoriesUseCaseFactory;
import com.selsatia.golive.di.module.UseCaseProvidesModule_BindDownloadTvSeriesCategoryUseCaseFactory;
import com.selsatia.golive.domain.repository.AuthRepository;
import com.selsatia.golive.domain.repository.CheckAppVersionRepository;
import com.selsatia.golive.domain.repository.DeviceRepository;
import com.selsatia.golive.domain.repository.EpgRepository;
import com.selsatia.golive.domain.repository.FeatureRepository;
import com.selsatia.golive.domain.repository.FirebaseRepository;
import com.selsatia.golive.domain.repository.SearchRepository;
import com.selsatia.golive.domain.repository.SettingsRepository;
import com.selsatia.golive.domain.repository.ThumbRepository;
import com.selsatia.golive.domain.repository.vod.MovieRepository;
import com.selsatia.golive.domain.repository.vod.TvSeriesRepository;
import com.selsatia.golive.domain.service.impl.ChannelServiceImpl;
import com.selsatia.golive.domain.service.impl.ClearCacheVodServiceImpl;
import com.selsatia.golive.domain.service.impl.DeleteDeviceServiceImpl;
import com.selsatia.golive.domain.service.impl.DeviceServiceImpl;
import com.selsatia.golive.domain.service.impl.DownloadChannelsServiceImpl;
import com.selsatia.golive.domain.service.impl.FirebaseAnalyticsServiceImpl;
import com.selsatia.golive.domain.service.impl.GetFeaturesServiceImpl;
import com.selsatia.golive.domain.service.impl.GetTokenServiceImpl;
import com.selsatia.golive.domain.usecase.DownloadCategoryVodsUseCase;
import com.selsatia.golive.domain.usecase.DownloadVodCategoriesUseCase;
import com.selsatia.golive.domain.usecase.impl.ChangePasswordUseCaseImpl;
import com.selsatia.golive.domain.usecase.impl.CheckAppVersionUseCaseImpl;
import com.selsatia.golive.domain.usecase.impl.CredentialUseCaseImpl;
import com.selsatia.golive.domain.usecase.impl.DeleteDeviceUseCaseImpl;
import com.selsatia.golive.domain.usecase.impl.GetChannelEpgUseCaseImpl;
import com.selsatia.golive.domain.usecase.impl.GetChannelsUseCaseImpl;
import com.selsatia.golive.domain.usecase.impl.GetConnectedAppsUseCaseImpl;
import com.selsatia.golive.domain.usecase.impl.GetDevicesUseCaseImpl;
import com.selsatia.golive.domain.usecase.impl.GetEpgEventUseCaseImpl;
import com.selsatia.golive.domain.usecase.impl.GetEpgUseCaseImpl;
import com.selsatia.golive.domain.usecase.impl.GetFcmTopicsUseCaseImpl;
import com.selsatia.golive.domain.usecase.impl.GetMovieDetailsUseCaseImpl;
import com.selsatia.golive.domain.usecase.impl.GetPreviewUseCaseImpl;
import com.selsatia.golive.domain.usecase.impl.GetThumbUseCaseImpl;
import com.selsatia.golive.domain.usecase.impl.GetTvSeriesEpisodesUseCaseImpl;
import com.selsatia.golive.domain.usecase.impl.GetTvSeriesInfoUseCaseImpl;
import com.selsatia.golive.domain.usecase.impl.GetVoucherRegistrationLinkUseCaseImpl;
import com.selsatia.golive.domain.usecase.impl.IsAuthorizedUseCaseImpl;
import com.selsatia.golive.domain.usecase.impl.IsInitDeviceUseCaseImpl;
import com.selsatia.golive.domain.usecase.impl.IspUseCaseImpl;
import com.selsatia.golive.domain.usecase.impl.LoadDownloadedEpisodesUseCaseImpl;
import com.selsatia.golive.domain.usecase.impl.LoadDownloadsUseCaseImpl;
import com.selsatia.golive.domain.usecase.impl.LogoutUseCaseImpl;
import com.selsatia.golive.domain.usecase.impl.OtpUseCaseImpl;
import com.selsatia.golive.domain.usecase.impl.RefreshTokenUseCaseImpl;
import com.selsatia.golive.domain.usecase.impl.ReplaceDeviceUseCaseImpl;
import com.selsatia.golive.domain.usecase.impl.SaveNewChannelOrderImpl;
import com.selsatia.golive.domain.usecase.impl.ServerSearchRequestUseCaseImpl;
import com.selsatia.golive.domain.usecase.impl.SetInitDeviceUseCaseImpl;
import com.selsatia.golive.domain.usecase.impl.SetVideoQualityForMobileNetworkUseCaseImpl;
import com.selsatia.golive.domain.usecase.impl.StartContentDownloadUseCaseImpl;
import com.selsatia.golive.domain.usecase.impl.UpdateOfflineLicenseUseCaseImpl;
import com.selsatia.golive.domain.usecase.impl.VoucherUseCaseImpl;
import com.selsatia.golive.player.d2g.D2gFactory;
import com.selsatia.golive.ui.activity.BaseContentActivity_MembersInjector;
import com.selsatia.golive.ui.activity.SelsatiaFragmentActivity;
import com.selsatia.golive.ui.activity.GuideActivity;
import com.selsatia.golive.ui.activity.GuideActivity_MembersInjector;
import com.selsatia.golive.ui.activity.NotificationProgressBarActivity;
import com.selsatia.golive.ui.activity.NotificationProgressBarActivity_MembersInjector;
import com.selsatia.golive.ui.activity.VideoPlayerActivity;
import com.selsatia.golive.ui.activity.VideoPlayerActivity_MembersInjector;
import com.selsatia.golive.ui.activity.VodCatchupPlayerActivity;
import com.selsatia.golive.ui.activity.login.LoginActivity;
import com.selsatia.golive.ui.activity.login.LoginActivity_MembersInjector;
import com.selsatia.golive.ui.activity.startplay.StartPlayContract;
import com.selsatia.golive.ui.dialog.connectedapps.ConnectedAppsDialog;
import com.selsatia.golive.ui.dialog.connectedapps.ConnectedAppsDialogProvider_ContributeConnectedAppsDialog.ConnectedAppsDialogSubcomponent;
import com.selsatia.golive.ui.dialog.connectedapps.ConnectedAppsDialog_MembersInjector;
import com.selsatia.golive.ui.dialog.connectedapps.ConnectedAppsPresenter;
import com.selsatia.golive.ui.fragment.live.BaseGuideFragment_MembersInjector;
import com.selsatia.golive.ui.fragment.live.PhoneGuideFragment;
import com.selsatia.golive.ui.fragment.live.PhoneGuideFragmentProvider_ContributePhoneGuideFragment.PhoneGuideFragmentSubcomponent;
import com.selsatia.golive.ui.fragment.live.PhoneGuideFragment_MembersInjector;
import com.selsatia.golive.ui.fragment.live.TabletGuideFragment;
import com.selsatia.golive.ui.fragment.live.TabletGuideFragmentProvider_ContributeTabletGuideFragment.TabletGuideFragmentSubcomponent;
import com.selsatia.golive.ui.fragment.login.BaseLoginFragment_MembersInjector;
import com.selsatia.golive.ui.fragment.login.CredentialLoginFragment;
import com.selsatia.golive.ui.fragment.login.CredentialLoginFragment_MembersInjector;
import com.selsatia.golive.ui.fragment.login.DeviceLimitFragment;
import com.selsatia.golive.ui.fragment.login.DeviceLimitFragment_MembersInjector;
import com.selsatia.golive.ui.fragment.login.IspLoginFragment;
import com.selsatia.golive.ui.fragment.login.IspLoginFragment_MembersInjector;
import com.selsatia.golive.ui.fragment.login.LoginContract;
import com.selsatia.golive.ui.fragment.login.LoginFragmentsProvider_ContributeCredentialLoginFragmentFactory.CredentialLoginFragmentSubcomponent;
import com.selsatia.golive.ui.fragment.login.LoginFragmentsProvider_ContributeDeviceLimitFragmentFactory.DeviceLimitFragmentSubcomponent;
import com.selsatia.golive.ui.fragment.login.LoginFragmentsProvider_ContributeIspLoginFragmentFactory.IspLoginFragmentSubcomponent;
import com.selsatia.golive.ui.fragment.login.LoginFragmentsProvider_ContributeLoginOptionsFragmentFactory.LoginOptionsFragmentSubcomponent;
import com.selsatia.golive.ui.fragment.login.LoginFragmentsProvider_ContributeOtpLoginFragmentFactory.OtpLoginFragmentSubcomponent;
import com.selsatia.golive.ui.fragment.login.LoginFragmentsProvider_ContributeVoucherLoginFragmentFactory.VoucherLoginFragmentSubcomponent;
import com.selsatia.golive.ui.fragment.login.LoginOptionsFragment;
import com.selsatia.golive.ui.fragment.login.LoginOptionsFragment_MembersInjector;
import com.selsatia.golive.ui.fragment.login.OtpLoginFragment;
import com.selsatia.golive.ui.fragment.login.OtpLoginFragment_MembersInjector;
import com.selsatia.golive.ui.fragment.login.VoucherLoginFragment;
import com.selsatia.golive.ui.fragment.login.VoucherLoginFragment_MembersInjector;
import com.selsatia.golive.ui.fragment.search.SearchFragment;
import com.selsatia.golive.ui.fragment.search.SearchFragmentProvider_ContributeSearchFragment.SearchFragmentSubcomponent;
import com.selsatia.golive.ui.fragment.search.SearchFragment_MembersInjector;
import com.selsatia.golive.ui.fragment.search.SearchPresenter;
import com.selsatia.golive.ui.fragment.settings.SettingsFragment;
import com.selsatia.golive.ui.fragment.settings.SettingsFragmentProvider_ContributeSettingsFragment.SettingsFragmentSubcomponent;
import com.selsatia.golive.ui.fragment.settings.SettingsFragment_MembersInjector;
import com.selsatia.golive.ui.fragment.settings.SettingsPresenter;
import com.selsatia.golive.ui.fragment.settings.changelanguage.ChangeLanguageFragment;
import com.selsatia.golive.ui.fragment.settings.changelanguage.ChangeLanguageFragmentProvider_ContributeChangeLanguageFragment.ChangeLanguageFragmentSubcomponent;
import com.selsatia.golive.ui.fragment.settings.changelanguage.ChangeLanguageFragment_MembersInjector;
import com.selsatia.golive.ui.fragment.settings.changelanguage.ChangeLanguagePresenter;
import com.selsatia.golive.ui.fragment.settings.changepassword.ChangePasswordFragment;
import com.selsatia.golive.ui.fragment.settings.changepassword.ChangePasswordFragmentProvider_ContributeChangePasswordFragment.ChangePasswordFragmentSubcomponent;
import com.selsatia.golive.ui.fragment.settings.changepassword.ChangePasswordFragment_MembersInjector;
import com.selsatia.golive.ui.fragment.settings.changepassword.ChangePasswordPresenter;
import com.selsatia.golive.ui.fragment.settings.d2g.D2gSettingsFragment;
import com.selsatia.golive.ui.fragment.settings.d2g.D2gSettingsFragmentProvider_ContributeD2gSettingsFragment.D2gSettingsFragmentSubcomponent;
import com.selsatia.golive.ui.fragment.settings.d2g.D2gSettingsFragment_MembersInjector;
import com.selsatia.golive.ui.fragment.settings.d2g.D2gSettingsPresenter;
import com.selsatia.golive.ui.fragment.settings.general.GeneralSettingsFragment;
import com.selsatia.golive.ui.fragment.settings.general.GeneralSettingsFragmentProvider_ContributeGeneralSettingsFragment.GeneralSettingsFragmentSubcomponent;
import com.selsatia.golive.ui.fragment.settings.general.GeneralSettingsFragment_MembersInjector;
import com.selsatia.golive.ui.fragment.settings.general.GeneralSettingsPresenter;
import com.selsatia.golive.ui.fragment.tvguide.TvGuideFragment;
import com.selsatia.golive.ui.fragment.tvguide.TvGuideFragmentProvider_ContributeTvGuideFragment.TvGuideFragmentSubcomponent;
import com.selsatia.golive.ui.fragment.tvguide.TvGuideFragment_MembersInjector;
import com.selsatia.golive.ui.fragment.tvguide.TvGuidePresenter;
import com.selsatia.golive.ui.fragment.tvguide.TvGuidePresenter_Factory;
import com.selsatia.golive.ui.fragment.vod.categorylist.MovieCategoryListFragment;
import com.selsatia.golive.ui.fragment.vod.categorylist.MovieCategoryListFragmentProvider_ContributeMovieCategoryListFragmentFactory.MovieCategoryListFragmentSubcomponent;
import com.selsatia.golive.ui.fragment.vod.categorylist.MovieCategoryListFragment_MembersInjector;
import com.selsatia.golive.ui.fragment.vod.categorylist.TvSeriesCategoryListFragment;
import com.selsatia.golive.ui.fragment.vod.categorylist.TvSeriesCategoryListFragmentProvider_ContributeTvSeriesCategoryListFragmentFactory.TvSeriesCategoryListFragmentSubcomponent;
import com.selsatia.golive.ui.fragment.vod.categorylist.TvSeriesCategoryListFragment_MembersInjector;
import com.selsatia.golive.ui.fragment.vod.categorylist.VodCategoryListPresenter;
import com.selsatia.golive.ui.fragment.vod.categoryvods.CategoryMoviesFragment;
import com.selsatia.golive.ui.fragment.vod.categoryvods.CategoryMoviesFragmentProvider_ContributeCategoryMoviesFragmentFactory.CategoryMoviesFragmentSubcomponent;
import com.selsatia.golive.ui.fragment.vod.categoryvods.CategoryMoviesFragment_MembersInjector;
import com.selsatia.golive.ui.fragment.vod.categoryvods.CategoryTvSeriesFragment;
import com.selsatia.golive.ui.fragment.vod.categoryvods.CategoryTvSeriesFragmentProvider_ContributeCategoryTvSeriesFragmentFactory.CategoryTvSeriesFragmentSubcomponent;
import com.selsatia.golive.ui.fragment.vod.categoryvods.CategoryTvSeriesFragment_MembersInjector;
import com.selsatia.golive.ui.fragment.vod.categoryvods.CategoryVodsPresenter;
import com.selsatia.golive.ui.fragment.vod.downloads.DownloadsFragment;
import com.selsatia.golive.ui.fragment.vod.downloads.DownloadsFragmentProvider_ContributeDownloadsFragment.DownloadsFragmentSubcomponent;
import com.selsatia.golive.ui.fragment.vod.downloads.DownloadsFragment_MembersInjector;
import com.selsatia.golive.ui.fragment.vod.downloads.DownloadsPresenter;
import com.selsatia.golive.ui.fragment.vod.downloads.episodes.DownloadedEpisodesFragment;
import com.selsatia.golive.ui.fragment.vod.downloads.episodes.DownloadedEpisodesFragmentProvider_ContributeDownloadedEpisodesFragmentFactory.DownloadedEpisodesFragmentSubcomponent;
import com.selsatia.golive.ui.fragment.vod.downloads.episodes.DownloadedEpisodesFragment_MembersInjector;
import com.selsatia.golive.ui.fragment.vod.downloads.episodes.DownloadedEpisodesPresenter;
import com.selsatia.golive.ui.fragment.vod.iteminfo.movie.MovieItemInfoFragment;
import com.selsatia.golive.ui.fragment.vod.iteminfo.movie.MovieItemInfoFragmentProvider_ContributeMovieItemInfoFragment.MovieItemInfoFragmentSubcomponent;
import com.selsatia.golive.ui.fragment.vod.iteminfo.movie.MovieItemInfoFragment_MembersInjector;
import com.selsatia.golive.ui.fragment.vod.iteminfo.movie.MovieItemInfoPresenter;
import com.selsatia.golive.ui.fragment.vod.iteminfo.series.TvSeriesFragment;
import com.selsatia.golive.ui.fragment.vod.iteminfo.series.TvSeriesFragmentProvider_ContributeTvSeriesItemInfoFragmentFactory.TvSeriesFragmentSubcomponent;
import com.selsatia.golive.ui.fragment.vod.iteminfo.series.TvSeriesFragment_MembersInjector;
import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

/**
 * The unchecked and rawtypes warnings come from the raw (Provider) casts. These are used when
 * filling the injector maps and when reusing a provider under a wider type, as in
 * provideContextProvider and every bind*RepositoryProvider. Generic types are erased, so none of
 * these casts is checked at run time.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerAppComponent implements AppComponent {
  // Each of these nine providers returns a subcomponent factory for one activity or receiver
  // class. They are assigned in initialize and read only when an injector map is built. That
  // happens here and in the activity subcomponents, which copy all nine into their own larger
  // maps.
  private Provider<ActivityModule_ContributeLoginActivity.LoginActivitySubcomponent.Factory> loginActivitySubcomponentFactoryProvider;

  private Provider<ActivityModule_ContributeGuideActivity.GuideActivitySubcomponent.Factory> guideActivitySubcomponentFactoryProvider;

  private Provider<ActivityModule_ContributeSelsatiaFragmentActivity.SelsatiaFragmentActivitySubcomponent.Factory> selsatiaFragmentActivitySubcomponentFactoryProvider;

  private Provider<ActivityModule_ContributeVideoPlayerActivity.VideoPlayerActivitySubcomponent.Factory> videoPlayerActivitySubcomponentFactoryProvider;

  private Provider<ActivityModule_ContributeVodCatchupPlayerActivity.VodCatchupPlayerActivitySubcomponent.Factory> vodCatchupPlayerActivitySubcomponentFactoryProvider;

  private Provider<ActivityModule_ContributeNotificationProgressBarActivity.NotificationProgressBarActivitySubcomponent.Factory> notificationProgressBarActivitySubcomponentFactoryProvider;

  private Provider<BroadcastReceiverModule_ContributeBootCompletedReceiver.BootCompletedReceiverSubcomponent.Factory> bootCompletedReceiverSubcomponentFactoryProvider;

  private Provider<BroadcastReceiverModule_ContributeEpgEventReminderReceiver.EpgEventReminderReceiverSubcomponent.Factory> epgEventReminderReceiverSubcomponentFactoryProvider;

  private Provider<BroadcastReceiverModule_ContributePendingPlaybackBroadcast.PendingPlaybackBroadcastSubcomponent.Factory> pendingPlaybackBroadcastSubcomponentFactoryProvider;

  // Wraps the App given to Factory.create and returns that same object on every get(). It is the
  // root of provideContextProvider, so it is the start of every chain that needs a Context.
  private Provider<App> appProvider;

  // The App serves as the application Context. This is the App provider under a wider type,
  // wrapped in DoubleCheck, so every Context this component hands out is the App instance itself.
  private Provider<Context> provideContextProvider;

  // Memoized, so the D2gFactory injected into App, into the four download-capable fragment kinds
  // and into every start-download and offline-license use case is one shared object per component.
  private Provider<D2gFactory> provideD2gFactoryProvider;

  // One MainApi is shared by every repository except the auth repository, which reads AuthApi
  // instead. It is memoized, so it is built on the first get() and not while initialize runs.
  private Provider<MainApi> provideMainApiProvider;

  // The Cache is shared by the EPG, auth and search repositories, so all three see the same
  // instance.
  private Provider<Cache> provideCacheProvider;

  // The EPG database helper is used only by the EPG repository.
  private Provider<DbEpgHelper> provideDbEpgHelperProvider;

  // Settings is shared by the EPG, auth and settings repositories.
  private Provider<Settings> provideSettingsProvider;

  // The *ImplProvider fields build a new repository object on each get(). Each one is read only
  // once, to create the matching bind provider, so in practice each repository exists once per
  // component.
  private Provider<EpgRepositoryImpl> epgRepositoryImplProvider;

  // Consumers read the EPG repository through this memoized, interface-typed provider. Taking an
  // instance from epgRepositoryImplProvider directly would create a second EpgRepositoryImpl
  // beside the shared one.
  private Provider<EpgRepository> bindEpgRepositoryProvider;

  // The app-version repository needs only MainApi; its use case is injected into LoginActivity and
  // into every BaseContentActivity injected here.
  private Provider<CheckAppVersionRepositoryImpl> checkAppVersionRepositoryImplProvider;

  private Provider<CheckAppVersionRepository> bindCheckAppVersionRepositoryProvider;

  // FirebaseAnalytics is memoized and consumed only by the Firebase repository. The FCM-topics use
  // case and the analytics service both reach it through that repository.
  private Provider<FirebaseAnalytics> provideFirebaseAnalyticsProvider;

  private Provider<FirebaseRepositoryImpl> firebaseRepositoryImplProvider;

  private Provider<FirebaseRepository> bindFirebaseRepositoryProvider;

  // AuthApi is separate from MainApi and reaches only the auth repository.
  private Provider<AuthApi> provideAuthApiProvider;

  // SecureStorage is read by both the auth and the device repository, which therefore share one
  // instance.
  private Provider<SecureStorage> provideSecureStorageProvider;

  // ZoomThumbsCache is built without a Context and is passed only to the auth repository.
  private Provider<ZoomThumbsCache> provideZoomThumbsCacheProvider;

  private Provider<AuthRepositoryImpl> authRepositoryImplProvider;

  private Provider<AuthRepository> bindAuthRepositoryProvider;

  private Provider<DbVodHelper> provideDbVodHelperProvider;

  // The D2G database helper is shared by the movie and TV series repositories. Each repository
  // also gets its own VOD or series helper.
  private Provider<DbD2gHelper> provideDbD2gHelperProvider;

  private Provider<MovieRepositoryImpl> movieRepositoryImplProvider;

  private Provider<MovieRepository> bindMovieRepositoryProvider;

  private Provider<DbSeriesHelper> provideDbSeriesHelperProvider;

  private Provider<TvSeriesRepositoryImpl> tvSeriesRepositoryImplProvider;

  private Provider<TvSeriesRepository> bindTvSeriesRepositoryProvider;

  // The feature repository backs GetFeaturesServiceImpl, which every login use case and the
  // token-refresh use case receive.
  private Provider<FeatureRepositoryImpl> featureRepositoryImplProvider;

  private Provider<FeatureRepository> bindFeatureRepositoryProvider;

  // The device repository is shared by device listing, init-device checks, DeviceServiceImpl and
  // DeleteDeviceServiceImpl.
  private Provider<DeviceRepositoryImpl> deviceRepositoryImplProvider;

  private Provider<DeviceRepository> bindDeviceRepositoryProvider;

  private Provider<ThumbRepositoryImpl> thumbRepositoryImplProvider;

  // Despite its name, this field holds the ThumbRepository. Both the preview and the thumb use
  // cases read from it.
  private Provider<ThumbRepository> bindImageRepositoryProvider;

  // The search repository is used only by ServerSearchRequestUseCaseImpl.
  private Provider<SearchRepositoryImpl> searchRepositoryImplProvider;

  private Provider<SearchRepository> bindSearchRepositoryProvider;

  // The settings repository backs the connected-apps, mobile video quality and change-password use
  // cases.
  private Provider<SettingsRepositoryImpl> settingsRepositoryImplProvider;

  private Provider<SettingsRepository> bindSettingsRepositoryProvider;

  // Kept as a field because the four named download use-case methods pass this module on every
  // request. The other modules are used only while initialize builds providers and are not stored.
  private final UseCaseProvidesModule useCaseProvidesModule;

  // Called only from Factory.create, which supplies new modules and an App already checked for
  // null.
  private DaggerAppComponent(DataModule dataModuleParam, RemoteModule remoteModuleParam,
      UseCaseProvidesModule useCaseProvidesModuleParam, FirebaseModule firebaseModuleParam,
      App appParam) {
    // The module is stored before initialize runs, so it is set for the named use-case methods as
    // soon as the component exists.
    this.useCaseProvidesModule = useCaseProvidesModuleParam;
    // Every provider field is null until this call returns. The injection methods read those
    // fields, so nothing in the constructor may call them before this line.
    initialize(dataModuleParam, remoteModuleParam, useCaseProvidesModuleParam, firebaseModuleParam, appParam);

  }

  // Entry point: callers get a Factory here and call create(app) on it to obtain the component.
  public static AppComponent.Factory factory() {
    return new Factory();
  }

  // Returns a new map on each call. The keys are the nine activity and receiver classes, and the
  // values are their subcomponent-factory providers. DispatchingAndroidInjector looks up the
  // concrete class of the object being injected, so injecting a class absent from the map through
  // this injector fails.
  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> mapOfClassOfAndProviderOfAndroidInjectorFactoryOf(
      ) {
    // The size hint of 9 matches the nine put calls. The raw Provider casts let each specifically
    // typed factory provider be stored under the map's common value type.
    return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(9).put(LoginActivity.class, (Provider) loginActivitySubcomponentFactoryProvider).put(GuideActivity.class, (Provider) guideActivitySubcomponentFactoryProvider).put(SelsatiaFragmentActivity.class, (Provider) selsatiaFragmentActivitySubcomponentFactoryProvider).put(VideoPlayerActivity.class, (Provider) videoPlayerActivitySubcomponentFactoryProvider).put(VodCatchupPlayerActivity.class, (Provider) vodCatchupPlayerActivitySubcomponentFactoryProvider).put(NotificationProgressBarActivity.class, (Provider) notificationProgressBarActivitySubcomponentFactoryProvider).put(BootCompletedReceiver.class, (Provider) bootCompletedReceiverSubcomponentFactoryProvider).put(EpgEventReminderReceiver.class, (Provider) epgEventReminderReceiverSubcomponentFactoryProvider).put(PendingPlaybackBroadcast.class, (Provider) pendingPlaybackBroadcastSubcomponentFactoryProvider).build();
  }

  // A new DispatchingAndroidInjector is built on each call from the class-keyed map plus an empty
  // string-keyed map, so no lookup by class name is registered.
  private DispatchingAndroidInjector<Object> dispatchingAndroidInjectorOfObject() {
    return DispatchingAndroidInjector_Factory.newInstance(mapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
  }

  // Like every use-case and service method below, this returns a new object on each call, while
  // the repository inside comes from a memoized provider. For example, two calls give two
  // GetChannelEpgUseCaseImpl objects that share one EpgRepository.
  private GetChannelEpgUseCaseImpl getChannelEpgUseCaseImpl() {
    return new GetChannelEpgUseCaseImpl(bindEpgRepositoryProvider.get());
  }

  // The EPG event use case is used by both start-play presenters and by each TvGuidePresenter,
  // each with its own instance.
  private GetEpgEventUseCaseImpl getEpgEventUseCaseImpl() {
    return new GetEpgEventUseCaseImpl(bindEpgRepositoryProvider.get());
  }

  // Channel service over the EPG repository. It goes to the start-play presenters, both search
  // presenters, the phone guide, the video player and the pending-playback receiver. Each gets a
  // new service, all over the same repository.
  private ChannelServiceImpl channelServiceImpl() {
    return new ChannelServiceImpl(bindEpgRepositoryProvider.get());
  }

  // Injected into LoginActivity and, through BaseContentActivity, into GuideActivity,
  // SelsatiaFragmentActivity and both player activities.
  private CheckAppVersionUseCaseImpl checkAppVersionUseCaseImpl() {
    return new CheckAppVersionUseCaseImpl(bindCheckAppVersionRepositoryProvider.get());
  }

  // Injected into all six login fragments through BaseLoginFragment, each getting a new instance.
  private GetFcmTopicsUseCaseImpl getFcmTopicsUseCaseImpl() {
    return new GetFcmTopicsUseCaseImpl(bindFirebaseRepositoryProvider.get());
  }

  // Takes the movie repository and then the TV series repository, in the order of
  // ClearCacheVodServiceImpl's constructor.
  private ClearCacheVodServiceImpl clearCacheVodServiceImpl() {
    return new ClearCacheVodServiceImpl(bindMovieRepositoryProvider.get(), bindTvSeriesRepositoryProvider.get());
  }

  // Used on its own by GetChannelsUseCaseImpl and as a collaborator of the four login use cases,
  // token refresh and device replacement.
  private DownloadChannelsServiceImpl downloadChannelsServiceImpl() {
    return new DownloadChannelsServiceImpl(bindEpgRepositoryProvider.get());
  }

  // Wraps the feature repository; the login and token-refresh use cases each get their own
  // instance.
  private GetFeaturesServiceImpl getFeaturesServiceImpl() {
    return new GetFeaturesServiceImpl(bindFeatureRepositoryProvider.get());
  }

  // Besides the device repository, the service receives the App as its Context.
  private DeviceServiceImpl deviceServiceImpl() {
    return new DeviceServiceImpl(bindDeviceRepositoryProvider.get(), provideContextProvider.get());
  }

  // Each call builds four new collaborators: ClearCacheVodService, DownloadChannelsService,
  // GetFeaturesService and DeviceService. For example, one injection of CredentialLoginFragment
  // creates one CredentialUseCaseImpl plus those four objects. All of them wrap this component's
  // single auth, movie, TV series, EPG, feature and device repositories.
  private CredentialUseCaseImpl credentialUseCaseImpl() {
    return new CredentialUseCaseImpl(bindAuthRepositoryProvider.get(), clearCacheVodServiceImpl(), downloadChannelsServiceImpl(), getFeaturesServiceImpl(), deviceServiceImpl());
  }

  // Token service over the auth repository. Each login-fragment presenter and each token-refresh
  // use case gets its own.
  private GetTokenServiceImpl getTokenServiceImpl() {
    return new GetTokenServiceImpl(bindAuthRepositoryProvider.get());
  }

  // Device listing is shared by the device-limit login fragment and the general settings
  // presenter.
  private GetDevicesUseCaseImpl getDevicesUseCaseImpl() {
    return new GetDevicesUseCaseImpl(bindDeviceRepositoryProvider.get());
  }

  // Wrapped by both ReplaceDeviceUseCaseImpl and DeleteDeviceUseCaseImpl, each receiving a
  // separate service instance.
  private DeleteDeviceServiceImpl deleteDeviceServiceImpl() {
    return new DeleteDeviceServiceImpl(bindDeviceRepositoryProvider.get());
  }

  // Combines three new services: delete-device, device and download-channels. The argument order
  // follows ReplaceDeviceUseCaseImpl's constructor.
  private ReplaceDeviceUseCaseImpl replaceDeviceUseCaseImpl() {
    return new ReplaceDeviceUseCaseImpl(deleteDeviceServiceImpl(), deviceServiceImpl(), downloadChannelsServiceImpl());
  }

  // Receives the App as Context as well as the auth repository. It is used by the device-limit
  // fragment, GuideActivity and the settings presenter.
  private LogoutUseCaseImpl logoutUseCaseImpl() {
    return new LogoutUseCaseImpl(bindAuthRepositoryProvider.get(), provideContextProvider.get());
  }

  // Wraps a new DeviceServiceImpl. Each DeviceLimitFragment injection gets one, separate from the
  // one inside its replace-device use case.
  private SetInitDeviceUseCaseImpl setInitDeviceUseCaseImpl() {
    return new SetInitDeviceUseCaseImpl(deviceServiceImpl());
  }

  // Same five dependencies, in the same order, as the credential, OTP and voucher use cases.
  private IspUseCaseImpl ispUseCaseImpl() {
    return new IspUseCaseImpl(bindAuthRepositoryProvider.get(), clearCacheVodServiceImpl(), downloadChannelsServiceImpl(), getFeaturesServiceImpl(), deviceServiceImpl());
  }

  // The argument order differs from the other auth use cases: the clear-cache service comes first,
  // the auth repository second, and a token service is added at the end. The order must follow
  // RefreshTokenUseCaseImpl's constructor.
  private RefreshTokenUseCaseImpl refreshTokenUseCaseImpl() {
    return new RefreshTokenUseCaseImpl(clearCacheVodServiceImpl(), bindAuthRepositoryProvider.get(), getFeaturesServiceImpl(), downloadChannelsServiceImpl(), getTokenServiceImpl());
  }

  // Read by every fragment that can start downloads, by the downloaded-episodes presenter and by
  // the pending-playback receiver, each time as a new instance over the same auth repository.
  private IsAuthorizedUseCaseImpl isAuthorizedUseCaseImpl() {
    return new IsAuthorizedUseCaseImpl(bindAuthRepositoryProvider.get());
  }

  // Used only by LoginOptionsFragment.
  private IsInitDeviceUseCaseImpl isInitDeviceUseCaseImpl() {
    return new IsInitDeviceUseCaseImpl(bindDeviceRepositoryProvider.get());
  }

  // Same dependency set as ispUseCaseImpl and credentialUseCaseImpl, in the same order.
  private OtpUseCaseImpl otpUseCaseImpl() {
    return new OtpUseCaseImpl(bindAuthRepositoryProvider.get(), clearCacheVodServiceImpl(), downloadChannelsServiceImpl(), getFeaturesServiceImpl(), deviceServiceImpl());
  }

  // Same dependency set as the other login use cases; VoucherLoginFragment is its only consumer.
  private VoucherUseCaseImpl voucherUseCaseImpl() {
    return new VoucherUseCaseImpl(bindAuthRepositoryProvider.get(), clearCacheVodServiceImpl(), downloadChannelsServiceImpl(), getFeaturesServiceImpl(), deviceServiceImpl());
  }

  // Receives the App as Context alongside the auth repository.
  private GetVoucherRegistrationLinkUseCaseImpl getVoucherRegistrationLinkUseCaseImpl() {
    return new GetVoucherRegistrationLinkUseCaseImpl(bindAuthRepositoryProvider.get(), provideContextProvider.get());
  }

  // Wraps a new DownloadChannelsServiceImpl. VideoPlayerActivity receives two separate instances,
  // one for its base-class field and one for its own.
  private GetChannelsUseCaseImpl getChannelsUseCaseImpl() {
    return new GetChannelsUseCaseImpl(downloadChannelsServiceImpl());
  }

  // The preview and thumb use cases share one ThumbRepository, read through
  // bindImageRepositoryProvider.
  private GetPreviewUseCaseImpl getPreviewUseCaseImpl() {
    return new GetPreviewUseCaseImpl(bindImageRepositoryProvider.get());
  }

  private GetThumbUseCaseImpl getThumbUseCaseImpl() {
    return new GetThumbUseCaseImpl(bindImageRepositoryProvider.get());
  }

  // EPG use case, injected into GuideActivity and into each TvGuidePresenter.
  private GetEpgUseCaseImpl getEpgUseCaseImpl() {
    return new GetEpgUseCaseImpl(bindEpgRepositoryProvider.get());
  }

  // Analytics service over the Firebase repository, which holds the memoized FirebaseAnalytics
  // instance.
  private FirebaseAnalyticsServiceImpl firebaseAnalyticsServiceImpl() {
    return new FirebaseAnalyticsServiceImpl(bindFirebaseRepositoryProvider.get());
  }

  // This method and namedDownloadVodCategoriesUseCase2 both return DownloadVodCategoriesUseCase.
  // This one is backed by the movie repository and feeds the movie category list; the other is
  // backed by the TV series repository and feeds the TV series list. Swapping the calls would
  // still compile but hand each presenter the other repository's use case.
  private DownloadVodCategoriesUseCase namedDownloadVodCategoriesUseCase() {
    return UseCaseProvidesModule_BindDownloadMovieCategoriesUseCaseFactory.bindDownloadMovieCategoriesUseCase(useCaseProvidesModule, bindMovieRepositoryProvider.get());
  }

  // TV series counterpart of namedDownloadVodCategoriesUseCase, built from the same module
  // instance.
  private DownloadVodCategoriesUseCase namedDownloadVodCategoriesUseCase2() {
    return UseCaseProvidesModule_BindDownloadTvSeriesCategoriesUseCaseFactory.bindDownloadTvSeriesCategoriesUseCase(useCaseProvidesModule, bindTvSeriesRepositoryProvider.get());
  }

  // Search use case; each SearchPresenter in either activity gets a new one.
  private ServerSearchRequestUseCaseImpl serverSearchRequestUseCaseImpl() {
    return new ServerSearchRequestUseCaseImpl(bindSearchRepositoryProvider.get());
  }

  // Channel-order saving over the EPG repository, set on phone and tablet guides through
  // BaseGuideFragment.
  private SaveNewChannelOrderImpl saveNewChannelOrderImpl() {
    return new SaveNewChannelOrderImpl(bindEpgRepositoryProvider.get());
  }

  // Used only by the connected-apps presenter.
  private GetConnectedAppsUseCaseImpl getConnectedAppsUseCaseImpl() {
    return new GetConnectedAppsUseCaseImpl(bindSettingsRepositoryProvider.get());
  }

  // Takes the movie and TV series repositories; each DownloadsPresenter gets its own instance.
  private LoadDownloadsUseCaseImpl loadDownloadsUseCaseImpl() {
    return new LoadDownloadsUseCaseImpl(bindMovieRepositoryProvider.get(), bindTvSeriesRepositoryProvider.get());
  }

  // Both D2G use cases wrap the memoized D2gFactory, so they act on the same instance that App and
  // the download fragments hold.
  private StartContentDownloadUseCaseImpl startContentDownloadUseCaseImpl() {
    return new StartContentDownloadUseCaseImpl(provideD2gFactoryProvider.get());
  }

  private UpdateOfflineLicenseUseCaseImpl updateOfflineLicenseUseCaseImpl() {
    return new UpdateOfflineLicenseUseCaseImpl(provideD2gFactoryProvider.get());
  }

  // Movie-backed DownloadCategoryVodsUseCase for CategoryMoviesFragment.
  // namedDownloadCategoryVodsUseCase2 is the TV series counterpart for CategoryTvSeriesFragment.
  // Both return the same type, so only the method chosen decides which repository is used.
  private DownloadCategoryVodsUseCase namedDownloadCategoryVodsUseCase() {
    return UseCaseProvidesModule_BindDownloadMovieCategoryUseCaseFactory.bindDownloadMovieCategoryUseCase(useCaseProvidesModule, bindMovieRepositoryProvider.get());
  }

  private DownloadCategoryVodsUseCase namedDownloadCategoryVodsUseCase2() {
    return UseCaseProvidesModule_BindDownloadTvSeriesCategoryUseCaseFactory.bindDownloadTvSeriesCategoryUseCase(useCaseProvidesModule, bindTvSeriesRepositoryProvider.get());
  }

  // Movie details use case, passed only to MovieItemInfoPresenter.
  private GetMovieDetailsUseCaseImpl getMovieDetailsUseCaseImpl() {
    return new GetMovieDetailsUseCaseImpl(bindMovieRepositoryProvider.get());
  }

  // The TV series info and episode use cases both read the shared TV series repository.
  // TvSeriesFragment and the downloaded-episodes presenter each get new ones.
  private GetTvSeriesInfoUseCaseImpl getTvSeriesInfoUseCaseImpl() {
    return new GetTvSeriesInfoUseCaseImpl(bindTvSeriesRepositoryProvider.get());
  }

  private GetTvSeriesEpisodesUseCaseImpl getTvSeriesEpisodesUseCaseImpl() {
    return new GetTvSeriesEpisodesUseCaseImpl(bindTvSeriesRepositoryProvider.get());
  }

  // Wraps its own new DeleteDeviceServiceImpl.
  private DeleteDeviceUseCaseImpl deleteDeviceUseCaseImpl() {
    return new DeleteDeviceUseCaseImpl(deleteDeviceServiceImpl());
  }

  // The mobile video quality and change-password use cases both sit on the shared settings
  // repository.
  private SetVideoQualityForMobileNetworkUseCaseImpl setVideoQualityForMobileNetworkUseCaseImpl() {
    return new SetVideoQualityForMobileNetworkUseCaseImpl(bindSettingsRepositoryProvider.get());
  }

  private ChangePasswordUseCaseImpl changePasswordUseCaseImpl() {
    return new ChangePasswordUseCaseImpl(bindSettingsRepositoryProvider.get());
  }

  // Used only by the downloaded-episodes presenter.
  private LoadDownloadedEpisodesUseCaseImpl loadDownloadedEpisodesUseCaseImpl() {
    return new LoadDownloadedEpisodesUseCaseImpl(bindTvSeriesRepositoryProvider.get());
  }

  // Wires every provider field in dependency order. Each line may pass only providers assigned
  // above it, because the create calls keep the provider objects they receive. Moving a line above
  // one of its inputs would hand in a null field, which fails on the first get(). The modules are
  // passed to the factories here and are not stored.
  private void initialize(final DataModule dataModuleParam, final RemoteModule remoteModuleParam,
      final UseCaseProvidesModule useCaseProvidesModuleParam,
      final FirebaseModule firebaseModuleParam, final App appParam) {
    // The nine subcomponent factory providers come first because they depend on nothing. Each
    // get() allocates a new factory with no fields, so no factory object is cached or shared.
    this.loginActivitySubcomponentFactoryProvider = new Provider<ActivityModule_ContributeLoginActivity.LoginActivitySubcomponent.Factory>() {
      @Override
      public ActivityModule_ContributeLoginActivity.LoginActivitySubcomponent.Factory get() {
        return new LoginActivitySubcomponentFactory();
      }
    };
    this.guideActivitySubcomponentFactoryProvider = new Provider<ActivityModule_ContributeGuideActivity.GuideActivitySubcomponent.Factory>() {
      @Override
      public ActivityModule_ContributeGuideActivity.GuideActivitySubcomponent.Factory get() {
        return new GuideActivitySubcomponentFactory();
      }
    };
    this.selsatiaFragmentActivitySubcomponentFactoryProvider = new Provider<ActivityModule_ContributeSelsatiaFragmentActivity.SelsatiaFragmentActivitySubcomponent.Factory>() {
      @Override
      public ActivityModule_ContributeSelsatiaFragmentActivity.SelsatiaFragmentActivitySubcomponent.Factory get() {
        return new SelsatiaFragmentActivitySubcomponentFactory();
      }
    };
    this.videoPlayerActivitySubcomponentFactoryProvider = new Provider<ActivityModule_ContributeVideoPlayerActivity.VideoPlayerActivitySubcomponent.Factory>() {
      @Override
      public ActivityModule_ContributeVideoPlayerActivity.VideoPlayerActivitySubcomponent.Factory get() {
        return new VideoPlayerActivitySubcomponentFactory();
      }
    };
    this.vodCatchupPlayerActivitySubcomponentFactoryProvider = new Provider<ActivityModule_ContributeVodCatchupPlayerActivity.VodCatchupPlayerActivitySubcomponent.Factory>() {
      @Override
      public ActivityModule_ContributeVodCatchupPlayerActivity.VodCatchupPlayerActivitySubcomponent.Factory get() {
        return new VodCatchupPlayerActivitySubcomponentFactory();
      }
    };
    this.notificationProgressBarActivitySubcomponentFactoryProvider = new Provider<ActivityModule_ContributeNotificationProgressBarActivity.NotificationProgressBarActivitySubcomponent.Factory>() {
      @Override
      public ActivityModule_ContributeNotificationProgressBarActivity.NotificationProgressBarActivitySubcomponent.Factory get(
          ) {
        return new NotificationProgressBarActivitySubcomponentFactory();
      }
    };
    this.bootCompletedReceiverSubcomponentFactoryProvider = new Provider<BroadcastReceiverModule_ContributeBootCompletedReceiver.BootCompletedReceiverSubcomponent.Factory>() {
      @Override
      public BroadcastReceiverModule_ContributeBootCompletedReceiver.BootCompletedReceiverSubcomponent.Factory get(
          ) {
        return new BootCompletedReceiverSubcomponentFactory();
      }
    };
    this.epgEventReminderReceiverSubcomponentFactoryProvider = new Provider<BroadcastReceiverModule_ContributeEpgEventReminderReceiver.EpgEventReminderReceiverSubcomponent.Factory>() {
      @Override
      public BroadcastReceiverModule_ContributeEpgEventReminderReceiver.EpgEventReminderReceiverSubcomponent.Factory get(
          ) {
        return new EpgEventReminderReceiverSubcomponentFactory();
      }
    };
    this.pendingPlaybackBroadcastSubcomponentFactoryProvider = new Provider<BroadcastReceiverModule_ContributePendingPlaybackBroadcast.PendingPlaybackBroadcastSubcomponent.Factory>() {
      @Override
      public BroadcastReceiverModule_ContributePendingPlaybackBroadcast.PendingPlaybackBroadcastSubcomponent.Factory get(
          ) {
        return new PendingPlaybackBroadcastSubcomponentFactory();
      }
    };
    // InstanceFactory returns the given App unchanged on every get(). Factory.create has already
    // rejected a null App.
    this.appProvider = InstanceFactory.create(appParam);
    // The raw cast reuses the App provider as a Provider<Context>. DoubleCheck adds memoization,
    // which changes no result here because the App provider already returns one object.
    this.provideContextProvider = DoubleCheck.provider((Provider) appProvider);
    // The D2gFactory needs the Context, so provideContextProvider must already be assigned.
    // DoubleCheck keeps the first instance created and returns it to every later caller.
    this.provideD2gFactoryProvider = DoubleCheck.provider(DataModule_ProvideD2gFactoryFactory.create(dataModuleParam, provideContextProvider));
    // The API needs only the remote module. DoubleCheck defers building it to the first get().
    this.provideMainApiProvider = DoubleCheck.provider(RemoteModule_ProvideMainApiFactory.create(remoteModuleParam));
    // Cache, the EPG database helper and Settings each take the Context and are memoized the same
    // way.
    this.provideCacheProvider = DoubleCheck.provider(DataModule_ProvideCacheFactory.create(dataModuleParam, provideContextProvider));
    this.provideDbEpgHelperProvider = DoubleCheck.provider(DataModule_ProvideDbEpgHelperFactory.create(dataModuleParam, provideContextProvider));
    this.provideSettingsProvider = DoubleCheck.provider(DataModule_ProvideSettingsFactory.create(dataModuleParam, provideContextProvider));
    // Argument order must match EpgRepositoryImpl_Factory.create: MainApi, Cache, EPG database
    // helper, Settings, Context. All five providers are assigned above.
    this.epgRepositoryImplProvider = EpgRepositoryImpl_Factory.create(provideMainApiProvider, provideCacheProvider, provideDbEpgHelperProvider, provideSettingsProvider, provideContextProvider);
    // Wrapping the unscoped impl factory in DoubleCheck makes the EPG repository a single shared
    // instance per component. The raw cast views the impl provider as a provider of the interface.
    // This impl-then-bind pair repeats for every repository below.
    this.bindEpgRepositoryProvider = DoubleCheck.provider((Provider) epgRepositoryImplProvider);
    // The app-version repository depends only on MainApi.
    this.checkAppVersionRepositoryImplProvider = CheckAppVersionRepositoryImpl_Factory.create(provideMainApiProvider);
    this.bindCheckAppVersionRepositoryProvider = DoubleCheck.provider((Provider) checkAppVersionRepositoryImplProvider);
    // FirebaseAnalytics is built from the Context through the Firebase module and memoized; only
    // the Firebase repository consumes it.
    this.provideFirebaseAnalyticsProvider = DoubleCheck.provider(FirebaseModule_ProvideFirebaseAnalyticsFactory.create(firebaseModuleParam, provideContextProvider));
    // The Firebase repository takes MainApi and FirebaseAnalytics, both assigned above.
    this.firebaseRepositoryImplProvider = FirebaseRepositoryImpl_Factory.create(provideMainApiProvider, provideFirebaseAnalyticsProvider);
    this.bindFirebaseRepositoryProvider = DoubleCheck.provider((Provider) firebaseRepositoryImplProvider);
    // AuthApi comes from the same remote module as MainApi but is a separate memoized object.
    this.provideAuthApiProvider = DoubleCheck.provider(RemoteModule_ProvideAuthApiFactory.create(remoteModuleParam));
    // SecureStorage needs the Context; ZoomThumbsCache on the next line needs only the data
    // module.
    this.provideSecureStorageProvider = DoubleCheck.provider(DataModule_ProvideSecureStorageFactory.create(dataModuleParam, provideContextProvider));
    this.provideZoomThumbsCacheProvider = DoubleCheck.provider(DataModule_ProvideZoomThumbsCacheFactory.create(dataModuleParam));
    // The auth repository draws on five shared objects: AuthApi, SecureStorage, Settings, Cache
    // and ZoomThumbsCache. All must be assigned before this line.
    this.authRepositoryImplProvider = AuthRepositoryImpl_Factory.create(provideAuthApiProvider, provideSecureStorageProvider, provideSettingsProvider, provideCacheProvider, provideZoomThumbsCacheProvider);
    this.bindAuthRepositoryProvider = DoubleCheck.provider((Provider) authRepositoryImplProvider);
    // The VOD and D2G database helpers are both needed by the movie repository two lines below.
    this.provideDbVodHelperProvider = DoubleCheck.provider(DataModule_ProvideDbVodHelperFactory.create(dataModuleParam, provideContextProvider));
    this.provideDbD2gHelperProvider = DoubleCheck.provider(DataModule_ProvideDbD2gHelperFactory.create(dataModuleParam, provideContextProvider));
    // Built from MainApi and the VOD and D2G database helpers. The D2G helper is the same object
    // the TV series repository receives below.
    this.movieRepositoryImplProvider = MovieRepositoryImpl_Factory.create(provideMainApiProvider, provideDbVodHelperProvider, provideDbD2gHelperProvider);
    this.bindMovieRepositoryProvider = DoubleCheck.provider((Provider) movieRepositoryImplProvider);
    // The series database helper is created here, just before the only repository that uses it.
    this.provideDbSeriesHelperProvider = DoubleCheck.provider(DataModule_ProvideDbSeriesHelperFactory.create(dataModuleParam, provideContextProvider));
    // The TV series repository gets its own series helper but shares MainApi and the D2G helper
    // with the movie repository.
    this.tvSeriesRepositoryImplProvider = TvSeriesRepositoryImpl_Factory.create(provideMainApiProvider, provideDbSeriesHelperProvider, provideDbD2gHelperProvider);
    this.bindTvSeriesRepositoryProvider = DoubleCheck.provider((Provider) tvSeriesRepositoryImplProvider);
    // The feature repository depends only on MainApi.
    this.featureRepositoryImplProvider = FeatureRepositoryImpl_Factory.create(provideMainApiProvider);
    this.bindFeatureRepositoryProvider = DoubleCheck.provider((Provider) featureRepositoryImplProvider);
    // The device repository shares SecureStorage with the auth repository.
    this.deviceRepositoryImplProvider = DeviceRepositoryImpl_Factory.create(provideMainApiProvider, provideSecureStorageProvider);
    this.bindDeviceRepositoryProvider = DoubleCheck.provider((Provider) deviceRepositoryImplProvider);
    // The thumb repository depends only on MainApi; its bound provider is the field named
    // bindImageRepositoryProvider.
    this.thumbRepositoryImplProvider = ThumbRepositoryImpl_Factory.create(provideMainApiProvider);
    this.bindImageRepositoryProvider = DoubleCheck.provider((Provider) thumbRepositoryImplProvider);
    // The search repository takes MainApi, Cache and Context.
    this.searchRepositoryImplProvider = SearchRepositoryImpl_Factory.create(provideMainApiProvider, provideCacheProvider, provideContextProvider);
    this.bindSearchRepositoryProvider = DoubleCheck.provider((Provider) searchRepositoryImplProvider);
    // The settings repository takes MainApi, Settings and Context.
    this.settingsRepositoryImplProvider = SettingsRepositoryImpl_Factory.create(provideMainApiProvider, provideSettingsProvider, provideContextProvider);
    this.bindSettingsRepositoryProvider = DoubleCheck.provider((Provider) settingsRepositoryImplProvider);
  }

  // Fills the App's injected members. Each call installs a new dispatching injector and the
  // memoized D2gFactory.
  @Override
  public void inject(App app) {
    injectApp(app);
  }

  private App injectApp(App instance) {
    // The android injector goes in first. It carries the class-to-factory map that activity and
    // receiver injection relies on to find their subcomponents.
    DaggerApplication_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
    // The D2gFactory passed here is the memoized one, the same object later handed to download
    // fragments and D2G use cases.
    App_MembersInjector.injectD2gFactory(instance, provideD2gFactoryProvider.get());
    return instance;
  }

  // Each LoginActivity instance gets its own subcomponent with a new PresenterProvideModule, which
  // its login fragments then share.
  private final class LoginActivitySubcomponentFactory implements LoginActivitySubcomponent.Factory {
    @Override
    public LoginActivitySubcomponent create(LoginActivity instance) {
      // A null activity fails here with NullPointerException before any subcomponent is built.
      Preconditions.checkNotNull(instance);
      return new LoginActivitySubcomponentImpl(new PresenterProvideModule(), instance);
    }
  }

  // An inner, non-static class. Its methods call the outer component's use-case methods and read
  // its provider fields directly, so login-screen objects share the application's repositories.
  private final class LoginActivitySubcomponentImpl implements LoginActivitySubcomponent {
    private final PresenterProvideModule presenterProvideModule;

    /**
     * Stored so the start-play presenter can be given this activity as its view.
     */
    private final LoginActivity loginActivity;

    /**
     * Six login-fragment factory providers, assigned in initialize and added to this
     * subcomponent's injector map.
     */
    private Provider<CredentialLoginFragmentSubcomponent.Factory> credentialLoginFragmentSubcomponentFactoryProvider;

    private Provider<DeviceLimitFragmentSubcomponent.Factory> deviceLimitFragmentSubcomponentFactoryProvider;

    private Provider<IspLoginFragmentSubcomponent.Factory> ispLoginFragmentSubcomponentFactoryProvider;

    private Provider<LoginOptionsFragmentSubcomponent.Factory> loginOptionsFragmentSubcomponentFactoryProvider;

    private Provider<OtpLoginFragmentSubcomponent.Factory> otpLoginFragmentSubcomponentFactoryProvider;

    private Provider<VoucherLoginFragmentSubcomponent.Factory> voucherLoginFragmentSubcomponentFactoryProvider;

    /**
     * Module and activity are stored before initialize, so both are set before any injection
     * method can read them.
     */
    private LoginActivitySubcomponentImpl(PresenterProvideModule presenterProvideModuleParam,
        LoginActivity loginActivityParam) {
      this.presenterProvideModule = presenterProvideModuleParam;
      this.loginActivity = loginActivityParam;
      initialize(presenterProvideModuleParam, loginActivityParam);

    }

    private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> mapOfClassOfAndProviderOfAndroidInjectorFactoryOf(
        ) {
      // Repeats the nine application entries and adds the six login fragments, giving the size
      // hint of 15. The fragment subcomponents below define no map of their own, so their calls to
      // dispatchingAndroidInjectorOfObject resolve to this activity-level method and see these 15
      // entries.
      return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(15).put(LoginActivity.class, (Provider) loginActivitySubcomponentFactoryProvider).put(GuideActivity.class, (Provider) guideActivitySubcomponentFactoryProvider).put(SelsatiaFragmentActivity.class, (Provider) selsatiaFragmentActivitySubcomponentFactoryProvider).put(VideoPlayerActivity.class, (Provider) videoPlayerActivitySubcomponentFactoryProvider).put(VodCatchupPlayerActivity.class, (Provider) vodCatchupPlayerActivitySubcomponentFactoryProvider).put(NotificationProgressBarActivity.class, (Provider) notificationProgressBarActivitySubcomponentFactoryProvider).put(BootCompletedReceiver.class, (Provider) bootCompletedReceiverSubcomponentFactoryProvider).put(EpgEventReminderReceiver.class, (Provider) epgEventReminderReceiverSubcomponentFactoryProvider).put(PendingPlaybackBroadcast.class, (Provider) pendingPlaybackBroadcastSubcomponentFactoryProvider).put(CredentialLoginFragment.class, (Provider) credentialLoginFragmentSubcomponentFactoryProvider).put(DeviceLimitFragment.class, (Provider) deviceLimitFragmentSubcomponentFactoryProvider).put(IspLoginFragment.class, (Provider) ispLoginFragmentSubcomponentFactoryProvider).put(LoginOptionsFragment.class, (Provider) loginOptionsFragmentSubcomponentFactoryProvider).put(OtpLoginFragment.class, (Provider) otpLoginFragmentSubcomponentFactoryProvider).put(VoucherLoginFragment.class, (Provider) voucherLoginFragmentSubcomponentFactoryProvider).build();
    }

    /**
     * Builds a new injector on each call, so the activity and each fragment injected under it hold
     * separate DispatchingAndroidInjector objects built from the same entries.
     */
    private DispatchingAndroidInjector<Object> dispatchingAndroidInjectorOfObject() {
      return DispatchingAndroidInjector_Factory.newInstance(mapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
    }

    /**
     * StartPlayContract presenter with this LoginActivity as its view and new channel-EPG,
     * EPG-event and channel-service collaborators. NotificationProgressBarActivity builds the same
     * kind of presenter through a different module method.
     */
    private StartPlayContract.Presenter namedPresenter() {
      return PresenterProvideModule_ProvideStartPlayerLoginActivityPresenterFactory.provideStartPlayerLoginActivityPresenter(presenterProvideModule, loginActivity, getChannelEpgUseCaseImpl(), getEpgEventUseCaseImpl(), channelServiceImpl());
    }

    /**
     * Assigns the six fragment factory providers. As with the outer ones, each get() returns a new
     * factory with no fields.
     */
    private void initialize(final PresenterProvideModule presenterProvideModuleParam,
        final LoginActivity loginActivityParam) {
      this.credentialLoginFragmentSubcomponentFactoryProvider = new Provider<CredentialLoginFragmentSubcomponent.Factory>() {
        @Override
        public CredentialLoginFragmentSubcomponent.Factory get() {
          return new CredentialLoginFragmentSubcomponentFactory();
        }
      };
      this.deviceLimitFragmentSubcomponentFactoryProvider = new Provider<DeviceLimitFragmentSubcomponent.Factory>() {
        @Override
        public DeviceLimitFragmentSubcomponent.Factory get() {
          return new DeviceLimitFragmentSubcomponentFactory();
        }
      };
      this.ispLoginFragmentSubcomponentFactoryProvider = new Provider<IspLoginFragmentSubcomponent.Factory>() {
        @Override
        public IspLoginFragmentSubcomponent.Factory get() {
          return new IspLoginFragmentSubcomponentFactory();
        }
      };
      this.loginOptionsFragmentSubcomponentFactoryProvider = new Provider<LoginOptionsFragmentSubcomponent.Factory>() {
        @Override
        public LoginOptionsFragmentSubcomponent.Factory get() {
          return new LoginOptionsFragmentSubcomponentFactory();
        }
      };
      this.otpLoginFragmentSubcomponentFactoryProvider = new Provider<OtpLoginFragmentSubcomponent.Factory>() {
        @Override
        public OtpLoginFragmentSubcomponent.Factory get() {
          return new OtpLoginFragmentSubcomponentFactory();
        }
      };
      this.voucherLoginFragmentSubcomponentFactoryProvider = new Provider<VoucherLoginFragmentSubcomponent.Factory>() {
        @Override
        public VoucherLoginFragmentSubcomponent.Factory get() {
          return new VoucherLoginFragmentSubcomponentFactory();
        }
      };
    }

    @Override
    public void inject(LoginActivity loginActivityParam) {
      injectLoginActivity(loginActivityParam);
    }

    /**
     * Injection order is the android injector, then the start-play presenter, then the
     * version-check use case. The presenter reads the stored module and activity, which the
     * constructor has already set.
     */
    private LoginActivity injectLoginActivity(LoginActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
      LoginActivity_MembersInjector.injectStartPlayPresenter(instance, namedPresenter());
      LoginActivity_MembersInjector.injectCheckAppVersionUseCase(instance, checkAppVersionUseCaseImpl());
      return instance;
    }

    /**
     * Rejects a null fragment, then creates a subcomponent that keeps the fragment for building
     * its presenter.
     */
    private final class CredentialLoginFragmentSubcomponentFactory implements CredentialLoginFragmentSubcomponent.Factory {
      @Override
      public CredentialLoginFragmentSubcomponent create(CredentialLoginFragment instance) {
        Preconditions.checkNotNull(instance);
        return new CredentialLoginFragmentSubcomponentImpl(instance);
      }
    }

    /**
     * Nested inside the login-activity subcomponent, so presenterProvideModule below is that
     * activity's module, shared by all six login fragments it hosts.
     */
    private final class CredentialLoginFragmentSubcomponentImpl implements CredentialLoginFragmentSubcomponent {
      private final CredentialLoginFragment credentialLoginFragment;

      private CredentialLoginFragmentSubcomponentImpl(
          CredentialLoginFragment credentialLoginFragmentParam) {
        this.credentialLoginFragment = credentialLoginFragmentParam;
        
      }

      /**
       * LoginContract presenter with this fragment as its view and a new token service.
       */
      private LoginContract.Presenter namedPresenter() {
        return PresenterProvideModule_ProvideCredentialLoginFragmentPresenterFactory.provideCredentialLoginFragmentPresenter(presenterProvideModule, credentialLoginFragment, getTokenServiceImpl());
      }

      @Override
      public void inject(CredentialLoginFragment credentialLoginFragmentParam) {
        injectCredentialLoginFragment(credentialLoginFragmentParam);
      }

      /**
       * The base-class member, the FCM-topics use case from BaseLoginFragment, is set first, then
       * the fragment's own use case and presenter. The android injector comes from the
       * activity-level map of 15 entries.
       */
      private CredentialLoginFragment injectCredentialLoginFragment(
          CredentialLoginFragment instance) {
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
        BaseLoginFragment_MembersInjector.injectGetFcmTopicsUseCase(instance, getFcmTopicsUseCaseImpl());
        CredentialLoginFragment_MembersInjector.injectCredentialUseCase(instance, credentialUseCaseImpl());
        CredentialLoginFragment_MembersInjector.injectPresenter(instance, namedPresenter());
        return instance;
      }
    }

    private final class DeviceLimitFragmentSubcomponentFactory implements DeviceLimitFragmentSubcomponent.Factory {
      @Override
      public DeviceLimitFragmentSubcomponent create(DeviceLimitFragment instance) {
        Preconditions.checkNotNull(instance);
        return new DeviceLimitFragmentSubcomponentImpl(instance);
      }
    }

    /**
     * Keeps the fragment so its presenter can take it as the view.
     */
    private final class DeviceLimitFragmentSubcomponentImpl implements DeviceLimitFragmentSubcomponent {
      private final DeviceLimitFragment deviceLimitFragment;

      private DeviceLimitFragmentSubcomponentImpl(DeviceLimitFragment deviceLimitFragmentParam) {
        this.deviceLimitFragment = deviceLimitFragmentParam;
        
      }

      private LoginContract.Presenter namedPresenter() {
        return PresenterProvideModule_ProvideDeviceLimitFragmentPresenterFactory.provideDeviceLimitFragmentPresenter(presenterProvideModule, deviceLimitFragment, getTokenServiceImpl());
      }

      @Override
      public void inject(DeviceLimitFragment deviceLimitFragmentParam) {
        injectDeviceLimitFragment(deviceLimitFragmentParam);
      }

      /**
       * This fragment receives the most members of the login screens. It gets the FCM-topics use
       * case from its base class plus device listing, device replacement, logout and init-device
       * use cases, then its presenter. Each is a new instance.
       */
      private DeviceLimitFragment injectDeviceLimitFragment(DeviceLimitFragment instance) {
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
        BaseLoginFragment_MembersInjector.injectGetFcmTopicsUseCase(instance, getFcmTopicsUseCaseImpl());
        DeviceLimitFragment_MembersInjector.injectGetDevicesUseCase(instance, getDevicesUseCaseImpl());
        DeviceLimitFragment_MembersInjector.injectReplaceDeviceUseCase(instance, replaceDeviceUseCaseImpl());
        DeviceLimitFragment_MembersInjector.injectLogoutUseCase(instance, logoutUseCaseImpl());
        DeviceLimitFragment_MembersInjector.injectSetInitDeviceUseCase(instance, setInitDeviceUseCaseImpl());
        DeviceLimitFragment_MembersInjector.injectPresenter(instance, namedPresenter());
        return instance;
      }
    }

    private final class IspLoginFragmentSubcomponentFactory implements IspLoginFragmentSubcomponent.Factory {
      @Override
      public IspLoginFragmentSubcomponent create(IspLoginFragment instance) {
        Preconditions.checkNotNull(instance);
        return new IspLoginFragmentSubcomponentImpl(instance);
      }
    }

    private final class IspLoginFragmentSubcomponentImpl implements IspLoginFragmentSubcomponent {
      private final IspLoginFragment ispLoginFragment;

      private IspLoginFragmentSubcomponentImpl(IspLoginFragment ispLoginFragmentParam) {
        this.ispLoginFragment = ispLoginFragmentParam;
        
      }

      private LoginContract.Presenter namedPresenter() {
        return PresenterProvideModule_ProvideIspLoginFragmentPresenterFactory.provideIspLoginFragmentPresenter(presenterProvideModule, ispLoginFragment, getTokenServiceImpl());
      }

      @Override
      public void inject(IspLoginFragment ispLoginFragmentParam) {
        injectIspLoginFragment(ispLoginFragmentParam);
      }

      /**
       * ISP login gets the FCM-topics use case, the ISP use case, which builds four services, and
       * its presenter.
       */
      private IspLoginFragment injectIspLoginFragment(IspLoginFragment instance) {
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
        BaseLoginFragment_MembersInjector.injectGetFcmTopicsUseCase(instance, getFcmTopicsUseCaseImpl());
        IspLoginFragment_MembersInjector.injectIspUseCase(instance, ispUseCaseImpl());
        IspLoginFragment_MembersInjector.injectPresenter(instance, namedPresenter());
        return instance;
      }
    }

    private final class LoginOptionsFragmentSubcomponentFactory implements LoginOptionsFragmentSubcomponent.Factory {
      @Override
      public LoginOptionsFragmentSubcomponent create(LoginOptionsFragment instance) {
        Preconditions.checkNotNull(instance);
        return new LoginOptionsFragmentSubcomponentImpl(instance);
      }
    }

    private final class LoginOptionsFragmentSubcomponentImpl implements LoginOptionsFragmentSubcomponent {
      private final LoginOptionsFragment loginOptionsFragment;

      private LoginOptionsFragmentSubcomponentImpl(
          LoginOptionsFragment loginOptionsFragmentParam) {
        this.loginOptionsFragment = loginOptionsFragmentParam;
        
      }

      private LoginContract.Presenter namedPresenter() {
        return PresenterProvideModule_ProvideLoginOptionsFragmentPresenterFactory.provideLoginOptionsFragmentPresenter(presenterProvideModule, loginOptionsFragment, getTokenServiceImpl());
      }

      @Override
      public void inject(LoginOptionsFragment loginOptionsFragmentParam) {
        injectLoginOptionsFragment(loginOptionsFragmentParam);
      }

      /**
       * Login options get refresh-token, is-authorized and is-init-device use cases. The
       * refresh-token use case alone builds four new services on each injection.
       */
      private LoginOptionsFragment injectLoginOptionsFragment(LoginOptionsFragment instance) {
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
        BaseLoginFragment_MembersInjector.injectGetFcmTopicsUseCase(instance, getFcmTopicsUseCaseImpl());
        LoginOptionsFragment_MembersInjector.injectRefreshTokenUseCase(instance, refreshTokenUseCaseImpl());
        LoginOptionsFragment_MembersInjector.injectIsAuthorizedUseCase(instance, isAuthorizedUseCaseImpl());
        LoginOptionsFragment_MembersInjector.injectIsInitDeviceUseCase(instance, isInitDeviceUseCaseImpl());
        LoginOptionsFragment_MembersInjector.injectPresenter(instance, namedPresenter());
        return instance;
      }
    }

    private final class OtpLoginFragmentSubcomponentFactory implements OtpLoginFragmentSubcomponent.Factory {
      @Override
      public OtpLoginFragmentSubcomponent create(OtpLoginFragment instance) {
        Preconditions.checkNotNull(instance);
        return new OtpLoginFragmentSubcomponentImpl(instance);
      }
    }

    private final class OtpLoginFragmentSubcomponentImpl implements OtpLoginFragmentSubcomponent {
      private final OtpLoginFragment otpLoginFragment;

      private OtpLoginFragmentSubcomponentImpl(OtpLoginFragment otpLoginFragmentParam) {
        this.otpLoginFragment = otpLoginFragmentParam;
        
      }

      private LoginContract.Presenter namedPresenter() {
        return PresenterProvideModule_ProvideOtpLoginFragmentPresenterFactory.provideOtpLoginFragmentPresenter(presenterProvideModule, otpLoginFragment, getTokenServiceImpl());
      }

      @Override
      public void inject(OtpLoginFragment otpLoginFragmentParam) {
        injectOtpLoginFragment(otpLoginFragmentParam);
      }

      /**
       * OTP login follows the same pattern as ISP and credential login, with the OTP use case in
       * place of theirs.
       */
      private OtpLoginFragment injectOtpLoginFragment(OtpLoginFragment instance) {
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
        BaseLoginFragment_MembersInjector.injectGetFcmTopicsUseCase(instance, getFcmTopicsUseCaseImpl());
        OtpLoginFragment_MembersInjector.injectOtpUseCase(instance, otpUseCaseImpl());
        OtpLoginFragment_MembersInjector.injectPresenter(instance, namedPresenter());
        return instance;
      }
    }

    private final class VoucherLoginFragmentSubcomponentFactory implements VoucherLoginFragmentSubcomponent.Factory {
      @Override
      public VoucherLoginFragmentSubcomponent create(VoucherLoginFragment instance) {
        Preconditions.checkNotNull(instance);
        return new VoucherLoginFragmentSubcomponentImpl(instance);
      }
    }

    private final class VoucherLoginFragmentSubcomponentImpl implements VoucherLoginFragmentSubcomponent {
      private final VoucherLoginFragment voucherLoginFragment;

      private VoucherLoginFragmentSubcomponentImpl(
          VoucherLoginFragment voucherLoginFragmentParam) {
        this.voucherLoginFragment = voucherLoginFragmentParam;
        
      }

      private LoginContract.Presenter namedPresenter() {
        return PresenterProvideModule_ProvideVoucherLoginFragmentPresenterFactory.provideVoucherLoginFragmentPresenter(presenterProvideModule, voucherLoginFragment, getTokenServiceImpl());
      }

      @Override
      public void inject(VoucherLoginFragment voucherLoginFragmentParam) {
        injectVoucherLoginFragment(voucherLoginFragmentParam);
      }

      /**
       * Voucher login also receives a voucher-registration-link use case, which holds the App as
       * Context. It is set after the presenter.
       */
      private VoucherLoginFragment injectVoucherLoginFragment(VoucherLoginFragment instance) {
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
        BaseLoginFragment_MembersInjector.injectGetFcmTopicsUseCase(instance, getFcmTopicsUseCaseImpl());
        VoucherLoginFragment_MembersInjector.injectVoucherUseCase(instance, voucherUseCaseImpl());
        VoucherLoginFragment_MembersInjector.injectPresenter(instance, namedPresenter());
        VoucherLoginFragment_MembersInjector.injectGetVoucherRegistrationLinkUseCase(instance, getVoucherRegistrationLinkUseCaseImpl());
        return instance;
      }
    }
  }

  private final class GuideActivitySubcomponentFactory implements GuideActivitySubcomponent.Factory {
    @Override
    public GuideActivitySubcomponent create(GuideActivity instance) {
      Preconditions.checkNotNull(instance);
      // A new PresenterProvideModule per GuideActivity instance, shared by the presenters of the
      // fragments it hosts.
      return new GuideActivitySubcomponentImpl(new PresenterProvideModule(), instance);
    }
  }

  // Only the module is stored; the activity passed in is used for nothing past construction.
  private final class GuideActivitySubcomponentImpl implements GuideActivitySubcomponent {
    private final PresenterProvideModule presenterProvideModule;

    /**
     * Nine fragment and dialog factory providers for the guide screen, assigned in initialize.
     */
    private Provider<TvGuideFragmentSubcomponent.Factory> tvGuideFragmentSubcomponentFactoryProvider;

    private Provider<MovieCategoryListFragmentSubcomponent.Factory> movieCategoryListFragmentSubcomponentFactoryProvider;

    private Provider<TvSeriesCategoryListFragmentSubcomponent.Factory> tvSeriesCategoryListFragmentSubcomponentFactoryProvider;

    private Provider<SearchFragmentSubcomponent.Factory> searchFragmentSubcomponentFactoryProvider;

    private Provider<PhoneGuideFragmentSubcomponent.Factory> phoneGuideFragmentSubcomponentFactoryProvider;

    private Provider<TabletGuideFragmentSubcomponent.Factory> tabletGuideFragmentSubcomponentFactoryProvider;

    private Provider<SettingsFragmentSubcomponent.Factory> settingsFragmentSubcomponentFactoryProvider;

    private Provider<ConnectedAppsDialogSubcomponent.Factory> connectedAppsDialogSubcomponentFactoryProvider;

    private Provider<DownloadsFragmentSubcomponent.Factory> downloadsFragmentSubcomponentFactoryProvider;

    private GuideActivitySubcomponentImpl(PresenterProvideModule presenterProvideModuleParam,
        GuideActivity guideActivityParam) {
      this.presenterProvideModule = presenterProvideModuleParam;
      initialize(presenterProvideModuleParam, guideActivityParam);

    }

    /**
     * Returns a new map on each call, built from fields set in initialize. It is called once per
     * injection of the activity or of any fragment or dialog under it.
     */
    private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> mapOfClassOfAndProviderOfAndroidInjectorFactoryOf(
        ) {
      // 9 application entries plus 9 guide-screen entries gives the size hint of 18. Fragments
      // hosted by GuideActivity resolve only through this map, so a fragment listed only under
      // SelsatiaFragmentActivity, such as MovieItemInfoFragment, has no factory here.
      return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(18).put(LoginActivity.class, (Provider) loginActivitySubcomponentFactoryProvider).put(GuideActivity.class, (Provider) guideActivitySubcomponentFactoryProvider).put(SelsatiaFragmentActivity.class, (Provider) selsatiaFragmentActivitySubcomponentFactoryProvider).put(VideoPlayerActivity.class, (Provider) videoPlayerActivitySubcomponentFactoryProvider).put(VodCatchupPlayerActivity.class, (Provider) vodCatchupPlayerActivitySubcomponentFactoryProvider).put(NotificationProgressBarActivity.class, (Provider) notificationProgressBarActivitySubcomponentFactoryProvider).put(BootCompletedReceiver.class, (Provider) bootCompletedReceiverSubcomponentFactoryProvider).put(EpgEventReminderReceiver.class, (Provider) epgEventReminderReceiverSubcomponentFactoryProvider).put(PendingPlaybackBroadcast.class, (Provider) pendingPlaybackBroadcastSubcomponentFactoryProvider).put(TvGuideFragment.class, (Provider) tvGuideFragmentSubcomponentFactoryProvider).put(MovieCategoryListFragment.class, (Provider) movieCategoryListFragmentSubcomponentFactoryProvider).put(TvSeriesCategoryListFragment.class, (Provider) tvSeriesCategoryListFragmentSubcomponentFactoryProvider).put(SearchFragment.class, (Provider) searchFragmentSubcomponentFactoryProvider).put(PhoneGuideFragment.class, (Provider) phoneGuideFragmentSubcomponentFactoryProvider).put(TabletGuideFragment.class, (Provider) tabletGuideFragmentSubcomponentFactoryProvider).put(SettingsFragment.class, (Provider) settingsFragmentSubcomponentFactoryProvider).put(ConnectedAppsDialog.class, (Provider) connectedAppsDialogSubcomponentFactoryProvider).put(DownloadsFragment.class, (Provider) downloadsFragmentSubcomponentFactoryProvider).build();
    }

    /**
     * Each injected object gets its own injector instance built from the guide map.
     */
    private DispatchingAndroidInjector<Object> dispatchingAndroidInjectorOfObject() {
      return DispatchingAndroidInjector_Factory.newInstance(mapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
    }

    /**
     * Assigns the nine guide-screen factory providers; each get() returns a new factory with no
     * fields.
     */
    private void initialize(final PresenterProvideModule presenterProvideModuleParam,
        final GuideActivity guideActivityParam) {
      this.tvGuideFragmentSubcomponentFactoryProvider = new Provider<TvGuideFragmentSubcomponent.Factory>() {
        @Override
        public TvGuideFragmentSubcomponent.Factory get() {
          return new TvGuideFragmentSubcomponentFactory();
        }
      };
      this.movieCategoryListFragmentSubcomponentFactoryProvider = new Provider<MovieCategoryListFragmentSubcomponent.Factory>() {
        @Override
        public MovieCategoryListFragmentSubcomponent.Factory get() {
          return new MovieCategoryListFragmentSubcomponentFactory();
        }
      };
      this.tvSeriesCategoryListFragmentSubcomponentFactoryProvider = new Provider<TvSeriesCategoryListFragmentSubcomponent.Factory>() {
        @Override
        public TvSeriesCategoryListFragmentSubcomponent.Factory get() {
          return new TvSeriesCategoryListFragmentSubcomponentFactory();
        }
      };
      this.searchFragmentSubcomponentFactoryProvider = new Provider<SearchFragmentSubcomponent.Factory>() {
        @Override
        public SearchFragmentSubcomponent.Factory get() {
          return new SearchFragmentSubcomponentFactory();
        }
      };
      this.phoneGuideFragmentSubcomponentFactoryProvider = new Provider<PhoneGuideFragmentSubcomponent.Factory>() {
        @Override
        public PhoneGuideFragmentSubcomponent.Factory get() {
          return new PhoneGuideFragmentSubcomponentFactory();
        }
      };
      this.tabletGuideFragmentSubcomponentFactoryProvider = new Provider<TabletGuideFragmentSubcomponent.Factory>() {
        @Override
        public TabletGuideFragmentSubcomponent.Factory get() {
          return new TabletGuideFragmentSubcomponentFactory();
        }
      };
      this.settingsFragmentSubcomponentFactoryProvider = new Provider<SettingsFragmentSubcomponent.Factory>() {
        @Override
        public SettingsFragmentSubcomponent.Factory get() {
          return new SettingsFragmentSubcomponentFactory();
        }
      };
      this.connectedAppsDialogSubcomponentFactoryProvider = new Provider<ConnectedAppsDialogSubcomponent.Factory>() {
        @Override
        public ConnectedAppsDialogSubcomponent.Factory get() {
          return new ConnectedAppsDialogSubcomponentFactory();
        }
      };
      this.downloadsFragmentSubcomponentFactoryProvider = new Provider<DownloadsFragmentSubcomponent.Factory>() {
        @Override
        public DownloadsFragmentSubcomponent.Factory get() {
          return new DownloadsFragmentSubcomponentFactory();
        }
      };
    }

    @Override
    public void inject(GuideActivity guideActivityParam) {
      injectGuideActivity(guideActivityParam);
    }

    /**
     * The four BaseContentActivity members are set first, then GuideActivity's own EPG, logout and
     * analytics members. The base-class set matches what SelsatiaFragmentActivity and both player
     * activities receive.
     */
    private GuideActivity injectGuideActivity(GuideActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
      BaseContentActivity_MembersInjector.injectCheckAppVersionUseCase(instance, checkAppVersionUseCaseImpl());
      BaseContentActivity_MembersInjector.injectGetChannelsUseCase(instance, getChannelsUseCaseImpl());
      BaseContentActivity_MembersInjector.injectGetPreviewUseCase(instance, getPreviewUseCaseImpl());
      BaseContentActivity_MembersInjector.injectGetThumbUseCase(instance, getThumbUseCaseImpl());
      GuideActivity_MembersInjector.injectGetEpgUseCase(instance, getEpgUseCaseImpl());
      GuideActivity_MembersInjector.injectLogoutUseCase(instance, logoutUseCaseImpl());
      GuideActivity_MembersInjector.injectFirebaseAnalyticsService(instance, firebaseAnalyticsServiceImpl());
      return instance;
    }

    private final class TvGuideFragmentSubcomponentFactory implements TvGuideFragmentSubcomponent.Factory {
      @Override
      public TvGuideFragmentSubcomponent create(TvGuideFragment instance) {
        Preconditions.checkNotNull(instance);
        return new TvGuideFragmentSubcomponentImpl(instance);
      }
    }

    private final class TvGuideFragmentSubcomponentImpl implements TvGuideFragmentSubcomponent {
      private final TvGuideFragment tvGuideFragment;

      private TvGuideFragmentSubcomponentImpl(TvGuideFragment tvGuideFragmentParam) {
        this.tvGuideFragment = tvGuideFragmentParam;
        
      }

      /**
       * Built by calling the presenter's constructor through TvGuidePresenter_Factory.newInstance,
       * not through PresenterProvideModule, so the guide's module plays no part. It gets the
       * fragment, an EPG use case and an EPG event use case.
       */
      private TvGuidePresenter tvGuidePresenter() {
        return TvGuidePresenter_Factory.newInstance(tvGuideFragment, getEpgUseCaseImpl(), getEpgEventUseCaseImpl());
      }

      @Override
      public void inject(TvGuideFragment tvGuideFragmentParam) {
        injectTvGuideFragment(tvGuideFragmentParam);
      }

      private TvGuideFragment injectTvGuideFragment(TvGuideFragment instance) {
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
        TvGuideFragment_MembersInjector.injectPresenter(instance, tvGuidePresenter());
        return instance;
      }
    }

    private final class MovieCategoryListFragmentSubcomponentFactory implements MovieCategoryListFragmentSubcomponent.Factory {
      @Override
      public MovieCategoryListFragmentSubcomponent create(MovieCategoryListFragment instance) {
        Preconditions.checkNotNull(instance);
        return new MovieCategoryListFragmentSubcomponentImpl(instance);
      }
    }

    private final class MovieCategoryListFragmentSubcomponentImpl implements MovieCategoryListFragmentSubcomponent {
      private final MovieCategoryListFragment movieCategoryListFragment;

      private MovieCategoryListFragmentSubcomponentImpl(
          MovieCategoryListFragment movieCategoryListFragmentParam) {
        this.movieCategoryListFragment = movieCategoryListFragmentParam;
        
      }

      /**
       * The movie-backed categories use case goes to the movie list presenter through the guide
       * activity's shared module.
       */
      private VodCategoryListPresenter namedVodCategoryListPresenter() {
        return PresenterProvideModule_ProvideMovieCategoryListPresenterFactory.provideMovieCategoryListPresenter(presenterProvideModule, movieCategoryListFragment, namedDownloadVodCategoriesUseCase());
      }

      @Override
      public void inject(MovieCategoryListFragment movieCategoryListFragmentParam) {
        injectMovieCategoryListFragment(movieCategoryListFragmentParam);
      }

      private MovieCategoryListFragment injectMovieCategoryListFragment(
          MovieCategoryListFragment instance) {
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
        MovieCategoryListFragment_MembersInjector.injectMoviePresenter(instance, namedVodCategoryListPresenter());
        return instance;
      }
    }

    private final class TvSeriesCategoryListFragmentSubcomponentFactory implements TvSeriesCategoryListFragmentSubcomponent.Factory {
      @Override
      public TvSeriesCategoryListFragmentSubcomponent create(TvSeriesCategoryListFragment instance) {
        Preconditions.checkNotNull(instance);
        return new TvSeriesCategoryListFragmentSubcomponentImpl(instance);
      }
    }

    private final class TvSeriesCategoryListFragmentSubcomponentImpl implements TvSeriesCategoryListFragmentSubcomponent {
      private final TvSeriesCategoryListFragment tvSeriesCategoryListFragment;

      private TvSeriesCategoryListFragmentSubcomponentImpl(
          TvSeriesCategoryListFragment tvSeriesCategoryListFragmentParam) {
        this.tvSeriesCategoryListFragment = tvSeriesCategoryListFragmentParam;
        
      }

      /**
       * Uses the TV series-backed variant, the ...2 method, for the TV series list presenter.
       */
      private VodCategoryListPresenter namedVodCategoryListPresenter() {
        return PresenterProvideModule_ProvideTvSeriesCategoryListPresenterFactory.provideTvSeriesCategoryListPresenter(presenterProvideModule, tvSeriesCategoryListFragment, namedDownloadVodCategoriesUseCase2());
      }

      @Override
      public void inject(TvSeriesCategoryListFragment tvSeriesCategoryListFragmentParam) {
        injectTvSeriesCategoryListFragment(tvSeriesCategoryListFragmentParam);
      }

      private TvSeriesCategoryListFragment injectTvSeriesCategoryListFragment(
          TvSeriesCategoryListFragment instance) {
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
        TvSeriesCategoryListFragment_MembersInjector.injectTvSeriesPresenter(instance, namedVodCategoryListPresenter());
        return instance;
      }
    }

    private final class SearchFragmentSubcomponentFactory implements SearchFragmentSubcomponent.Factory {
      @Override
      public SearchFragmentSubcomponent create(SearchFragment instance) {
        Preconditions.checkNotNull(instance);
        return new SearchFragmentSubcomponentImpl(instance);
      }
    }

    /**
     * A class of the same name also exists under SelsatiaFragmentActivitySubcomponentImpl. Which
     * one runs depends on the hosting activity, and the injector map the fragment receives differs
     * between them.
     */
    private final class SearchFragmentSubcomponentImpl implements SearchFragmentSubcomponent {
      private final SearchFragment searchFragment;

      private SearchFragmentSubcomponentImpl(SearchFragment searchFragmentParam) {
        this.searchFragment = searchFragmentParam;
        
      }

      /**
       * Constructed directly with a new search use case and channel service; no module is
       * involved.
       */
      private SearchPresenter searchPresenter() {
        return new SearchPresenter(searchFragment, serverSearchRequestUseCaseImpl(), channelServiceImpl());
      }

      @Override
      public void inject(SearchFragment searchFragmentParam) {
        injectSearchFragment(searchFragmentParam);
      }

      private SearchFragment injectSearchFragment(SearchFragment instance) {
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
        SearchFragment_MembersInjector.injectPresenter(instance, searchPresenter());
        return instance;
      }
    }

    private final class PhoneGuideFragmentSubcomponentFactory implements PhoneGuideFragmentSubcomponent.Factory {
      @Override
      public PhoneGuideFragmentSubcomponent create(PhoneGuideFragment instance) {
        Preconditions.checkNotNull(instance);
        return new PhoneGuideFragmentSubcomponentImpl(instance);
      }
    }

    /**
     * Holds no reference to the fragment, since no presenter is built for it.
     */
    private final class PhoneGuideFragmentSubcomponentImpl implements PhoneGuideFragmentSubcomponent {
      private PhoneGuideFragmentSubcomponentImpl(PhoneGuideFragment phoneGuideFragmentParam) {
        
      }

      @Override
      public void inject(PhoneGuideFragment phoneGuideFragmentParam) {
        injectPhoneGuideFragment(phoneGuideFragmentParam);
      }

      private PhoneGuideFragment injectPhoneGuideFragment(PhoneGuideFragment instance) {
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
        // The BaseGuideFragment member is set first, then the phone-only channel service.
        // TabletGuideFragment receives only the base member.
        BaseGuideFragment_MembersInjector.injectSaveNewChannelOrder(instance, saveNewChannelOrderImpl());
        PhoneGuideFragment_MembersInjector.injectChannelService(instance, channelServiceImpl());
        return instance;
      }
    }

    private final class TabletGuideFragmentSubcomponentFactory implements TabletGuideFragmentSubcomponent.Factory {
      @Override
      public TabletGuideFragmentSubcomponent create(TabletGuideFragment instance) {
        Preconditions.checkNotNull(instance);
        return new TabletGuideFragmentSubcomponentImpl(instance);
      }
    }

    private final class TabletGuideFragmentSubcomponentImpl implements TabletGuideFragmentSubcomponent {
      private TabletGuideFragmentSubcomponentImpl(TabletGuideFragment tabletGuideFragmentParam) {
        
      }

      @Override
      public void inject(TabletGuideFragment tabletGuideFragmentParam) {
        injectTabletGuideFragment(tabletGuideFragmentParam);
      }

      private TabletGuideFragment injectTabletGuideFragment(TabletGuideFragment instance) {
        // The tablet guide receives only the android injector and the channel-order use case.
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
        BaseGuideFragment_MembersInjector.injectSaveNewChannelOrder(instance, saveNewChannelOrderImpl());
        return instance;
      }
    }

    private final class SettingsFragmentSubcomponentFactory implements SettingsFragmentSubcomponent.Factory {
      @Override
      public SettingsFragmentSubcomponent create(SettingsFragment instance) {
        Preconditions.checkNotNull(instance);
        return new SettingsFragmentSubcomponentImpl(instance);
      }
    }

    private final class SettingsFragmentSubcomponentImpl implements SettingsFragmentSubcomponent {
      private final SettingsFragment settingsFragment;

      private SettingsFragmentSubcomponentImpl(SettingsFragment settingsFragmentParam) {
        this.settingsFragment = settingsFragmentParam;
        
      }

      /**
       * The settings presenter gets a logout use case, which holds the App as Context.
       */
      private SettingsPresenter settingsPresenter() {
        return new SettingsPresenter(settingsFragment, logoutUseCaseImpl());
      }

      @Override
      public void inject(SettingsFragment settingsFragmentParam) {
        injectSettingsFragment(settingsFragmentParam);
      }

      private SettingsFragment injectSettingsFragment(SettingsFragment instance) {
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
        SettingsFragment_MembersInjector.injectPresenter(instance, settingsPresenter());
        return instance;
      }
    }

    private final class ConnectedAppsDialogSubcomponentFactory implements ConnectedAppsDialogSubcomponent.Factory {
      @Override
      public ConnectedAppsDialogSubcomponent create(ConnectedAppsDialog instance) {
        Preconditions.checkNotNull(instance);
        return new ConnectedAppsDialogSubcomponentImpl(instance);
      }
    }

    private final class ConnectedAppsDialogSubcomponentImpl implements ConnectedAppsDialogSubcomponent {
      private final ConnectedAppsDialog connectedAppsDialog;

      private ConnectedAppsDialogSubcomponentImpl(ConnectedAppsDialog connectedAppsDialogParam) {
        this.connectedAppsDialog = connectedAppsDialogParam;
        
      }

      private ConnectedAppsPresenter connectedAppsPresenter() {
        // Built directly with the dialog as its view and a connected-apps use case over the
        // settings repository.
        return new ConnectedAppsPresenter(connectedAppsDialog, getConnectedAppsUseCaseImpl());
      }

      @Override
      public void inject(ConnectedAppsDialog connectedAppsDialogParam) {
        injectConnectedAppsDialog(connectedAppsDialogParam);
      }

      private ConnectedAppsDialog injectConnectedAppsDialog(ConnectedAppsDialog instance) {
        // Unlike the fragments, the android injector is set through ConnectedAppsDialog's own
        // members injector rather than DaggerFragment_MembersInjector. Its value still comes from
        // the guide activity's map.
        ConnectedAppsDialog_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
        ConnectedAppsDialog_MembersInjector.injectPresenter(instance, connectedAppsPresenter());
        return instance;
      }
    }

    private final class DownloadsFragmentSubcomponentFactory implements DownloadsFragmentSubcomponent.Factory {
      @Override
      public DownloadsFragmentSubcomponent create(DownloadsFragment instance) {
        Preconditions.checkNotNull(instance);
        return new DownloadsFragmentSubcomponentImpl(instance);
      }
    }

    private final class DownloadsFragmentSubcomponentImpl implements DownloadsFragmentSubcomponent {
      private final DownloadsFragment downloadsFragment;

      private DownloadsFragmentSubcomponentImpl(DownloadsFragment downloadsFragmentParam) {
        // Only the fragment is stored; the module comes from the enclosing activity subcomponent.
        this.downloadsFragment = downloadsFragmentParam;
        
      }

      /**
       * Uses the GuideActivity's shared module, unlike the DownloadsFragment subcomponent under
       * SelsatiaFragmentActivity.
       */
      private DownloadsPresenter downloadsPresenter() {
        return PresenterProvideModule_ProvideDownloadsPresenterFactory.provideDownloadsPresenter(presenterProvideModule, downloadsFragment, loadDownloadsUseCaseImpl());
      }

      @Override
      public void inject(DownloadsFragment downloadsFragmentParam) {
        injectDownloadsFragment(downloadsFragmentParam);
      }

      private DownloadsFragment injectDownloadsFragment(DownloadsFragment instance) {
        // After the presenter, the fragment receives the memoized D2gFactory and new
        // start-download, offline-license and is-authorized use cases. The two D2G use cases wrap
        // that same D2gFactory.
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
        DownloadsFragment_MembersInjector.injectPresenter(instance, downloadsPresenter());
        DownloadsFragment_MembersInjector.injectD2gFactory(instance, provideD2gFactoryProvider.get());
        DownloadsFragment_MembersInjector.injectStartContentDownloadUseCase(instance, startContentDownloadUseCaseImpl());
        DownloadsFragment_MembersInjector.injectUpdateOfflineLicenseUseCase(instance, updateOfflineLicenseUseCaseImpl());
        DownloadsFragment_MembersInjector.injectIsAuthorizedUseCase(instance, isAuthorizedUseCaseImpl());
        return instance;
      }
    }
  }

  // Creates the subcomponent with no module, because SelsatiaFragmentActivity's own members take no
  // presenter.
  private final class SelsatiaFragmentActivitySubcomponentFactory implements SelsatiaFragmentActivitySubcomponent.Factory {
    /**
     * Rejects a null activity, then builds the subcomponent from the activity alone.
     */
    @Override
    public SelsatiaFragmentActivitySubcomponent create(SelsatiaFragmentActivity instance) {
      Preconditions.checkNotNull(instance);
      return new SelsatiaFragmentActivitySubcomponentImpl(instance);
    }
  }

  // Stores neither activity nor module. Fragments here that need a PresenterProvideModule get a
  // new one from their own factory, so no two fragment presenters under this activity share a
  // module instance.
  private final class SelsatiaFragmentActivitySubcomponentImpl implements SelsatiaFragmentActivitySubcomponent {
    private Provider<CategoryMoviesFragmentSubcomponent.Factory> categoryMoviesFragmentSubcomponentFactoryProvider;

    private Provider<CategoryTvSeriesFragmentSubcomponent.Factory> categoryTvSeriesFragmentSubcomponentFactoryProvider;

    private Provider<MovieItemInfoFragmentSubcomponent.Factory> movieItemInfoFragmentSubcomponentFactoryProvider;

    private Provider<TvSeriesFragmentSubcomponent.Factory> tvSeriesFragmentSubcomponentFactoryProvider;

    private Provider<SearchFragmentSubcomponent.Factory> searchFragmentSubcomponentFactoryProvider;

    private Provider<GeneralSettingsFragmentSubcomponent.Factory> generalSettingsFragmentSubcomponentFactoryProvider;

    private Provider<ChangePasswordFragmentSubcomponent.Factory> changePasswordFragmentSubcomponentFactoryProvider;

    private Provider<D2gSettingsFragmentSubcomponent.Factory> d2gSettingsFragmentSubcomponentFactoryProvider;

    private Provider<ChangeLanguageFragmentSubcomponent.Factory> changeLanguageFragmentSubcomponentFactoryProvider;

    private Provider<DownloadsFragmentSubcomponent.Factory> downloadsFragmentSubcomponentFactoryProvider;

    private Provider<DownloadedEpisodesFragmentSubcomponent.Factory> downloadedEpisodesFragmentSubcomponentFactoryProvider;

    /**
     * The activity is handed to initialize, which sets only fragment factory providers.
     */
    private SelsatiaFragmentActivitySubcomponentImpl(SelsatiaFragmentActivity selsatiaFragmentActivityParam) {
      initialize(selsatiaFragmentActivityParam);

    }

    private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> mapOfClassOfAndProviderOfAndroidInjectorFactoryOf(
        ) {
      // Nine application entries plus eleven fragment entries give the size hint of 20. This map,
      // not the guide's, decides which fragments can be injected under SelsatiaFragmentActivity.
      // SearchFragment and DownloadsFragment appear in both maps, backed by separate subcomponent
      // classes.
      return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(20).put(LoginActivity.class, (Provider) loginActivitySubcomponentFactoryProvider).put(GuideActivity.class, (Provider) guideActivitySubcomponentFactoryProvider).put(SelsatiaFragmentActivity.class, (Provider) selsatiaFragmentActivitySubcomponentFactoryProvider).put(VideoPlayerActivity.class, (Provider) videoPlayerActivitySubcomponentFactoryProvider).put(VodCatchupPlayerActivity.class, (Provider) vodCatchupPlayerActivitySubcomponentFactoryProvider).put(NotificationProgressBarActivity.class, (Provider) notificationProgressBarActivitySubcomponentFactoryProvider).put(BootCompletedReceiver.class, (Provider) bootCompletedReceiverSubcomponentFactoryProvider).put(EpgEventReminderReceiver.class, (Provider) epgEventReminderReceiverSubcomponentFactoryProvider).put(PendingPlaybackBroadcast.class, (Provider) pendingPlaybackBroadcastSubcomponentFactoryProvider).put(CategoryMoviesFragment.class, (Provider) categoryMoviesFragmentSubcomponentFactoryProvider).put(CategoryTvSeriesFragment.class, (Provider) categoryTvSeriesFragmentSubcomponentFactoryProvider).put(MovieItemInfoFragment.class, (Provider) movieItemInfoFragmentSubcomponentFactoryProvider).put(TvSeriesFragment.class, (Provider) tvSeriesFragmentSubcomponentFactoryProvider).put(SearchFragment.class, (Provider) searchFragmentSubcomponentFactoryProvider).put(GeneralSettingsFragment.class, (Provider) generalSettingsFragmentSubcomponentFactoryProvider).put(ChangePasswordFragment.class, (Provider) changePasswordFragmentSubcomponentFactoryProvider).put(D2gSettingsFragment.class, (Provider) d2gSettingsFragmentSubcomponentFactoryProvider).put(ChangeLanguageFragment.class, (Provider) changeLanguageFragmentSubcomponentFactoryProvider).put(DownloadsFragment.class, (Provider) downloadsFragmentSubcomponentFactoryProvider).put(DownloadedEpisodesFragment.class, (Provider) downloadedEpisodesFragmentSubcomponentFactoryProvider).build();
    }

    /**
     * A new injector on each call, built from the 20-entry map.
     */
    private DispatchingAndroidInjector<Object> dispatchingAndroidInjectorOfObject() {
      return DispatchingAndroidInjector_Factory.newInstance(mapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
    }

    /**
     * Assigns the eleven fragment factory providers; each get() returns a new factory with no
     * fields.
     */
    private void initialize(final SelsatiaFragmentActivity selsatiaFragmentActivityParam) {
      this.categoryMoviesFragmentSubcomponentFactoryProvider = new Provider<CategoryMoviesFragmentSubcomponent.Factory>() {
        @Override
        public CategoryMoviesFragmentSubcomponent.Factory get() {
          return new CategoryMoviesFragmentSubcomponentFactory();
        }
      };
      this.categoryTvSeriesFragmentSubcomponentFactoryProvider = new Provider<CategoryTvSeriesFragmentSubcomponent.Factory>() {
        @Override
        public CategoryTvSeriesFragmentSubcomponent.Factory get() {
          return new CategoryTvSeriesFragmentSubcomponentFactory();
        }
      };
      this.movieItemInfoFragmentSubcomponentFactoryProvider = new Provider<MovieItemInfoFragmentSubcomponent.Factory>() {
        @Override
        public MovieItemInfoFragmentSubcomponent.Factory get() {
          return new MovieItemInfoFragmentSubcomponentFactory();
        }
      };
      this.tvSeriesFragmentSubcomponentFactoryProvider = new Provider<TvSeriesFragmentSubcomponent.Factory>() {
        @Override
        public TvSeriesFragmentSubcomponent.Factory get() {
          return new TvSeriesFragmentSubcomponentFactory();
        }
      };
      this.searchFragmentSubcomponentFactoryProvider = new Provider<SearchFragmentSubcomponent.Factory>() {
        @Override
        public SearchFragmentSubcomponent.Factory get() {
          return new SearchFragmentSubcomponentFactory();
        }
      };
      this.generalSettingsFragmentSubcomponentFactoryProvider = new Provider<GeneralSettingsFragmentSubcomponent.Factory>() {
        @Override
        public GeneralSettingsFragmentSubcomponent.Factory get() {
          return new GeneralSettingsFragmentSubcomponentFactory();
        }
      };
      this.changePasswordFragmentSubcomponentFactoryProvider = new Provider<ChangePasswordFragmentSubcomponent.Factory>() {
        @Override
        public ChangePasswordFragmentSubcomponent.Factory get() {
          return new ChangePasswordFragmentSubcomponentFactory();
        }
      };
      this.d2gSettingsFragmentSubcomponentFactoryProvider = new Provider<D2gSettingsFragmentSubcomponent.Factory>() {
        @Override
        public D2gSettingsFragmentSubcomponent.Factory get() {
          return new D2gSettingsFragmentSubcomponentFactory();
        }
      };
      this.changeLanguageFragmentSubcomponentFactoryProvider = new Provider<ChangeLanguageFragmentSubcomponent.Factory>() {
        @Override
        public ChangeLanguageFragmentSubcomponent.Factory get() {
          return new ChangeLanguageFragmentSubcomponentFactory();
        }
      };
      this.downloadsFragmentSubcomponentFactoryProvider = new Provider<DownloadsFragmentSubcomponent.Factory>() {
        @Override
        public DownloadsFragmentSubcomponent.Factory get() {
          return new DownloadsFragmentSubcomponentFactory();
        }
      };
      this.downloadedEpisodesFragmentSubcomponentFactoryProvider = new Provider<DownloadedEpisodesFragmentSubcomponent.Factory>() {
        @Override
        public DownloadedEpisodesFragmentSubcomponent.Factory get() {
          return new DownloadedEpisodesFragmentSubcomponentFactory();
        }
      };
    }

    @Override
    public void inject(SelsatiaFragmentActivity selsatiaFragmentActivityParam) {
      injectSelsatiaFragmentActivity(selsatiaFragmentActivityParam);
    }

    /**
     * Only the four BaseContentActivity members are set; no SelsatiaFragmentActivity-specific
     * member is injected.
     */
    private SelsatiaFragmentActivity injectSelsatiaFragmentActivity(SelsatiaFragmentActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
      BaseContentActivity_MembersInjector.injectCheckAppVersionUseCase(instance, checkAppVersionUseCaseImpl());
      BaseContentActivity_MembersInjector.injectGetChannelsUseCase(instance, getChannelsUseCaseImpl());
      BaseContentActivity_MembersInjector.injectGetPreviewUseCase(instance, getPreviewUseCaseImpl());
      BaseContentActivity_MembersInjector.injectGetThumbUseCase(instance, getThumbUseCaseImpl());
      return instance;
    }

    private final class CategoryMoviesFragmentSubcomponentFactory implements CategoryMoviesFragmentSubcomponent.Factory {
      @Override
      public CategoryMoviesFragmentSubcomponent create(CategoryMoviesFragment instance) {
        Preconditions.checkNotNull(instance);
        // A new PresenterProvideModule for each fragment, unlike the guide and login screens,
        // where fragments use the activity's module.
        return new CategoryMoviesFragmentSubcomponentImpl(new PresenterProvideModule(), instance);
      }
    }

    private final class CategoryMoviesFragmentSubcomponentImpl implements CategoryMoviesFragmentSubcomponent {
      private final PresenterProvideModule presenterProvideModule;

      private final CategoryMoviesFragment categoryMoviesFragment;

      private CategoryMoviesFragmentSubcomponentImpl(
          PresenterProvideModule presenterProvideModuleParam,
          CategoryMoviesFragment categoryMoviesFragmentParam) {
        this.presenterProvideModule = presenterProvideModuleParam;
        this.categoryMoviesFragment = categoryMoviesFragmentParam;
        
      }

      private CategoryVodsPresenter namedCategoryVodsPresenter() {
        // Passes the movie-backed namedDownloadCategoryVodsUseCase; the TV series fragment below
        // uses the ...2 variant.
        return PresenterProvideModule_ProvideCategoryMoviesPresenterFactory.provideCategoryMoviesPresenter(presenterProvideModule, categoryMoviesFragment, namedDownloadCategoryVodsUseCase());
      }

      @Override
      public void inject(CategoryMoviesFragment categoryMoviesFragmentParam) {
        injectCategoryMoviesFragment(categoryMoviesFragmentParam);
      }

      private CategoryMoviesFragment injectCategoryMoviesFragment(CategoryMoviesFragment instance) {
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
        CategoryMoviesFragment_MembersInjector.injectMoviesPresenter(instance, namedCategoryVodsPresenter());
        return instance;
      }
    }

    private final class CategoryTvSeriesFragmentSubcomponentFactory implements CategoryTvSeriesFragmentSubcomponent.Factory {
      @Override
      public CategoryTvSeriesFragmentSubcomponent create(CategoryTvSeriesFragment instance) {
        Preconditions.checkNotNull(instance);
        return new CategoryTvSeriesFragmentSubcomponentImpl(new PresenterProvideModule(), instance);
      }
    }

    private final class CategoryTvSeriesFragmentSubcomponentImpl implements CategoryTvSeriesFragmentSubcomponent {
      private final PresenterProvideModule presenterProvideModule;

      private final CategoryTvSeriesFragment categoryTvSeriesFragment;

      private CategoryTvSeriesFragmentSubcomponentImpl(
          PresenterProvideModule presenterProvideModuleParam,
          CategoryTvSeriesFragment categoryTvSeriesFragmentParam) {
        this.presenterProvideModule = presenterProvideModuleParam;
        this.categoryTvSeriesFragment = categoryTvSeriesFragmentParam;
        
      }

      private CategoryVodsPresenter namedCategoryVodsPresenter() {
        // The TV series-backed use case from namedDownloadCategoryVodsUseCase2 goes to this
        // presenter.
        return PresenterProvideModule_ProvideCategoryTvSeriesPresenterFactory.provideCategoryTvSeriesPresenter(presenterProvideModule, categoryTvSeriesFragment, namedDownloadCategoryVodsUseCase2());
      }

      @Override
      public void inject(CategoryTvSeriesFragment categoryTvSeriesFragmentParam) {
        injectCategoryTvSeriesFragment(categoryTvSeriesFragmentParam);
      }

      private CategoryTvSeriesFragment injectCategoryTvSeriesFragment(
          CategoryTvSeriesFragment instance) {
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
        CategoryTvSeriesFragment_MembersInjector.injectSeriesPresenter(instance, namedCategoryVodsPresenter());
        return instance;
      }
    }

    private final class MovieItemInfoFragmentSubcomponentFactory implements MovieItemInfoFragmentSubcomponent.Factory {
      @Override
      public MovieItemInfoFragmentSubcomponent create(MovieItemInfoFragment instance) {
        Preconditions.checkNotNull(instance);
        return new MovieItemInfoFragmentSubcomponentImpl(instance);
      }
    }

    private final class MovieItemInfoFragmentSubcomponentImpl implements MovieItemInfoFragmentSubcomponent {
      private final MovieItemInfoFragment movieItemInfoFragment;

      private MovieItemInfoFragmentSubcomponentImpl(MovieItemInfoFragment movieItemInfoFragmentParam) {
        this.movieItemInfoFragment = movieItemInfoFragmentParam;
        
      }

      private MovieItemInfoPresenter movieItemInfoPresenter() {
        // Built directly with the fragment and a movie-details use case.
        return new MovieItemInfoPresenter(movieItemInfoFragment, getMovieDetailsUseCaseImpl());
      }

      @Override
      public void inject(MovieItemInfoFragment movieItemInfoFragmentParam) {
        injectMovieItemInfoFragment(movieItemInfoFragmentParam);
      }

      private MovieItemInfoFragment injectMovieItemInfoFragment(MovieItemInfoFragment instance) {
        // After the presenter come the memoized D2gFactory and new start-download, offline-license
        // and is-authorized use cases, the same D2G set as the downloads fragments.
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
        MovieItemInfoFragment_MembersInjector.injectMainPresenter(instance, movieItemInfoPresenter());
        MovieItemInfoFragment_MembersInjector.injectD2gFactory(instance, provideD2gFactoryProvider.get());
        MovieItemInfoFragment_MembersInjector.injectStartContentDownloadUseCase(instance, startContentDownloadUseCaseImpl());
        MovieItemInfoFragment_MembersInjector.injectUpdateOfflineLicenseUseCase(instance, updateOfflineLicenseUseCaseImpl());
        MovieItemInfoFragment_MembersInjector.injectIsAuthorizedUseCase(instance, isAuthorizedUseCaseImpl());
        return instance;
      }
    }

    private final class TvSeriesFragmentSubcomponentFactory implements TvSeriesFragmentSubcomponent.Factory {
      @Override
      public TvSeriesFragmentSubcomponent create(TvSeriesFragment instance) {
        Preconditions.checkNotNull(instance);
        return new TvSeriesFragmentSubcomponentImpl(instance);
      }
    }

    private final class TvSeriesFragmentSubcomponentImpl implements TvSeriesFragmentSubcomponent {
      /**
       * Keeps no reference to the fragment, because no presenter is built for it.
       */
      private TvSeriesFragmentSubcomponentImpl(TvSeriesFragment tvSeriesFragmentParam) {
        
      }

      @Override
      public void inject(TvSeriesFragment tvSeriesFragmentParam) {
        injectTvSeriesFragment(tvSeriesFragmentParam);
      }

      private TvSeriesFragment injectTvSeriesFragment(TvSeriesFragment instance) {
        // Instead of a presenter, the fragment gets the TV series info and episode use cases
        // directly, followed by the same D2G set as the other download-capable fragments.
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
        TvSeriesFragment_MembersInjector.injectGetTvSeriesInfoUseCase(instance, getTvSeriesInfoUseCaseImpl());
        TvSeriesFragment_MembersInjector.injectGetTvSeriesEpisodesUseCase(instance, getTvSeriesEpisodesUseCaseImpl());
        TvSeriesFragment_MembersInjector.injectD2gFactory(instance, provideD2gFactoryProvider.get());
        TvSeriesFragment_MembersInjector.injectStartContentDownloadUseCase(instance, startContentDownloadUseCaseImpl());
        TvSeriesFragment_MembersInjector.injectUpdateOfflineLicenseUseCase(instance, updateOfflineLicenseUseCaseImpl());
        TvSeriesFragment_MembersInjector.injectIsAuthorizedUseCase(instance, isAuthorizedUseCaseImpl());
        return instance;
      }
    }

    private final class SearchFragmentSubcomponentFactory implements SearchFragmentSubcomponent.Factory {
      @Override
      public SearchFragmentSubcomponent create(SearchFragment instance) {
        Preconditions.checkNotNull(instance);
        return new SearchFragmentSubcomponentImpl(instance);
      }
    }

    private final class SearchFragmentSubcomponentImpl implements SearchFragmentSubcomponent {
      private final SearchFragment searchFragment;

      private SearchFragmentSubcomponentImpl(SearchFragment searchFragmentParam) {
        this.searchFragment = searchFragmentParam;
        
      }

      private SearchPresenter searchPresenter() {
        // Same construction as the guide-screen search presenter; only the injector map given to
        // the fragment differs.
        return new SearchPresenter(searchFragment, serverSearchRequestUseCaseImpl(), channelServiceImpl());
      }

      @Override
      public void inject(SearchFragment searchFragmentParam) {
        injectSearchFragment(searchFragmentParam);
      }

      private SearchFragment injectSearchFragment(SearchFragment instance) {
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
        SearchFragment_MembersInjector.injectPresenter(instance, searchPresenter());
        return instance;
      }
    }

    private final class GeneralSettingsFragmentSubcomponentFactory implements GeneralSettingsFragmentSubcomponent.Factory {
      @Override
      public GeneralSettingsFragmentSubcomponent create(GeneralSettingsFragment instance) {
        Preconditions.checkNotNull(instance);
        return new GeneralSettingsFragmentSubcomponentImpl(instance);
      }
    }

    private final class GeneralSettingsFragmentSubcomponentImpl implements GeneralSettingsFragmentSubcomponent {
      private final GeneralSettingsFragment generalSettingsFragment;

      private GeneralSettingsFragmentSubcomponentImpl(
          GeneralSettingsFragment generalSettingsFragmentParam) {
        this.generalSettingsFragment = generalSettingsFragmentParam;
        
      }

      private GeneralSettingsPresenter generalSettingsPresenter() {
        // Three new use cases: device listing, device deletion and mobile-network video quality.
        return new GeneralSettingsPresenter(generalSettingsFragment, getDevicesUseCaseImpl(), deleteDeviceUseCaseImpl(), setVideoQualityForMobileNetworkUseCaseImpl());
      }

      @Override
      public void inject(GeneralSettingsFragment generalSettingsFragmentParam) {
        injectGeneralSettingsFragment(generalSettingsFragmentParam);
      }

      private GeneralSettingsFragment injectGeneralSettingsFragment(
          GeneralSettingsFragment instance) {
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
        GeneralSettingsFragment_MembersInjector.injectPresenter(instance, generalSettingsPresenter());
        return instance;
      }
    }

    private final class ChangePasswordFragmentSubcomponentFactory implements ChangePasswordFragmentSubcomponent.Factory {
      @Override
      public ChangePasswordFragmentSubcomponent create(ChangePasswordFragment instance) {
        Preconditions.checkNotNull(instance);
        return new ChangePasswordFragmentSubcomponentImpl(instance);
      }
    }

    private final class ChangePasswordFragmentSubcomponentImpl implements ChangePasswordFragmentSubcomponent {
      private final ChangePasswordFragment changePasswordFragment;

      private ChangePasswordFragmentSubcomponentImpl(
          ChangePasswordFragment changePasswordFragmentParam) {
        this.changePasswordFragment = changePasswordFragmentParam;
        
      }

      private ChangePasswordPresenter changePasswordPresenter() {
        // Built with the fragment and a change-password use case over the settings repository.
        return new ChangePasswordPresenter(changePasswordFragment, changePasswordUseCaseImpl());
      }

      @Override
      public void inject(ChangePasswordFragment changePasswordFragmentParam) {
        injectChangePasswordFragment(changePasswordFragmentParam);
      }

      private ChangePasswordFragment injectChangePasswordFragment(ChangePasswordFragment instance) {
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
        ChangePasswordFragment_MembersInjector.injectPresenter(instance, changePasswordPresenter());
        return instance;
      }
    }

    private final class D2gSettingsFragmentSubcomponentFactory implements D2gSettingsFragmentSubcomponent.Factory {
      @Override
      public D2gSettingsFragmentSubcomponent create(D2gSettingsFragment instance) {
        Preconditions.checkNotNull(instance);
        return new D2gSettingsFragmentSubcomponentImpl(instance);
      }
    }

    private final class D2gSettingsFragmentSubcomponentImpl implements D2gSettingsFragmentSubcomponent {
      private final D2gSettingsFragment d2gSettingsFragment;

      private D2gSettingsFragmentSubcomponentImpl(D2gSettingsFragment d2gSettingsFragmentParam) {
        this.d2gSettingsFragment = d2gSettingsFragmentParam;
        
      }

      private D2gSettingsPresenter d2gSettingsPresenter() {
        // D2gSettingsPresenter receives only the fragment; no use case or D2gFactory is passed to
        // it.
        return new D2gSettingsPresenter(d2gSettingsFragment);
      }

      @Override
      public void inject(D2gSettingsFragment d2gSettingsFragmentParam) {
        injectD2gSettingsFragment(d2gSettingsFragmentParam);
      }

      private D2gSettingsFragment injectD2gSettingsFragment(D2gSettingsFragment instance) {
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
        D2gSettingsFragment_MembersInjector.injectPresenter(instance, d2gSettingsPresenter());
        return instance;
      }
    }

    private final class ChangeLanguageFragmentSubcomponentFactory implements ChangeLanguageFragmentSubcomponent.Factory {
      @Override
      public ChangeLanguageFragmentSubcomponent create(ChangeLanguageFragment instance) {
        Preconditions.checkNotNull(instance);
        return new ChangeLanguageFragmentSubcomponentImpl(instance);
      }
    }

    private final class ChangeLanguageFragmentSubcomponentImpl implements ChangeLanguageFragmentSubcomponent {
      private final ChangeLanguageFragment changeLanguageFragment;

      private ChangeLanguageFragmentSubcomponentImpl(
          ChangeLanguageFragment changeLanguageFragmentParam) {
        this.changeLanguageFragment = changeLanguageFragmentParam;
        
      }

      private ChangeLanguagePresenter changeLanguagePresenter() {
        // ChangeLanguagePresenter also receives only the fragment.
        return new ChangeLanguagePresenter(changeLanguageFragment);
      }

      @Override
      public void inject(ChangeLanguageFragment changeLanguageFragmentParam) {
        injectChangeLanguageFragment(changeLanguageFragmentParam);
      }

      private ChangeLanguageFragment injectChangeLanguageFragment(ChangeLanguageFragment instance) {
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
        ChangeLanguageFragment_MembersInjector.injectPresenter(instance, changeLanguagePresenter());
        return instance;
      }
    }

    private final class DownloadsFragmentSubcomponentFactory implements DownloadsFragmentSubcomponent.Factory {
      @Override
      public DownloadsFragmentSubcomponent create(DownloadsFragment instance) {
        Preconditions.checkNotNull(instance);
        // Unlike the guide's DownloadsFragment factory, this creates a new module per fragment.
        return new DownloadsFragmentSubcomponentImpl(new PresenterProvideModule(), instance);
      }
    }

    private final class DownloadsFragmentSubcomponentImpl implements DownloadsFragmentSubcomponent {
      private final PresenterProvideModule presenterProvideModule;

      private final DownloadsFragment downloadsFragment;

      private DownloadsFragmentSubcomponentImpl(PresenterProvideModule presenterProvideModuleParam,
          DownloadsFragment downloadsFragmentParam) {
        this.presenterProvideModule = presenterProvideModuleParam;
        this.downloadsFragment = downloadsFragmentParam;
        
      }

      private DownloadsPresenter downloadsPresenter() {
        // Same provider method as under GuideActivity, but called on this fragment's own module.
        return PresenterProvideModule_ProvideDownloadsPresenterFactory.provideDownloadsPresenter(presenterProvideModule, downloadsFragment, loadDownloadsUseCaseImpl());
      }

      @Override
      public void inject(DownloadsFragment downloadsFragmentParam) {
        injectDownloadsFragment(downloadsFragmentParam);
      }

      private DownloadsFragment injectDownloadsFragment(DownloadsFragment instance) {
        // The member list and order match the guide variant; only the source of the presenter's
        // module differs.
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
        DownloadsFragment_MembersInjector.injectPresenter(instance, downloadsPresenter());
        DownloadsFragment_MembersInjector.injectD2gFactory(instance, provideD2gFactoryProvider.get());
        DownloadsFragment_MembersInjector.injectStartContentDownloadUseCase(instance, startContentDownloadUseCaseImpl());
        DownloadsFragment_MembersInjector.injectUpdateOfflineLicenseUseCase(instance, updateOfflineLicenseUseCaseImpl());
        DownloadsFragment_MembersInjector.injectIsAuthorizedUseCase(instance, isAuthorizedUseCaseImpl());
        return instance;
      }
    }

    private final class DownloadedEpisodesFragmentSubcomponentFactory implements DownloadedEpisodesFragmentSubcomponent.Factory {
      @Override
      public DownloadedEpisodesFragmentSubcomponent create(DownloadedEpisodesFragment instance) {
        Preconditions.checkNotNull(instance);
        return new DownloadedEpisodesFragmentSubcomponentImpl(new PresenterProvideModule(), instance);
      }
    }

    private final class DownloadedEpisodesFragmentSubcomponentImpl implements DownloadedEpisodesFragmentSubcomponent {
      private final PresenterProvideModule presenterProvideModule;

      private final DownloadedEpisodesFragment downloadedEpisodesFragment;

      private DownloadedEpisodesFragmentSubcomponentImpl(
          PresenterProvideModule presenterProvideModuleParam,
          DownloadedEpisodesFragment downloadedEpisodesFragmentParam) {
        this.presenterProvideModule = presenterProvideModuleParam;
        this.downloadedEpisodesFragment = downloadedEpisodesFragmentParam;
        
      }

      private DownloadedEpisodesPresenter downloadedEpisodesPresenter() {
        // Takes six dependencies besides the module and fragment, including the memoized
        // D2gFactory. The fragment then receives its own offline-license and is-authorized use
        // cases. Presenter and fragment therefore hold different instances of those two but the
        // same D2gFactory.
        return PresenterProvideModule_ProvideDownloadedEpisodesPresenterFactory.provideDownloadedEpisodesPresenter(presenterProvideModule, downloadedEpisodesFragment, loadDownloadedEpisodesUseCaseImpl(), getTvSeriesInfoUseCaseImpl(), getTvSeriesEpisodesUseCaseImpl(), updateOfflineLicenseUseCaseImpl(), provideD2gFactoryProvider.get(), isAuthorizedUseCaseImpl());
      }

      @Override
      public void inject(DownloadedEpisodesFragment downloadedEpisodesFragmentParam) {
        injectDownloadedEpisodesFragment(downloadedEpisodesFragmentParam);
      }

      private DownloadedEpisodesFragment injectDownloadedEpisodesFragment(
          DownloadedEpisodesFragment instance) {
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
        // The presenter is set first; the remaining members mirror the other download-capable
        // fragments.
        DownloadedEpisodesFragment_MembersInjector.injectPresenter(instance, downloadedEpisodesPresenter());
        DownloadedEpisodesFragment_MembersInjector.injectD2gFactory(instance, provideD2gFactoryProvider.get());
        DownloadedEpisodesFragment_MembersInjector.injectStartContentDownloadUseCase(instance, startContentDownloadUseCaseImpl());
        DownloadedEpisodesFragment_MembersInjector.injectUpdateOfflineLicenseUseCase(instance, updateOfflineLicenseUseCaseImpl());
        DownloadedEpisodesFragment_MembersInjector.injectIsAuthorizedUseCase(instance, isAuthorizedUseCaseImpl());
        return instance;
      }
    }
  }

  private final class VodCatchupPlayerActivitySubcomponentFactory implements VodCatchupPlayerActivitySubcomponent.Factory {
    @Override
    public VodCatchupPlayerActivitySubcomponent create(VodCatchupPlayerActivity instance) {
      Preconditions.checkNotNull(instance);
      return new VodCatchupPlayerActivitySubcomponentImpl(instance);
    }
  }

  private final class VodCatchupPlayerActivitySubcomponentImpl implements VodCatchupPlayerActivitySubcomponent {
    /**
     * Stores nothing; injection needs only the outer component's methods.
     */
    private VodCatchupPlayerActivitySubcomponentImpl(VodCatchupPlayerActivity vodCatchupPlayerActivityParam) {
      
    }

    @Override
    public void inject(VodCatchupPlayerActivity vodCatchupPlayerActivityParam) {
      injectVodCatchupPlayerActivity(vodCatchupPlayerActivityParam);
    }

    private VodCatchupPlayerActivity injectVodCatchupPlayerActivity(
        VodCatchupPlayerActivity instance) {
      // No fragment map is added here, so dispatchingAndroidInjectorOfObject resolves to the outer
      // component and the activity's injector holds only the nine application entries.
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
      BaseContentActivity_MembersInjector.injectCheckAppVersionUseCase(instance, checkAppVersionUseCaseImpl());
      BaseContentActivity_MembersInjector.injectGetChannelsUseCase(instance, getChannelsUseCaseImpl());
      BaseContentActivity_MembersInjector.injectGetPreviewUseCase(instance, getPreviewUseCaseImpl());
      BaseContentActivity_MembersInjector.injectGetThumbUseCase(instance, getThumbUseCaseImpl());
      return instance;
    }
  }

  private final class VideoPlayerActivitySubcomponentFactory implements VideoPlayerActivitySubcomponent.Factory {
    @Override
    public VideoPlayerActivitySubcomponent create(VideoPlayerActivity instance) {
      Preconditions.checkNotNull(instance);
      return new VideoPlayerActivitySubcomponentImpl(instance);
    }
  }

  private final class VideoPlayerActivitySubcomponentImpl implements VideoPlayerActivitySubcomponent {
    private VideoPlayerActivitySubcomponentImpl(VideoPlayerActivity videoPlayerActivityParam) {
      
    }

    @Override
    public void inject(VideoPlayerActivity videoPlayerActivityParam) {
      injectVideoPlayerActivity(videoPlayerActivityParam);
    }

    private VideoPlayerActivity injectVideoPlayerActivity(VideoPlayerActivity instance) {
      // The outer, nine-entry injector map applies here as well.
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
      BaseContentActivity_MembersInjector.injectCheckAppVersionUseCase(instance, checkAppVersionUseCaseImpl());
      BaseContentActivity_MembersInjector.injectGetChannelsUseCase(instance, getChannelsUseCaseImpl());
      BaseContentActivity_MembersInjector.injectGetPreviewUseCase(instance, getPreviewUseCaseImpl());
      BaseContentActivity_MembersInjector.injectGetThumbUseCase(instance, getThumbUseCaseImpl());
      // A second, separate GetChannelsUseCaseImpl goes into VideoPlayerActivity's own field. The
      // base-class field above got a different instance from its own call.
      VideoPlayerActivity_MembersInjector.injectGetChannelsUseCase(instance, getChannelsUseCaseImpl());
      VideoPlayerActivity_MembersInjector.injectChannelService(instance, channelServiceImpl());
      return instance;
    }
  }

  private final class NotificationProgressBarActivitySubcomponentFactory implements NotificationProgressBarActivitySubcomponent.Factory {
    @Override
    public NotificationProgressBarActivitySubcomponent create(
        NotificationProgressBarActivity instance) {
      Preconditions.checkNotNull(instance);
      // A new PresenterProvideModule per activity; its only consumer is the start-play presenter.
      return new NotificationProgressBarActivitySubcomponentImpl(new PresenterProvideModule(), instance);
    }
  }

  private final class NotificationProgressBarActivitySubcomponentImpl implements NotificationProgressBarActivitySubcomponent {
    private final PresenterProvideModule presenterProvideModule;

    private final NotificationProgressBarActivity notificationProgressBarActivity;

    private NotificationProgressBarActivitySubcomponentImpl(
        PresenterProvideModule presenterProvideModuleParam,
        NotificationProgressBarActivity notificationProgressBarActivityParam) {
      this.presenterProvideModule = presenterProvideModuleParam;
      this.notificationProgressBarActivity = notificationProgressBarActivityParam;
      
    }

    private StartPlayContract.Presenter namedPresenter() {
      // Same presenter kind and collaborators as LoginActivity's, built through its own module
      // method with this activity as the view.
      return PresenterProvideModule_ProvideStartPlayerNotificationProgressBarActivityPresenterFactory.provideStartPlayerNotificationProgressBarActivityPresenter(presenterProvideModule, notificationProgressBarActivity, getChannelEpgUseCaseImpl(), getEpgEventUseCaseImpl(), channelServiceImpl());
    }

    @Override
    public void inject(NotificationProgressBarActivity notificationProgressBarActivityParam) {
      injectNotificationProgressBarActivity(notificationProgressBarActivityParam);
    }

    private NotificationProgressBarActivity injectNotificationProgressBarActivity(
        NotificationProgressBarActivity instance) {
      // The android injector comes from the outer nine-entry map, then the presenter is set.
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
      NotificationProgressBarActivity_MembersInjector.injectPresenter(instance, namedPresenter());
      return instance;
    }
  }

  private final class BootCompletedReceiverSubcomponentFactory implements BootCompletedReceiverSubcomponent.Factory {
    @Override
    public BootCompletedReceiverSubcomponent create(BootCompletedReceiver instance) {
      Preconditions.checkNotNull(instance);
      return new BootCompletedReceiverSubcomponentImpl(instance);
    }
  }

  // Exists so the dispatching injector finds an entry for BootCompletedReceiver. Its inject method
  // sets nothing, so injecting the receiver succeeds without changing it.
  private final class BootCompletedReceiverSubcomponentImpl implements BootCompletedReceiverSubcomponent {
    private BootCompletedReceiverSubcomponentImpl(BootCompletedReceiver bootCompletedReceiverParam) {
      
    }

    @Override
    public void inject(BootCompletedReceiver bootCompletedReceiverParam) {
    }
  }

  private final class EpgEventReminderReceiverSubcomponentFactory implements EpgEventReminderReceiverSubcomponent.Factory {
    @Override
    public EpgEventReminderReceiverSubcomponent create(EpgEventReminderReceiver instance) {
      Preconditions.checkNotNull(instance);
      return new EpgEventReminderReceiverSubcomponentImpl(instance);
    }
  }

  // Same as the boot receiver: the entry lets injection succeed, and inject sets no member.
  private final class EpgEventReminderReceiverSubcomponentImpl implements EpgEventReminderReceiverSubcomponent {
    private EpgEventReminderReceiverSubcomponentImpl(EpgEventReminderReceiver epgEventReminderReceiverParam) {
      
    }

    @Override
    public void inject(EpgEventReminderReceiver epgEventReminderReceiverParam) {
    }
  }

  private final class PendingPlaybackBroadcastSubcomponentFactory implements PendingPlaybackBroadcastSubcomponent.Factory {
    @Override
    public PendingPlaybackBroadcastSubcomponent create(PendingPlaybackBroadcast instance) {
      Preconditions.checkNotNull(instance);
      return new PendingPlaybackBroadcastSubcomponentImpl(instance);
    }
  }

  private final class PendingPlaybackBroadcastSubcomponentImpl implements PendingPlaybackBroadcastSubcomponent {
    private PendingPlaybackBroadcastSubcomponentImpl(PendingPlaybackBroadcast pendingPlaybackBroadcastParam) {
      
    }

    @Override
    public void inject(PendingPlaybackBroadcast pendingPlaybackBroadcastParam) {
      injectPendingPlaybackBroadcast(pendingPlaybackBroadcastParam);
    }

    /**
     * Only two members are set; no android injector is installed on this receiver.
     */
    private PendingPlaybackBroadcast injectPendingPlaybackBroadcast(
        PendingPlaybackBroadcast instance) {
      PendingPlaybackBroadcast_MembersInjector.injectIsAuthorizedUseCase(instance, isAuthorizedUseCaseImpl());
      PendingPlaybackBroadcast_MembersInjector.injectChannelService(instance, channelServiceImpl());
      return instance;
    }
  }

  // The only way to build the component. It is returned by DaggerAppComponent.factory().
  private static final class Factory implements AppComponent.Factory {
    @Override
    public AppComponent create(App application) {
      // A null App fails here before any module is created.
      Preconditions.checkNotNull(application);
      // Each create call builds a new component with fresh modules. Two components would therefore
      // hold separate APIs, databases and repositories. The App is the only argument the caller
      // supplies.
      return new DaggerAppComponent(new DataModule(), new RemoteModule(), new UseCaseProvidesModule(), new FirebaseModule(), application);
    }
  }
}
