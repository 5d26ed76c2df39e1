/*
 * Builds the VOD category download use cases by hand, so one implementation class serves both
 * movies and TV series. Each provider passes the matching singleton repository into the
 * constructor, and the @Named qualifier keeps the movie and TV series results apart under a shared
 * interface type.
 */
package com.selsatia.golive.di.module

import com.selsatia.golive.domain.repository.vod.MovieRepository
import com.selsatia.golive.domain.repository.vod.TvSeriesRepository
import com.selsatia.golive.domain.usecase.DownloadCategoryVodsUseCase
import com.selsatia.golive.domain.usecase.DownloadVodCategoriesUseCase
import com.selsatia.golive.domain.usecase.impl.DownloadCategoryVodsUseCaseImpl
import com.selsatia.golive.domain.usecase.impl.DownloadVodCategoriesUseCaseImpl

import dagger.Module
import dagger.Provides

import javax.inject.Named

@Module
class UseCaseProvidesModule {
    @Provides
    @Named("Movie")
    fun bindDownloadMovieCategoriesUseCase(
        repository: MovieRepository,
    ): DownloadVodCategoriesUseCase = DownloadVodCategoriesUseCaseImpl(repository)

    @Provides
    @Named("TvSeries")
    fun bindDownloadTvSeriesCategoriesUseCase(
        repository: TvSeriesRepository,
    ): DownloadVodCategoriesUseCase = DownloadVodCategoriesUseCaseImpl(repository)

    @Provides
    @Named("Movie")
    fun bindDownloadMovieCategoryUseCase(
        repository: MovieRepository,
    ): DownloadCategoryVodsUseCase = DownloadCategoryVodsUseCaseImpl(repository)

    @Provides
    @Named("TvSeries")
    fun bindDownloadTvSeriesCategoryUseCase(
        repository: TvSeriesRepository,
    ): DownloadCategoryVodsUseCase = DownloadCategoryVodsUseCaseImpl(repository)
}
