/*
 * Supplies a StartPlayContract.Presenter through
 * PresenterProvideModule.provideStartPlayerNotificationProgressBarActivityPresenter. It takes the
 * same four dependencies as the login start-player factory above and differs only in which module
 * method it calls. Construction or create() records the module and the providers. Each get()
 * resolves the view, the channel EPG use case, the EPG event use case and the channel service, in
 * that order, then null-checks what the module returns. The static proxy performs that checked
 * call on instances the caller already holds.
 */
package com.selsatia.golive.di.module;

import com.selsatia.golive.domain.service.ChannelService;
import com.selsatia.golive.domain.usecase.GetChannelEpgUseCase;
import com.selsatia.golive.domain.usecase.GetEpgEventUseCase;
import com.selsatia.golive.ui.activity.startplay.StartPlayContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * The result is typed as the contract interface, so injection sites see only
 * StartPlayContract.Presenter and not the class the module builds.
 */
public final class PresenterProvideModule_ProvideStartPlayerNotificationProgressBarActivityPresenterFactory implements Factory<StartPlayContract.Presenter> {
  private final PresenterProvideModule module;

  /**
   * Queried once per get(), so a provider that returns fresh instances gives each presenter its
   * own view argument.
   */
  private final Provider<StartPlayContract.View> viewProvider;

  private final Provider<GetChannelEpgUseCase> getChannelEpgUseCaseProvider;

  private final Provider<GetEpgEventUseCase> getEpgEventUseCaseProvider;

  private final Provider<ChannelService> channelServiceProvider;

  public PresenterProvideModule_ProvideStartPlayerNotificationProgressBarActivityPresenterFactory(
      PresenterProvideModule module,
      Provider<StartPlayContract.View> viewProvider,
      Provider<GetChannelEpgUseCase> getChannelEpgUseCaseProvider,
      Provider<GetEpgEventUseCase> getEpgEventUseCaseProvider,
      Provider<ChannelService> channelServiceProvider) {
    this.module = module;
    this.viewProvider = viewProvider;
    this.getChannelEpgUseCaseProvider = getChannelEpgUseCaseProvider;
    this.getEpgEventUseCaseProvider = getEpgEventUseCaseProvider;
    this.channelServiceProvider = channelServiceProvider;
  }

  @Override
  public StartPlayContract.Presenter get() {
    // If the module returns null, checkNotNull throws a NullPointerException with the message
    // below instead of passing null on. Any exception thrown by a provider's get() propagates
    // before the module method is reached.
    return Preconditions.checkNotNull(
        module.provideStartPlayerNotificationProgressBarActivityPresenter(
            viewProvider.get(),
            getChannelEpgUseCaseProvider.get(),
            getEpgEventUseCaseProvider.get(),
            channelServiceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static counterpart of the constructor with the same parameter order; it adds no validation.
   */
  public static PresenterProvideModule_ProvideStartPlayerNotificationProgressBarActivityPresenterFactory create(
      PresenterProvideModule module,
      Provider<StartPlayContract.View> viewProvider,
      Provider<GetChannelEpgUseCase> getChannelEpgUseCaseProvider,
      Provider<GetEpgEventUseCase> getEpgEventUseCaseProvider,
      Provider<ChannelService> channelServiceProvider) {
    return new PresenterProvideModule_ProvideStartPlayerNotificationProgressBarActivityPresenterFactory(
        module,
        viewProvider,
        getChannelEpgUseCaseProvider,
        getEpgEventUseCaseProvider,
        channelServiceProvider);
  }

  /**
   * Proxies {@link PresenterProvideModule#provideStartPlayerNotificationProgressBarActivityPresenter(StartPlayContract.View, GetChannelEpgUseCase, GetEpgEventUseCase, ChannelService)}.
   */
  public static StartPlayContract.Presenter provideStartPlayerNotificationProgressBarActivityPresenter(
      PresenterProvideModule instance,
      StartPlayContract.View view,
      GetChannelEpgUseCase getChannelEpgUseCaseProvider,
      GetEpgEventUseCase getEpgEventUseCaseProvider,
      ChannelService channelServiceProvider) {
    // Same null check as get(); no providers are involved because the dependencies arrive already
    // resolved.
    return Preconditions.checkNotNull(
        instance.provideStartPlayerNotificationProgressBarActivityPresenter(
            view, getChannelEpgUseCaseProvider, getEpgEventUseCaseProvider, channelServiceProvider),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
