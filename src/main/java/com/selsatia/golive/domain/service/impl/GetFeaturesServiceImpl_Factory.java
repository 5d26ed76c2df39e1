/*
 * Supplies GetFeaturesServiceImpl instances by asking the stored FeatureRepository provider for a
 * repository on each get call and passing it into the constructor through newInstance.
 */
package com.selsatia.golive.domain.service.impl;

import com.selsatia.golive.domain.repository.FeatureRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetFeaturesServiceImpl_Factory implements Factory<GetFeaturesServiceImpl> {
  /**
   * Kept as a provider rather than a repository, so resolution is deferred until an instance is
   * actually requested.
   */
  private final Provider<FeatureRepository> featureRepositoryProvider;

  public GetFeaturesServiceImpl_Factory(Provider<FeatureRepository> featureRepositoryProvider) {
    this.featureRepositoryProvider = featureRepositoryProvider;
  }

  @Override
  public GetFeaturesServiceImpl get() {
    return newInstance(featureRepositoryProvider.get());
  }

  public static GetFeaturesServiceImpl_Factory create(
      Provider<FeatureRepository> featureRepositoryProvider) {
    return new GetFeaturesServiceImpl_Factory(featureRepositoryProvider);
  }

  public static GetFeaturesServiceImpl newInstance(FeatureRepository featureRepository) {
    return new GetFeaturesServiceImpl(featureRepository);
  }
}
