/*
 * Produces a DownloadVodCategoriesUseCase from a TvSeriesRepository via
 * UseCaseProvidesModule.bindDownloadTvSeriesCategoriesUseCase. Each get() resolves the repository,
 * passes it to the module and rejects a null result. The static method runs the same checked call
 * on a repository the caller supplies.
 */
package com.selsatia.golive.di.module;

import com.selsatia.golive.domain.repository.vod.TvSeriesRepository;
import com.selsatia.golive.domain.usecase.DownloadVodCategoriesUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Shares its result type with the movie categories factory, so the two are told apart only by
 * which repository they wrap.
 */
public final class UseCaseProvidesModule_BindDownloadTvSeriesCategoriesUseCaseFactory implements Factory<DownloadVodCategoriesUseCase> {
  private final UseCaseProvidesModule module;

  /**
   * Resolved on each get(), so the use case sees whatever repository the provider hands out at
   * that time.
   */
  private final Provider<TvSeriesRepository> repositoryProvider;

  public UseCaseProvidesModule_BindDownloadTvSeriesCategoriesUseCaseFactory(
      UseCaseProvidesModule module,
      Provider<TvSeriesRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public DownloadVodCategoriesUseCase get() {
    // If the module returns null, checkNotNull throws a NullPointerException with the message
    // below.
    return Preconditions.checkNotNull(
        module.bindDownloadTvSeriesCategoriesUseCase(repositoryProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static UseCaseProvidesModule_BindDownloadTvSeriesCategoriesUseCaseFactory create(
      UseCaseProvidesModule module,
      Provider<TvSeriesRepository> repositoryProvider) {
    return new UseCaseProvidesModule_BindDownloadTvSeriesCategoriesUseCaseFactory(
        module,
        repositoryProvider);
  }

  /**
   * Proxies {@link UseCaseProvidesModule#bindDownloadTvSeriesCategoriesUseCase(TvSeriesRepository)}.
   */
  public static DownloadVodCategoriesUseCase bindDownloadTvSeriesCategoriesUseCase(
      UseCaseProvidesModule instance,
      TvSeriesRepository repository) {
    // Same null check as get(), applied to a repository that is already resolved.
    return Preconditions.checkNotNull(
        instance.bindDownloadTvSeriesCategoriesUseCase(repository),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
