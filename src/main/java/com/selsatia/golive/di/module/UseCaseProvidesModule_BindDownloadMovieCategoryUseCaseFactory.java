/*
 * Produces a DownloadCategoryVodsUseCase from a MovieRepository via
 * UseCaseProvidesModule.bindDownloadMovieCategoryUseCase. Each get() resolves the repository,
 * calls the module and rejects a null result. The static method does the same for a repository
 * already in hand.
 */
package com.selsatia.golive.di.module;

import com.selsatia.golive.domain.repository.vod.MovieRepository;
import com.selsatia.golive.domain.usecase.DownloadCategoryVodsUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * The TV series category factory below yields the same DownloadCategoryVodsUseCase type, but
 * backed by a TvSeriesRepository.
 */
public final class UseCaseProvidesModule_BindDownloadMovieCategoryUseCaseFactory implements Factory<DownloadCategoryVodsUseCase> {
  private final UseCaseProvidesModule module;

  /**
   * Queried on every get(), so the repository the use case receives follows whatever the provider
   * returns at that moment.
   */
  private final Provider<MovieRepository> repositoryProvider;

  public UseCaseProvidesModule_BindDownloadMovieCategoryUseCaseFactory(
      UseCaseProvidesModule module,
      Provider<MovieRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public DownloadCategoryVodsUseCase get() {
    // A null return from the module makes checkNotNull throw a NullPointerException carrying the
    // message below.
    return Preconditions.checkNotNull(
        module.bindDownloadMovieCategoryUseCase(repositoryProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static UseCaseProvidesModule_BindDownloadMovieCategoryUseCaseFactory create(
      UseCaseProvidesModule module,
      Provider<MovieRepository> repositoryProvider) {
    return new UseCaseProvidesModule_BindDownloadMovieCategoryUseCaseFactory(
        module,
        repositoryProvider);
  }

  /**
   * Proxies {@link UseCaseProvidesModule#bindDownloadMovieCategoryUseCase(MovieRepository)}.
   */
  public static DownloadCategoryVodsUseCase bindDownloadMovieCategoryUseCase(
      UseCaseProvidesModule instance,
      MovieRepository repository) {
    // Same null rule as get(), with no provider involved.
    return Preconditions.checkNotNull(
        instance.bindDownloadMovieCategoryUseCase(repository),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
