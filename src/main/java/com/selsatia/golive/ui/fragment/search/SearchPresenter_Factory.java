/*
 * Builds SearchPresenter instances: get() reads a view, a ServerSearchRequestUseCase and a
 * ChannelService from their providers and passes them to the constructor through newInstance.
 * create wraps the three providers in a factory, and newInstance builds a presenter from ready
 * values with no providers involved. Every get() call constructs a new presenter, because the
 * factory keeps no instance between calls.
 */
package com.selsatia.golive.ui.fragment.search;

import com.selsatia.golive.domain.service.ChannelService;
import com.selsatia.golive.domain.usecase.ServerSearchRequestUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchPresenter_Factory implements Factory<SearchPresenter> {
  private final Provider<SearchContract.View> mvpViewProvider;

  private final Provider<ServerSearchRequestUseCase> serverSearchRequestUseCaseProvider;

  private final Provider<ChannelService> channelServiceProvider;

  public SearchPresenter_Factory(
      Provider<SearchContract.View> mvpViewProvider,
      Provider<ServerSearchRequestUseCase> serverSearchRequestUseCaseProvider,
      Provider<ChannelService> channelServiceProvider) {
    this.mvpViewProvider = mvpViewProvider;
    this.serverSearchRequestUseCaseProvider = serverSearchRequestUseCaseProvider;
    this.channelServiceProvider = channelServiceProvider;
  }

  @Override
  public SearchPresenter get() {
    // Providers are read in the constructor's argument order: view, use case, channel service.
    return newInstance(
        mvpViewProvider.get(),
        serverSearchRequestUseCaseProvider.get(),
        channelServiceProvider.get());
  }

  public static SearchPresenter_Factory create(
      Provider<SearchContract.View> mvpViewProvider,
      Provider<ServerSearchRequestUseCase> serverSearchRequestUseCaseProvider,
      Provider<ChannelService> channelServiceProvider) {
    return new SearchPresenter_Factory(
        mvpViewProvider, serverSearchRequestUseCaseProvider, channelServiceProvider);
  }

  public static SearchPresenter newInstance(
      SearchContract.View mvpView,
      ServerSearchRequestUseCase serverSearchRequestUseCase,
      ChannelService channelService) {
    return new SearchPresenter(mvpView, serverSearchRequestUseCase, channelService);
  }
}
