/*
 * Fills PendingPlaybackBroadcast's two injected fields from providers, isAuthorizedUseCase first
 * and then channelService. injectMembers calls get() on each provider every time it runs, so a
 * receiver gets whatever instance the provider returns at that moment. The two static inject
 * methods let a caller set either field alone.
 */
package com.selsatia.golive.broadcast;

import com.selsatia.golive.domain.service.ChannelService;
import com.selsatia.golive.domain.usecase.IsAuthorizedUseCase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PendingPlaybackBroadcast_MembersInjector implements MembersInjector<PendingPlaybackBroadcast> {
  private final Provider<IsAuthorizedUseCase> isAuthorizedUseCaseProvider;

  private final Provider<ChannelService> channelServiceProvider;

  public PendingPlaybackBroadcast_MembersInjector(
      Provider<IsAuthorizedUseCase> isAuthorizedUseCaseProvider,
      Provider<ChannelService> channelServiceProvider) {
    this.isAuthorizedUseCaseProvider = isAuthorizedUseCaseProvider;
    this.channelServiceProvider = channelServiceProvider;
  }

  public static MembersInjector<PendingPlaybackBroadcast> create(
      Provider<IsAuthorizedUseCase> isAuthorizedUseCaseProvider,
      Provider<ChannelService> channelServiceProvider) {
    return new PendingPlaybackBroadcast_MembersInjector(isAuthorizedUseCaseProvider, channelServiceProvider);
  }

  @Override
  public void injectMembers(PendingPlaybackBroadcast instance) {
    injectIsAuthorizedUseCase(instance, isAuthorizedUseCaseProvider.get());
    injectChannelService(instance, channelServiceProvider.get());
  }

  public static void injectIsAuthorizedUseCase(PendingPlaybackBroadcast instance,
      IsAuthorizedUseCase isAuthorizedUseCase) {
    // Direct field assignment, so this field must stay non-private and reachable from this
    // package.
    instance.isAuthorizedUseCase = isAuthorizedUseCase;
  }

  public static void injectChannelService(PendingPlaybackBroadcast instance,
      ChannelService channelService) {
    // Same direct assignment; onReceive and showRightScreen use channelService, so it must be set
    // before any broadcast is handled.
    instance.channelService = channelService;
  }
}
