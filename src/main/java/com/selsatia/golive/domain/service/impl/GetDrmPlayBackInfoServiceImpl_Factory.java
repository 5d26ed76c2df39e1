/*
 * Creates GetDrmPlayBackInfoServiceImpl instances, each built around a DrmRepository obtained from
 * the held provider at the moment get is called. The repository is forwarded through newInstance
 * to the constructor.
 */
package com.selsatia.golive.domain.service.impl;

import com.selsatia.golive.domain.repository.DrmRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetDrmPlayBackInfoServiceImpl_Factory
    implements Factory<GetDrmPlayBackInfoServiceImpl> {
  private final Provider<DrmRepository> drmRepositoryProvider;

  public GetDrmPlayBackInfoServiceImpl_Factory(Provider<DrmRepository> drmRepositoryProvider) {
    this.drmRepositoryProvider = drmRepositoryProvider;
  }

  @Override
  public GetDrmPlayBackInfoServiceImpl get() {
    return newInstance(drmRepositoryProvider.get());
  }

  public static GetDrmPlayBackInfoServiceImpl_Factory create(
      Provider<DrmRepository> drmRepositoryProvider) {
    return new GetDrmPlayBackInfoServiceImpl_Factory(drmRepositoryProvider);
  }

  /**
   * Direct construction path for callers that already have a DrmRepository, bypassing the
   * provider.
   */
  public static GetDrmPlayBackInfoServiceImpl newInstance(DrmRepository drmRepository) {
    return new GetDrmPlayBackInfoServiceImpl(drmRepository);
  }
}
