/*
 * Produces a DownloadVodCategoriesUseCase from a MovieRepository via
 * UseCaseProvidesModule.bindDownloadMovieCategoriesUseCase. Each get() resolves the repository,
 * passes it to the module and rejects a null result. The static method applies the same check to a
 * repository supplied directly.
 */
package com.selsatia.golive.di.module;

import com.selsatia.golive.domain.repository.vod.MovieRepository;
import com.selsatia.golive.domain.usecase.DownloadVodCategoriesUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * The TV series categories factory below yields the same DownloadVodCategoriesUseCase type, but
 * from a TvSeriesRepository instead.
 */
public final class UseCaseProvidesModule_BindDownloadMovieCategoriesUseCaseFactory implements Factory<DownloadVodCategoriesUseCase> {
  private final UseCaseProvidesModule module;

  /**
   * The repository is resolved afresh on each get(), not once at construction.
   */
  private final Provider<MovieRepository> repositoryProvider;

  public UseCaseProvidesModule_BindDownloadMovieCategoriesUseCaseFactory(
      UseCaseProvidesModule module,
      Provider<MovieRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public DownloadVodCategoriesUseCase get() {
    // A null use case from the module makes checkNotNull throw a NullPointerException with the
    // message below.
    return Preconditions.checkNotNull(
        module.bindDownloadMovieCategoriesUseCase(repositoryProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static UseCaseProvidesModule_BindDownloadMovieCategoriesUseCaseFactory create(
      UseCaseProvidesModule module,
      Provider<MovieRepository> repositoryProvider) {
    return new UseCaseProvidesModule_BindDownloadMovieCategoriesUseCaseFactory(
        module,
        repositoryProvider);
  }

  /**
   * Proxies {@link UseCaseProvidesModule#bindDownloadMovieCategoriesUseCase(MovieRepository)}.
   */
  public static DownloadVodCategoriesUseCase bindDownloadMovieCategoriesUseCase(
      UseCaseProvidesModule instance,
      MovieRepository repository) {
    // Same null rule as get(), with the repository passed in rather than pulled from a provider.
    return Preconditions.checkNotNull(
        instance.bindDownloadMovieCategoriesUseCase(repository),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
