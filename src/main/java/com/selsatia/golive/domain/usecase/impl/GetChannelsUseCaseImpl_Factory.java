/*
 * Builds GetChannelsUseCaseImpl instances around a DownloadChannelsService, which is taken from
 * the stored provider whenever get runs and passed to the constructor through newInstance.
 */
package com.selsatia.golive.domain.usecase.impl;

import com.selsatia.golive.domain.service.DownloadChannelsService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetChannelsUseCaseImpl_Factory implements Factory<GetChannelsUseCaseImpl> {
  /**
   * Holds a service-layer provider; the service it yields is fetched each time get is called.
   */
  private final Provider<DownloadChannelsService> downloadChannelsServiceProvider;

  public GetChannelsUseCaseImpl_Factory(
      Provider<DownloadChannelsService> downloadChannelsServiceProvider) {
    this.downloadChannelsServiceProvider = downloadChannelsServiceProvider;
  }

  @Override
  public GetChannelsUseCaseImpl get() {
    return newInstance(downloadChannelsServiceProvider.get());
  }

  /**
   * Wraps the given provider in a new factory without calling it.
   */
  public static GetChannelsUseCaseImpl_Factory create(
      Provider<DownloadChannelsService> downloadChannelsServiceProvider) {
    return new GetChannelsUseCaseImpl_Factory(downloadChannelsServiceProvider);
  }

  public static GetChannelsUseCaseImpl newInstance(
      DownloadChannelsService downloadChannelsService) {
    return new GetChannelsUseCaseImpl(downloadChannelsService);
  }
}
