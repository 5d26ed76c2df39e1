/*
 * Binds a list of downloaded items to a RecyclerView and picks a movie row or a series row from
 * each item's runtime subtype. Movie rows also carry a D2G state, kept in a second list that must
 * match downloads index for index. onBindViewHolder replays the stored state. Callers change it
 * through setD2gUiState, or push progress through setDownloadProgress, using a holder they already
 * hold. The delegate handles deletes, reports current progress per content id and is told after a
 * row has been removed. Series rows show only the cover, the title and the episode count.
 */
package com.selsatia.golive.ui.adapter

import android.content.res.ColorStateList
import android.graphics.Typeface
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView

import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.selsatia.golive.R
import com.selsatia.golive.data.Settings
import com.selsatia.golive.model.vod.downloads.DownloadedItem
import com.selsatia.golive.model.vod.downloads.DownloadedMovie
import com.selsatia.golive.model.vod.downloads.DownloadedTvSeries
import com.selsatia.golive.ui.customview.GradientImageView
import com.selsatia.golive.ui.customview.ProgressWheelView
import com.selsatia.golive.ui.customview.externalfont.ExternalFontTextView
import com.selsatia.golive.ui.fragment.vod.downloadview.*
import com.selsatia.golive.utils.image.ImageDownloadManager

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Shows downloaded movies and TV series. The [downloads] list is mutated here when a movie row
 * finishes (D2G_UI_STATE_AVAILABLE_FOR_DOWNLOAD or D2G_UI_STATE_DOWNLOAD_NOT_AVAILABLE), so the
 * caller's list shrinks along with the adapter.
 */
class DownloadsAdapter(
    val downloads: ArrayList<DownloadedItem>,
    private val downloadsAdapterDelegate: DownloadsAdapterDelegate,
    val res: Settings.RemoteResources,
    private val previewWidth: Int,
    private val previewHeight: Int,
    private val cornerRadiusPreviewImg: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Pattern for the expiry date in the completed state: two-digit day, month and year separated
     * by slashes, formatted with Locale.US.
     */
    val DATE_FORMAT_TEMPLATE = "dd/MM/yy"

    /**
     * Current UI state of the D2G icon at each position in the RecyclerView,
     * i.e. which icon and subtitle are shown on the screen at this moment.
     * Every position starts in D2G_UI_STATE_DOWNLOAD_COMPLETED.
     */
    val itemD2gUiStates = ArrayList<Int>(downloads.size).apply {
        // This list is sized once from downloads. Index i here must describe downloads[i]. The
        // removal branch of setD2gUiState removes from both lists at the same index to keep them
        // aligned.
        for (index in 0 until downloads.size) {
            this.add(D2G_UI_STATE_DOWNLOAD_COMPLETED)
        }
    }

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    companion object {
        const val TYPE_MOVIE = 0
        const val TYPE_SERIES = 1
    }

    override fun getItemViewType(position: Int): Int {
        // Any DownloadedItem that is neither a movie nor a series throws here, so the list may
        // hold only these two subtypes.
        return when (downloads[position]) {
            is DownloadedMovie -> TYPE_MOVIE
            is DownloadedTvSeries -> TYPE_SERIES
            else -> throw IllegalArgumentException("Unknown DownloadedItem subtype")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // getItemViewType only returns the two constants. Any other value falls back to a movie
        // row.
        val holder = when (viewType) {
            TYPE_MOVIE -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_downloaded_movie, parent, false)
                MovieViewHolder(view, res)
            }
            TYPE_SERIES -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_downloaded_tv_series, parent, false)
                TvSeriesViewHolder(view, res)
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_downloaded_movie, parent, false)
                MovieViewHolder(view, res)
            }
        }

        return holder
    }

    override fun getItemCount(): Int {
        return downloads.size
    }

    /**
     * The view type already matches the item subtype, so a movie holder always gets a movie and a
     * series holder always gets a series.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = downloads[position]

        when (holder) {
            is MovieViewHolder -> {

                // Loads the cover URI, which may be null, into the preview using the adapter's
                // preview width and corner radius.
                ImageDownloadManager.showPreview(
                    holder.itemView.context, holder.ivPreview, item.cover?.uri,
                    previewWidth, cornerRadiusPreviewImg
                )

                holder.tvTitle.text = item.title

                // The listener is replaced on every bind and captures this bind's item. A recycled
                // holder therefore deletes the item it currently shows, not an earlier one.
                holder.btnDelete.setOnClickListener {
                    downloadsAdapterDelegate.deleteDownload(item.id)
                }

                // whatever we see on UI is this current D2G state
                val currentUiD2gState = itemD2gUiStates[position]
                // Writing the stored state back leaves itemD2gUiStates unchanged but rebuilds the
                // icon, subtitle and progress wheel for the recycled view.
                setD2gUiState(position, currentUiD2gState, holder)
            }

            is TvSeriesViewHolder -> {
                ImageDownloadManager.showPreview(
                    holder.itemView.context, holder.ivPreview, item.cover?.uri,
                    previewWidth, cornerRadiusPreviewImg
                )
                holder.tvTitle.text = item.title
                // The cast holds because only DownloadedTvSeries maps to TYPE_SERIES. With 3
                // episodes the text is "3", two spaces, then tv_series_episodes_name lowercased in
                // the device's default locale.
                holder.tvSubtitle.text =
                    "${(item as DownloadedTvSeries).episodes.size}  ${holder.itemView.context.getString(R.string.tv_series_episodes_name).toLowerCase(
                        Locale.getDefault()
                    )}"
            }
        }
    }

    /**
     * Keeps [itemD2gUiStates] up to date with [uiState] and updates the D2G icon,
     * subtitle and progress wheel of the movie view at this position.
     * Other holders are ignored.
     */
    fun setD2gUiState(position: Int, uiState: Int, holder: RecyclerView.ViewHolder) {
        // Series rows return before the state list is written, so their entries keep the value set
        // at construction.
        if (holder !is MovieViewHolder) {
            return
        }

        // update current uiState inside array
        itemD2gUiStates[position] = uiState

        // building UI
        when (uiState) {
            // Both states show the play icon with no progress or subtitle, then the row is removed
            // on the next pass of the view's message queue.
            D2G_UI_STATE_AVAILABLE_FOR_DOWNLOAD, D2G_UI_STATE_DOWNLOAD_NOT_AVAILABLE -> {
                holder.apply {
                    ivBtnAction.setImageResource(R.drawable.ic_downloads_play)
                    pwDownloadProgressView.visibility = View.GONE
                    tvSubtitle.text = ""
                }

                // remove the item itself from the list
                val removedItem = downloads[position]
                // Posting delays the removal until after the current call, so the list does not
                // change while this bind or state update is still using the position.
                holder.itemView.post {
                    // Searching by identity finds the item's current index. For example, if an
                    // earlier row was removed first, an item at position 4 is now at 3, and
                    // removing at 4 would hit the wrong row.
                    val index = downloads.indexOfFirst { it === removedItem }
                    // If the item is already gone, for example because two removals were posted
                    // for it, nothing happens, so it is removed at most once.
                    if (index >= 0) {
                        downloads.removeAt(index)
                        // Removing from both lists at the same index keeps states paired with
                        // their items.
                        itemD2gUiStates.removeAt(index)
                        notifyItemRemoved(index)
                        downloadsAdapterDelegate.itemWasRemoved()
                    }
                }

            }

            // The pause icon with no wheel or subtitle, the same look as
            // D2G_UI_STATE_PREPARE_FOR_DOWNLOAD.
            D2G_UI_STATE_PREPARING_DOWNLOAD -> {
                holder.apply {
                    ivBtnAction.setImageResource(R.drawable.ic_downloads_pause)
                    pwDownloadProgressView.visibility = View.GONE
                    tvSubtitle.text = ""
                    ImageViewCompat.setImageTintList(ivBtnAction, ColorStateList.valueOf(res.primaryColor))
                }
            }

            D2G_UI_STATE_DOWNLOAD_PROGRESS -> {
                holder.apply {
                    ivBtnAction.setImageResource(R.drawable.ic_downloads_pause)
                    pwDownloadProgressView.visibility = View.VISIBLE
                    pwDownloadProgressView.setLinearProgress(true)
                    // Progress comes from the delegate by the item's id and is applied without
                    // animation. The wheel is switched to linear mode first.
                    pwDownloadProgressView.setInstantProgress(
                        downloadsAdapterDelegate.getCurrentProgress(downloads[position].id)
                    )

                    tvSubtitle.text =
                        toBold(tvSubtitle.context.getString(R.string.vod_info_d2g_downloading))

                    ImageViewCompat.setImageTintList(ivBtnAction, ColorStateList.valueOf(res.primaryColor))
                }
            }

            D2G_UI_STATE_DOWNLOAD_PAUSE -> {
                holder.apply {
                    ivBtnAction.setImageResource(R.drawable.ic_downloads_resume)
                    pwDownloadProgressView.visibility = View.VISIBLE
                    pwDownloadProgressView.setLinearProgress(true)
                    pwDownloadProgressView.setInstantProgress(
                        downloadsAdapterDelegate.getCurrentProgress(downloads[position].id)
                    )

                    // Builds the paused label in bold, a space, then the pointer text in normal
                    // weight.
                    val b = SpannableStringBuilder()

                    SpannableString(tvSubtitle.context.getString(R.string.downloads_paused)).run {
                        setSpan(
                            StyleSpan(Typeface.BOLD), 0, length,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                        b.append(this).append(" ")
                    }

                    SpannableString(tvSubtitle.context.getString(R.string.downloads_paused_pointer)).run {
                        setSpan(
                            StyleSpan(Typeface.NORMAL), 0, length,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                        b.append(this)
                    }

                    tvSubtitle.text = b

                    ImageViewCompat.setImageTintList(ivBtnAction, ColorStateList.valueOf(res.primaryColor))
                }

            }

            // Idle state. A null or past expiration date gives the play icon and an empty
            // subtitle. A future date gives "Expires:" plus the date.
            D2G_UI_STATE_DOWNLOAD_COMPLETED -> {
                holder.apply {
                    pwDownloadProgressView.visibility = View.GONE

                    val expirationDate = downloads[position].expirationDate
                    // Times are compared in milliseconds since the epoch. An expiry exactly equal
                    // to now counts as passed and leaves the subtitle empty.
                    if (expirationDate == null || expirationDate.time <= System.currentTimeMillis()) {
                        ivBtnAction.setImageResource(R.drawable.ic_downloads_play)
                        tvSubtitle.text = ""
                    } else if (expirationDate.time > System.currentTimeMillis()) {
                        ivBtnAction.setImageResource(R.drawable.ic_downloads_play)

                        // Locale.US keeps the digits and separators the same on every device
                        // locale. A new formatter is created on each bind.
                        val dateString =
                            SimpleDateFormat(DATE_FORMAT_TEMPLATE, Locale.US).format(
                                expirationDate
                            )

                        val b = SpannableStringBuilder()
                        // "Expires:" should be bold
                        SpannableString(tvSubtitle.context.getString(R.string.vod_info_d2g_expires)).run {
                            setSpan(
                                StyleSpan(Typeface.BOLD), 0, length,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                            b.append(this).append(" ")
                        }
                        // timestamp should be normal font
                        SpannableString(dateString).run {
                            setSpan(
                                StyleSpan(Typeface.NORMAL), 0, length,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                            b.append(this)
                        }
                        tvSubtitle.text = b
                    }

                    // This stops the endless rotation started in D2G_UI_STATE_UPDATING_LICENSE once
                    // the row leaves the refreshing state.
                    ivBtnAction.animation?.cancel()

                    ImageViewCompat.setImageTintList(ivBtnAction, ColorStateList.valueOf(res.primaryColor))
                }
            }

            // Looks the same as D2G_UI_STATE_PREPARING_DOWNLOAD: pause icon, hidden wheel, empty
            // subtitle.
            D2G_UI_STATE_PREPARE_FOR_DOWNLOAD -> {
                holder.apply {
                    ivBtnAction.setImageResource(R.drawable.ic_downloads_pause)
                    pwDownloadProgressView.visibility = View.GONE
                    tvSubtitle.text = ""
                    ImageViewCompat.setImageTintList(ivBtnAction, ColorStateList.valueOf(res.primaryColor))
                }
            }

            // Shows the update-license icon with a bold expired label followed by the
            // tap-to-refresh text in normal weight.
            D2G_UI_STATE_DOWNLOAD_EXPIRED -> {
                holder.apply {
                    pwDownloadProgressView.visibility = View.GONE
                    ivBtnAction.setImageResource(R.drawable.ic_downloads_update_license)
                    ImageViewCompat.setImageTintList(ivBtnAction, ColorStateList.valueOf(res.primaryColor))

                    val b = SpannableStringBuilder()
                    // "Expired:" should be bold
                    SpannableString(tvSubtitle.context.getString(R.string.downloads_expired_colon)).run {
                        setSpan(
                            StyleSpan(Typeface.BOLD), 0, length,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                        b.append(this).append(" ")
                    }
                    // rest should be NOT bold
                    SpannableString(tvSubtitle.context.getString(R.string.downloads_tap_to_refresh)).run {
                        setSpan(
                            StyleSpan(Typeface.NORMAL), 0, length,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                        b.append(this)
                    }
                    tvSubtitle.text = b

                    // This stops the refreshing rotation started in D2G_UI_STATE_UPDATING_LICENSE.
                    ivBtnAction.animation?.cancel()
                }
            }

            // Reuses the update-license icon and spins it while the subtitle shows the refreshing
            // text in bold.
            D2G_UI_STATE_UPDATING_LICENSE -> {
                holder.apply {
                    pwDownloadProgressView.visibility = View.GONE

                    ivBtnAction.setImageResource(R.drawable.ic_downloads_update_license)
                    ImageViewCompat.setImageTintList(ivBtnAction, ColorStateList.valueOf(res.primaryColor))
                    tvSubtitle.text =
                        toBold(tvSubtitle.context.getString(R.string.vod_info_d2g_refreshing_license))

                    // keep rotating the update license icon
                    val rotate = RotateAnimation(
                        0f, 360f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f
                    ).apply {
                        duration = 1000
                        repeatCount = Animation.INFINITE
                        interpolator = LinearInterpolator()
                    }

                    ivBtnAction.startAnimation(rotate)
                }
            }

            // Shows the unauthorized-license icon and a bold expired label, and stops any rotation
            // left from the refreshing state.
            D2G_UI_STATE_DOWNLOAD_EXPIRED_UNAUTHORIZED -> {
                holder.apply {
                    pwDownloadProgressView.visibility = View.GONE
                    ivBtnAction
                        .setImageResource(R.drawable.ic_downloads_expired_license_unauthorized)
                    ImageViewCompat.setImageTintList(ivBtnAction, ColorStateList.valueOf(res.primaryColor))
                    tvSubtitle.text =
                        toBold(tvSubtitle.context.getString(R.string.downloads_expired))
                    ivBtnAction.animation?.cancel()
                }
            }

            else -> throw IllegalArgumentException("Unknown d2gUiState value: $uiState")
        }
    }

    /**
     * Reads the stored state. A position outside the list throws, as ArrayList does.
     */
    fun getD2gUiState(position: Int) = itemD2gUiStates[position]

    /**
     * Changes only the wheel's value and not the stored state. A null holder does nothing.
     */
    fun setDownloadProgress(progress: Float, holder: MovieViewHolder?) {
        // takes an instant progress value
        holder?.pwDownloadProgressView?.setInstantProgress(progress)
    }

    /**
     * Looks up its child views once. Remote colours are applied here, so every row gets them
     * before binding: secondary for the progress bar, tertiary for the shadow and primary for text
     * and the other icons.
     */
    class MovieViewHolder(itemView: View, val res: Settings.RemoteResources) : RecyclerView.ViewHolder(itemView) {
        val ivPreview = itemView.findViewById<GradientImageView>(R.id.iv_preview)
        val tvTitle = itemView.findViewById<ExternalFontTextView>(R.id.tv_title)
        val tvSubtitle = itemView.findViewById<ExternalFontTextView>(R.id.tv_subtitle)
        val ivBtnAction = itemView.findViewById<ImageView>(R.id.btn_action)
        val pwDownloadProgressView = itemView.findViewById<ProgressWheelView>(R.id.pw_download_progress)
        val btnDelete = itemView.findViewById<ImageView>(R.id.iv_btn_d2g_delete)
        private val ivActionBtnCircle = itemView.findViewById<ImageView>(R.id.semi_white_circle)
        private val ivActionBtnShadow = itemView.findViewById<ImageView>(R.id.grey_shadow)

        init {
            // set all the colors from res class
            pwDownloadProgressView.setBarColor(res.secondaryColor)
            tvTitle.setTextColor(res.primaryColor)
            tvSubtitle.setTextColor(res.primaryColor)
            ImageViewCompat.setImageTintList(ivBtnAction, ColorStateList.valueOf(res.primaryColor))
            ImageViewCompat.setImageTintList(btnDelete, ColorStateList.valueOf(res.primaryColor))
            ImageViewCompat.setImageTintList(ivActionBtnCircle, ColorStateList.valueOf(res.primaryColor))
            ImageViewCompat.setImageTintList(ivActionBtnShadow, ColorStateList.valueOf(res.tertiaryColor))
        }
    }

    /**
     * The bold span covers the whole string. The single-part subtitles use it, while the two-part
     * ones build their own spans.
     */
    private fun toBold(text: String): CharSequence {
        val b = SpannableStringBuilder(text)
        b.setSpan(StyleSpan(Typeface.BOLD), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return b
    }

    /**
     * Holds the cover, title, episode-count subtitle and an episodes arrow tinted with the primary
     * colour. It has no D2G controls.
     */
    class TvSeriesViewHolder(itemView: View, val res: Settings.RemoteResources) : RecyclerView.ViewHolder(itemView) {
        val ivPreview = itemView.findViewById<GradientImageView>(R.id.iv_preview)
        val tvTitle = itemView.findViewById<ExternalFontTextView>(R.id.tv_title)
        val tvSubtitle = itemView.findViewById<ExternalFontTextView>(R.id.tv_subtitle)
        val ivGoToEpisodes = itemView.findViewById<ImageView>(R.id.iv_go_to_episodes)

        init {
            // set all the colors from res class
            tvTitle.setTextColor(res.primaryColor)
            tvSubtitle.setTextColor(res.primaryColor)
            ImageViewCompat.setImageTintList(ivGoToEpisodes, ColorStateList.valueOf(res.primaryColor))
        }
    }

    /**
     * deleteDownload gets the id of the row whose delete button was tapped. getCurrentProgress is
     * read during the progress and pause states and goes straight into the wheel. itemWasRemoved
     * runs after both lists shrink and notifyItemRemoved fires.
     */
    interface DownloadsAdapterDelegate {
        fun deleteDownload(contentId: String)
        fun getCurrentProgress(contentId: String): Float
        fun itemWasRemoved()
    }
}
