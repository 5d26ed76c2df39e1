/*
 * Produces a DownloadCategoryVodsUseCase from a TvSeriesRepository via
 * UseCaseProvidesModule.bindDownloadTvSeriesCategoryUseCase. Each get() resolves the repository,
 * hands it to the module and rejects a null result. The static method applies the same check to a
 * repository passed in directly.
 */
package com.selsatia.golive.di.module;

import com.selsatia.golive.domain.repository.vod.TvSeriesRepository;
import com.selsatia.golive.domain.usecase.DownloadCategoryVodsUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Shares its result type with the movie category factory, and differs from it only in the
 * repository type and the module method it calls.
 */
public final class UseCaseProvidesModule_BindDownloadTvSeriesCategoryUseCaseFactory implements Factory<DownloadCategoryVodsUseCase> {
  private final UseCaseProvidesModule module;

  /**
   * Queried once per get(); the factory keeps no repository of its own between calls.
   */
  private final Provider<TvSeriesRepository> repositoryProvider;

  public UseCaseProvidesModule_BindDownloadTvSeriesCategoryUseCaseFactory(
      UseCaseProvidesModule module,
      Provider<TvSeriesRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public DownloadCategoryVodsUseCase get() {
    // A null result from the module makes checkNotNull throw a NullPointerException with the
    // message below.
    return Preconditions.checkNotNull(
        module.bindDownloadTvSeriesCategoryUseCase(repositoryProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static UseCaseProvidesModule_BindDownloadTvSeriesCategoryUseCaseFactory create(
      UseCaseProvidesModule module,
      Provider<TvSeriesRepository> repositoryProvider) {
    return new UseCaseProvidesModule_BindDownloadTvSeriesCategoryUseCaseFactory(
        module,
        repositoryProvider);
  }

  /**
   * Proxies {@link UseCaseProvidesModule#bindDownloadTvSeriesCategoryUseCase(TvSeriesRepository)}.
   */
  public static DownloadCategoryVodsUseCase bindDownloadTvSeriesCategoryUseCase(
      UseCaseProvidesModule instance,
      TvSeriesRepository repository) {
    // Same null rule as get(), applied to a repository the caller already holds.
    return Preconditions.checkNotNull(
        instance.bindDownloadTvSeriesCategoryUseCase(repository),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
