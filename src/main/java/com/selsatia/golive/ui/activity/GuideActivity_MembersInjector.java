/*
 * Fills a GuideActivity's injected fields from eight providers, one provider per field. The
 * constructor or create stores the providers. injectMembers then calls get() on each provider once
 * per activity instance and writes the results in order: first the DispatchingAndroidInjector held
 * by the dagger base class, then four use cases owned by BaseContentActivity, then GuideActivity's
 * own EPG, logout and analytics fields. The static inject methods write those fields directly, so
 * they must stay visible to this package.
 */
package com.selsatia.golive.ui.activity;

import com.selsatia.golive.domain.service.FirebaseAnalyticsService;
import com.selsatia.golive.domain.usecase.CheckAppVersionUseCase;
import com.selsatia.golive.domain.usecase.GetChannelsUseCase;
import com.selsatia.golive.domain.usecase.GetEpgUseCase;
import com.selsatia.golive.domain.usecase.GetPreviewUseCase;
import com.selsatia.golive.domain.usecase.GetThumbUseCase;
import com.selsatia.golive.domain.usecase.LogoutUseCase;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;

import javax.inject.Provider;

public final class GuideActivity_MembersInjector implements MembersInjector<GuideActivity> {
  /**
   * Providers are kept rather than values, so each injectMembers call asks them afresh. Whether
   * that yields a shared object or a new one depends on how each binding is scoped.
   */
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<CheckAppVersionUseCase> checkAppVersionUseCaseProvider;

  private final Provider<GetChannelsUseCase> getChannelsUseCaseProvider;

  private final Provider<GetPreviewUseCase> getPreviewUseCaseProvider;

  private final Provider<GetThumbUseCase> getThumbUseCaseProvider;

  private final Provider<GetEpgUseCase> getEpgUseCaseProvider;

  private final Provider<LogoutUseCase> logoutUseCaseProvider;

  private final Provider<FirebaseAnalyticsService> firebaseAnalyticsServiceProvider;

  public GuideActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<CheckAppVersionUseCase> checkAppVersionUseCaseProvider,
      Provider<GetChannelsUseCase> getChannelsUseCaseProvider,
      Provider<GetPreviewUseCase> getPreviewUseCaseProvider,
      Provider<GetThumbUseCase> getThumbUseCaseProvider,
      Provider<GetEpgUseCase> getEpgUseCaseProvider,
      Provider<LogoutUseCase> logoutUseCaseProvider,
      Provider<FirebaseAnalyticsService> firebaseAnalyticsServiceProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.checkAppVersionUseCaseProvider = checkAppVersionUseCaseProvider;
    this.getChannelsUseCaseProvider = getChannelsUseCaseProvider;
    this.getPreviewUseCaseProvider = getPreviewUseCaseProvider;
    this.getThumbUseCaseProvider = getThumbUseCaseProvider;
    this.getEpgUseCaseProvider = getEpgUseCaseProvider;
    this.logoutUseCaseProvider = logoutUseCaseProvider;
    this.firebaseAnalyticsServiceProvider = firebaseAnalyticsServiceProvider;
  }

  /**
   * Takes the same eight providers in the same order as the constructor and adds no checks, so a
   * null provider fails only when injectMembers calls get() on it.
   */
  public static MembersInjector<GuideActivity> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<CheckAppVersionUseCase> checkAppVersionUseCaseProvider,
      Provider<GetChannelsUseCase> getChannelsUseCaseProvider,
      Provider<GetPreviewUseCase> getPreviewUseCaseProvider,
      Provider<GetThumbUseCase> getThumbUseCaseProvider,
      Provider<GetEpgUseCase> getEpgUseCaseProvider,
      Provider<LogoutUseCase> logoutUseCaseProvider,
      Provider<FirebaseAnalyticsService> firebaseAnalyticsServiceProvider) {
    return new GuideActivity_MembersInjector(
        androidInjectorProvider,
        checkAppVersionUseCaseProvider,
        getChannelsUseCaseProvider,
        getPreviewUseCaseProvider,
        getThumbUseCaseProvider,
        getEpgUseCaseProvider,
        logoutUseCaseProvider,
        firebaseAnalyticsServiceProvider);
  }

  /**
   * Superclass fields are set before subclass fields. A provider whose get() throws stops
   * injection partway and leaves the later fields unset.
   */
  @Override
  public void injectMembers(GuideActivity instance) {
    // Gives the dagger base activity the DispatchingAndroidInjector it hands to fragments that ask
    // it for injection.
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(
        instance, androidInjectorProvider.get());
    // The four fields declared on BaseContentActivity are written through that class's own
    // injector statics, not here.
    BaseContentActivity_MembersInjector.injectCheckAppVersionUseCase(
        instance, checkAppVersionUseCaseProvider.get());
    BaseContentActivity_MembersInjector.injectGetChannelsUseCase(
        instance, getChannelsUseCaseProvider.get());
    BaseContentActivity_MembersInjector.injectGetPreviewUseCase(
        instance, getPreviewUseCaseProvider.get());
    BaseContentActivity_MembersInjector.injectGetThumbUseCase(
        instance, getThumbUseCaseProvider.get());
    // Only the three fields that GuideActivity declares itself use the statics below.
    injectGetEpgUseCase(instance, getEpgUseCaseProvider.get());
    injectLogoutUseCase(instance, logoutUseCaseProvider.get());
    injectFirebaseAnalyticsService(instance, firebaseAnalyticsServiceProvider.get());
  }

  /**
   * A plain field write with no null check, so a null use case is stored as is.
   */
  public static void injectGetEpgUseCase(
      GuideActivity instance, GetEpgUseCase getEpgUseCase) {
    instance.getEpgUseCase = getEpgUseCase;
  }

  public static void injectLogoutUseCase(
      GuideActivity instance, LogoutUseCase logoutUseCase) {
    instance.logoutUseCase = logoutUseCase;
  }

  public static void injectFirebaseAnalyticsService(
      GuideActivity instance, FirebaseAnalyticsService firebaseAnalyticsService) {
    instance.firebaseAnalyticsService = firebaseAnalyticsService;
  }
}
