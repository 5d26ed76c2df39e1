/*
 * Supplies a StartPlayContract.Presenter by delegating to
 * PresenterProvideModule.provideStartPlayerLoginActivityPresenter. The constructor or create()
 * stores the module and four providers. Each later get() pulls a view, two EPG use cases and a
 * channel service from those providers, hands them to the module method and rejects a null result.
 * The static method runs the same null-checked call for callers that already hold the four
 * dependencies. Nothing is cached here, so every get() asks the module again.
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
 * Implementing Factory lets the dependency container call get() wherever this presenter type is
 * injected.
 */
public final class PresenterProvideModule_ProvideStartPlayerLoginActivityPresenterFactory implements Factory<StartPlayContract.Presenter> {
  private final PresenterProvideModule module;

  /**
   * Providers are stored instead of values, so each dependency is resolved only when get() runs,
   * not when the factory is built.
   */
  private final Provider<StartPlayContract.View> viewProvider;

  private final Provider<GetChannelEpgUseCase> getChannelEpgUseCaseProvider;

  private final Provider<GetEpgEventUseCase> getEpgEventUseCaseProvider;

  private final Provider<ChannelService> channelServiceProvider;

  public PresenterProvideModule_ProvideStartPlayerLoginActivityPresenterFactory(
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
    // Arguments are evaluated left to right, so the view provider is queried first and the channel
    // service provider last. A null from the module makes checkNotNull throw a
    // NullPointerException with the message below, so null is never handed to an injection site.
    return Preconditions.checkNotNull(
        module.provideStartPlayerLoginActivityPresenter(
            viewProvider.get(),
            getChannelEpgUseCaseProvider.get(),
            getEpgEventUseCaseProvider.get(),
            channelServiceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static equivalent of the constructor, taking the same parameters in the same order and adding
   * no checks.
   */
  public static PresenterProvideModule_ProvideStartPlayerLoginActivityPresenterFactory create(
      PresenterProvideModule module,
      Provider<StartPlayContract.View> viewProvider,
      Provider<GetChannelEpgUseCase> getChannelEpgUseCaseProvider,
      Provider<GetEpgEventUseCase> getEpgEventUseCaseProvider,
      Provider<ChannelService> channelServiceProvider) {
    return new PresenterProvideModule_ProvideStartPlayerLoginActivityPresenterFactory(
        module,
        viewProvider,
        getChannelEpgUseCaseProvider,
        getEpgEventUseCaseProvider,
        channelServiceProvider);
  }

  /**
   * Proxies {@link PresenterProvideModule#provideStartPlayerLoginActivityPresenter(StartPlayContract.View, GetChannelEpgUseCase, GetEpgEventUseCase, ChannelService)}.
   */
  public static StartPlayContract.Presenter provideStartPlayerLoginActivityPresenter(
      PresenterProvideModule instance,
      StartPlayContract.View view,
      GetChannelEpgUseCase getChannelEpgUseCaseProvider,
      GetEpgEventUseCase getEpgEventUseCaseProvider,
      ChannelService channelServiceProvider) {
    // Applies the same null rule as get(), but to instances the caller passes in directly, so no
    // provider is consulted.
    return Preconditions.checkNotNull(
        instance.provideStartPlayerLoginActivityPresenter(
            view, getChannelEpgUseCaseProvider, getEpgEventUseCaseProvider, channelServiceProvider),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
