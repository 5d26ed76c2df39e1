/*
 * Builds a TvSeries from a series details response. Id, title and rating pass through, genres are
 * joined with slashes, and categories are joined with spaces. Each season is converted by an inner
 * TvSeriesSeasonMapper, and the seasons are then sorted. The show-more, show-less, letter-count
 * and episode labels are handed to that season mapper once at construction, so changing them needs
 * a new instance. Each call returns new lists.
 */
package com.selsatia.golive.data.mapper

import android.text.TextUtils
import com.selsatia.golive.data.model.VideoInfoResponse
import com.selsatia.golive.data.model.vod.TvSeriesDetailsResponse
import com.selsatia.golive.data.model.vod.TvSeriesSeasonResponse
import com.selsatia.golive.model.vod.Movie
import com.selsatia.golive.model.vod.Stream
import com.selsatia.golive.model.vod.StreamType
import com.selsatia.golive.model.vod.TvSeries
import com.selsatia.golive.model.vod.TvSeriesSeason
import java.util.Locale

class TvSeriesMapper(
    private val showMoreText: String,
    private val showLessText: String,
    private val shortDescriptionLettersCount: Int,
    private val episodesText: String
) : Mapper<TvSeriesDetailsResponse, TvSeries> {
    /**
     * Created once per TvSeriesMapper and reused for every season in every map call, with the same
     * description and episode settings as this mapper.
     */
    private val seasonMapper = TvSeriesSeasonMapper(
        showMoreText,
        showLessText,
        shortDescriptionLettersCount,
        episodesText
    )

    /**
     * Genres [Drama, Crime] become "Drama/Crime" and categories [A, B] become "A B"; null or empty
     * lists give empty strings.
     */
    override fun map(seriesResponse: TvSeriesDetailsResponse): TvSeries {
        return TvSeries(
            seriesResponse.id,
            seriesResponse.title,
            seriesResponse.rating,
            arrayToString(seriesResponse.genres, "/"),
            arrayToString(seriesResponse.categories, " "),
            prepareSeasons(seriesResponse.seasonResponses)
        )
    }

    /**
     * Maps each season in turn, then sorts in place by TvSeriesSeason's own compareTo, so the
     * result does not follow response order. An empty response gives an empty list.
     */
    private fun prepareSeasons(seasonResponses: ArrayList<TvSeriesSeasonResponse>): ArrayList<TvSeriesSeason> {
        val seasons = ArrayList<TvSeriesSeason>(seasonResponses.size)
        for (seasonResponse in seasonResponses) {
            seasons.add(seasonMapper.map(seasonResponse))
        }
        seasons.sort()
        return seasons
    }

    /**
     * The separator goes only between items, so a single genre gets none.
     */
    private fun arrayToString(stringList: List<String>?, separator: String): String {
        if (stringList == null || stringList.isEmpty()) return ""
        val s = StringBuilder()
        for (i in 0 until stringList.size - 1) {
            s.append(stringList[i]).append(separator)
        }
        s.append(stringList[stringList.size - 1])
        return s.toString()
    }

    private fun convertTrailersToUiModel(
        trailersResponse: ArrayList<VideoInfoResponse>
    ): ArrayList<Movie> {
        val trailers = ArrayList<Movie>()
        for (trailerResponse in trailersResponse) {
            val trailer = convertVideoInfo(trailerResponse)
            if (trailer != null) {
                trailers.add(trailer)
            }
        }
        return trailers
    }

    private fun convertVideoInfo(videoInfoResponse: VideoInfoResponse?): Movie? {
        return videoInfoResponse?.let {
            Movie().also { movie ->
                movie.id = it.id
                movie.stream = getDashStream(it.outputs)
                movie.voices = arrayToString(convertLangCodesToNames(it.language), ", ")
                movie.subtitles = arrayToString(convertLangCodesToNames(it.subtitle), ", ")
            }
        }
    }

    private fun getDashStream(streams: ArrayList<Stream>?): Stream? {
        if (streams == null) return null
        for (stream in streams) {
            if (StreamType.DASH.type == stream.type
                && !TextUtils.isEmpty(stream.url)
            ) {
                return stream
            }
        }
        return null
    }

    private fun convertLangCodesToNames(langCodes: ArrayList<String>?): ArrayList<String> {
        if (langCodes == null) return ArrayList()

        val out = ArrayList<String>(langCodes.size)
        for (langCode in langCodes) {
            out.add(convertLangCodeToName(langCode))
        }
        return out
    }

    private fun convertLangCodeToName(langCode: String?): String {
        return formatLanguageName(getDisplayLangName(langCode ?: ""))
    }

    private fun getDisplayLangName(language: String): String {
        return Locale(language).displayLanguage
    }

    private fun formatLanguageName(langName: String): String {
        if (TextUtils.isEmpty(langName)) return ""
        val c = Character.toUpperCase(langName.lowercase(Locale.getDefault())[0])
        val s = StringBuilder(langName.length)
        s.append(c)
        if (langName.length > 1) {
            s.append(langName.substring(1))
        }
        return s.toString()
    }
}
