/*
 * Turns a season response into a TvSeriesSeason model, replacing missing text fields with empty
 * strings and a missing episode total with zero. The description is built twice as styled text: a
 * shortened form ending in a bold "show more" label and the full form ending in a bold "show less"
 * label. A cover is picked from the response list, and a label combining the count with the
 * episodes word is made only when the count is positive.
 */
package com.selsatia.golive.data.mapper

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan

import com.selsatia.golive.data.model.vod.TvSeriesSeasonResponse
import com.selsatia.golive.model.vod.Cover
import com.selsatia.golive.model.vod.TvSeriesSeason

class TvSeriesSeasonMapper(
    private val showMoreText: String,
    private val showLessText: String,
    private val shortDescriptionLettersCount: Int,
    private val episodesText: String
) : Mapper<TvSeriesSeasonResponse, TvSeriesSeason> {

    override fun map(inputModel: TvSeriesSeasonResponse): TvSeriesSeason = TvSeriesSeason(
        inputModel.seriesTitle,
        inputModel.seasonNumber,
        inputModel.title,
        getShortDescription(inputModel.description, showMoreText, shortDescriptionLettersCount),
        getFullDescription(inputModel.description, showLessText),
        inputModel.cast ?: "",
        inputModel.director ?: "",
        inputModel.producer ?: "",
        inputModel.releaseDate ?: "",
        inputModel.writer ?: "",
        inputModel.country ?: "",
        selectCover(inputModel.covers),
        inputModel.totalEpisodes ?: 0,
        getEpisodesCountLabel(inputModel.totalEpisodes ?: 0)
    )

    private fun getShortDescription(description: String?, showMoreLabel: String, lettersCount: Int): CharSequence {
        val showMore = toBold(showMoreLabel)
        return (description ?: "").let {
            // A description no longer than lettersCount is kept whole; otherwise only its first
            // lettersCount characters remain. With lettersCount 100, a 250-character text becomes
            // 100 characters, a space and the bold label.
            if (it.length <= lettersCount) SpannableStringBuilder(it).append(" ").append(showMore)
            else SpannableStringBuilder(it.substring(0, lettersCount)).append(" ").append(showMore)
        }
    }

    private fun getFullDescription(description: String?, showLessLabel: String): CharSequence {
        val text = description ?: ""
        val showLess = toBold(showLessLabel)
        return SpannableStringBuilder(text).append(" ").append(showLess)
    }

    private fun toBold(text: String) = SpannableStringBuilder(text).apply {
        // The bold span covers exactly the label. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at
        // either edge from becoming bold.
        setSpan(StyleSpan(Typeface.BOLD), 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * Picks the first cover flagged as selected. If none is flagged it falls back to the first
     * cover. A null or empty list yields a placeholder cover sized 1280x1920.
     */
    private fun selectCover(coversList: ArrayList<Cover>?): Cover {
        if (coversList == null) {
            return Cover("id", "uri", Cover.Resolution(1280, 1920))
        }

        coversList.forEach {
            if (it.isSelected) {
                return it
            }
        }

        return if (coversList.isNotEmpty()) coversList[0] else Cover(
            "id",
            "uri",
            Cover.Resolution(1280, 1920)
        )
    }

    private fun getEpisodesCountLabel(episodesCount: Int): String {
        // A count of 8 gives "8 " followed by episodesText; zero, a negative count or a missing
        // total gives an empty label.
        return if (episodesCount > 0) {
            "$episodesCount $episodesText"
        } else {
            ""
        }
    }
}
