/*
 * Turns a VodDetailsResponse into a VodItemInfo whose text is ready to display. Descriptions
 * become spannables with a bold label appended, runtime seconds become an hours-and-minutes
 * string, and genres and language codes become comma-joined names. The constructor labels and
 * letter count are fixed per instance and used on every map call. The main movie and each trailer
 * go through the same convertVideoInfo path, which keeps only a DASH stream that has a URL. Each
 * call builds new objects and keeps nothing between calls.
 */
package com.selsatia.golive.data.mapper

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.StyleSpan
import com.selsatia.golive.data.model.VideoInfoResponse
import com.selsatia.golive.data.model.vod.VodDetailsResponse
import com.selsatia.golive.model.vod.Cover
import com.selsatia.golive.model.vod.Movie
import com.selsatia.golive.model.vod.Stream
import com.selsatia.golive.model.vod.StreamType
import com.selsatia.golive.model.vod.VodItemInfo
import java.util.Locale

class MovieMapper(
    private val showMoreText: String,
    private val showLessText: String,
    private val shortDescriptionLettersCount: Int,
    private val hourShortcut: String,
    private val minutesShortcut: String
) : Mapper<VodDetailsResponse, VodItemInfo> {

    override fun map(inputModel: VodDetailsResponse): VodItemInfo {
        return VodItemInfo(
            inputModel.id,
            inputModel.title,
            getShortDescription(inputModel.description, showMoreText, shortDescriptionLettersCount),
            getFullDescription(inputModel.description, showLessText),
            inputModel.cast,
            inputModel.director,
            inputModel.producer,
            inputModel.rating,
            formatRuntime(inputModel.runtime, hourShortcut, minutesShortcut),
            inputModel.releaseDate,
            inputModel.country,
            inputModel.writer,
            selectCover(inputModel.covers),
            arrayToString(inputModel.genres, ", "),
            convertVideoInfo(inputModel.movie),
            convertTrailersToUiModel(inputModel.trailers),
            inputModel.isOfflineConsumption
        )
    }

    /**
     * Returns the first cover flagged selected, else the first in the list; a null or empty list
     * yields a new Cover built from fixed literals, so the result is never null.
     */
    private fun selectCover(covers: ArrayList<Cover>?): Cover {
        if (covers == null) return Cover("id", "uri", Cover.Resolution(1280, 1920))

        for (cover in covers) {
            if (cover.isSelected) {
                return cover
            }
        }

        if (covers.isNotEmpty()) {
            return covers[0]
        }
        return Cover("id", "uri", Cover.Resolution(1280, 1920))
    }

    /**
     * Puts the separator only between items, e.g. [Drama, Crime] with ", " gives "Drama, Crime";
     * null or empty gives an empty string.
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

    /**
     * Cuts the text to at most shortDescriptionLettersCount characters, possibly mid-word, then
     * adds a space and the bold label; e.g. count 5 and "Hello world" give "Hello" plus the label.
     * The count must not be negative, or substring throws.
     */
    private fun getShortDescription(
        descriptionParam: String?,
        showMoreText: String,
        shortDescriptionLettersCount: Int
    ): CharSequence {
        val showMoreTextSpan = toBold(showMoreText)
        val description = descriptionParam ?: ""
        return if (description.length <= shortDescriptionLettersCount) {
            SpannableStringBuilder(description)
                .append(" ")
                .append(showMoreTextSpan)
        } else {
            SpannableStringBuilder(
                description.substring(
                    0,
                    shortDescriptionLettersCount
                )
            )
                .append(" ")
                .append(showMoreTextSpan)
        }
    }

    private fun getFullDescription(descriptionParam: String?, showLessText: String): CharSequence {
        val description = descriptionParam ?: ""
        val showLessTextSpan = toBold(showLessText)
        return SpannableStringBuilder(description)
            .append(" ")
            .append(showLessTextSpan)
    }

    /**
     * The bold span covers the whole label and is exclusive at both ends, so text added around it
     * is not bolded.
     */
    private fun toBold(text: String): CharSequence {
        val spannableString = SpannableStringBuilder(text)
        val bss = StyleSpan(Typeface.BOLD)
        spannableString.setSpan(bss, 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    /**
     * Leftover seconds are dropped, and the value is split only above an hour: 7500s is 125 min,
     * giving "2h 5m" with shortcuts h and m, while 3600s is exactly 60 and stays "60m".
     */
    private fun formatRuntime(timeSec: Long, hourShortcut: String, minutesShortcut: String): String {
        val time = timeSec / 60
        return if (time > 60) {
            "${(time / 60).toInt()}$hourShortcut ${(time % 60).toInt()}$minutesShortcut"
        } else {
            time.toString() + minutesShortcut
        }
    }

    /**
     * Null input gives null; otherwise the Movie gets the id, the DASH stream if there is one, and
     * audio and subtitle language names joined by commas.
     */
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

    /**
     * Returns the first stream whose type equals the DASH type and whose URL is non-empty, or null
     * when none matches.
     */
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

    /**
     * displayLanguage names the language in the default locale.
     */
    private fun getDisplayLangName(language: String): String {
        return Locale(language).displayLanguage
    }

    /**
     * Only the first letter is upper-cased and the rest is kept as is, e.g. "français" becomes
     * "Français"; empty input gives an empty string.
     */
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

    /**
     * Each trailer is converted like the main movie, keeping response order.
     */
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

}
