/*
 * RecyclerView adapter that lists downloaded episodes, and keeps a per-row UI state code in
 * itemD2gUiStates at the same index as each entry in downloads. Binding fills the preview, title
 * and season/episode text, wires the delete button to the delegate, then replays the row's stored
 * state through setD2gUiState. The owner drives changes by calling setD2gUiState and
 * setDownloadProgress. The adapter reads progress back from the delegate when a row is shown in
 * the progress or pause state. Two states make the adapter remove the row from both lists on a
 * later main-thread turn and report it through itemWasRemoved.
 */
package com.selsatia.golive.ui.adapter

import android.content.res.ColorStateList
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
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
import com.selsatia.golive.model.vod.downloads.DownloadedEpisode
import com.selsatia.golive.model.vod.downloads.DownloadedItem
import com.selsatia.golive.ui.customview.ProgressWheelView
import com.selsatia.golive.ui.customview.externalfont.ExternalFontTextView
import com.selsatia.golive.ui.fragment.vod.downloadview.*
import com.selsatia.golive.utils.image.ImageDownloadManager

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The downloads list is mutated here when a row is removed, so the owner sees the same shrinking
 * list. The preview size and corner radius are passed unchanged to ImageDownloadManager for every
 * row.
 */
class DownloadedEpisodesAdapter(

        val downloads: ArrayList<DownloadedItem>,
        private val downloadsAdapterDelegate: DownloadsAdapterDelegate,
        val res: Settings.RemoteResources,


        private val previewWidth: Int,
        private val previewHeight: Int,
        private val cornerRadiusPreviewImg: Int
)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Day, month and two-digit year separated by slashes. It is used only for the expiry subtitle
     * in D2G_UI_STATE_DOWNLOAD_COMPLETED.
     */
    val DATE_FORMAT_TEMPLATE = "dd/MM/yy"

    /**
     * The number is only an initial capacity; init fills one entry per download. Index i always
     * describes downloads[i], and every removal in this class takes the same index from both
     * lists.
     */
    val itemD2gUiStates = ArrayList<Int>(downloads.size)

    // Callbacks to the owner of this adapter

    interface DownloadsAdapterDelegate {
        // Called with the bound item's id when its delete button is tapped. The adapter does not
        // remove the row itself on this path.
        fun deleteDownload(contentId: String)
        // Queried each time a row is shown in D2G_UI_STATE_DOWNLOAD_PROGRESS or
        // D2G_UI_STATE_DOWNLOAD_PAUSE, so the wheel starts from the current value rather than
        // zero.
        fun getCurrentProgress(contentId: String): Float
        // Called only after a posted removal has found the item and taken it out of both lists.
        fun itemWasRemoved()
    }

    /**
     * Every row starts as D2G_UI_STATE_DOWNLOAD_COMPLETED until the owner pushes another state.
     */
    init {
        for (i in 0 until downloads.size) {
            itemD2gUiStates.add(D2G_UI_STATE_DOWNLOAD_COMPLETED)
        }
    }

    /**
     * viewType is ignored; every row uses the same layout and holder type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_downloaded_episode, parent, false)

        return EpisodeViewHolder(view, res)
    }

    override fun getItemCount() = downloads.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val item = downloads[position]

        if (holder is EpisodeViewHolder) {
            ImageDownloadManager.showPreview(holder.itemView.context, holder.ivPreview, item.cover?.uri, false, previewWidth, previewHeight, cornerRadiusPreviewImg)
            holder.tvTitle.text = item.title
            // The cast requires every item to be a DownloadedEpisode; any other DownloadedItem
            // throws ClassCastException here. After the cast, item is smart-cast, which is why
            // item.episodeNumber compiles.
            holder.tvEpisodeNumber.text = String.format(holder.tvEpisodeNumber.context.getString(R.string.downloads_season_and_episode_number), (item as DownloadedEpisode).seasonNumber, item.episodeNumber)

            // The listener captures the item object, so a tap reports the id of the item bound at
            // that time, whatever its position later becomes.
            holder.btnDelete.setOnClickListener {
                downloadsAdapterDelegate.deleteDownload(item.id)
            }

            // Replaying the stored state makes a recycled view show this row's state rather than
            // the previous row's icon, subtitle or animation.
            setD2gUiState(position, itemD2gUiStates[position], holder)
        }
    }

    // uiState selects the action icon, progress bar and subtitle shown for the item;
    // D2G_UI_STATE_AVAILABLE_FOR_DOWNLOAD and D2G_UI_STATE_DOWNLOAD_NOT_AVAILABLE remove the item
    // from the list
    fun setD2gUiState(position: Int, uiState: Int, holder: RecyclerView.ViewHolder) {

        if (holder is EpisodeViewHolder) {
            // Stored before rendering so later binds of this position replay the same state. The
            // position must be in range for both lists.
            itemD2gUiStates[position] = uiState

            when (uiState) {
                D2G_UI_STATE_DOWNLOAD_PROGRESS -> {
                    holder.ivBtnAction.setImageResource(R.drawable.ic_downloads_pause)
                    holder.pwDownloadProgress.visibility = View.VISIBLE
                    holder.pwDownloadProgress.setLinearProgress(true)
                    holder.pwDownloadProgress.setInstantProgress(downloadsAdapterDelegate.getCurrentProgress(downloads[position].id))

                    holder.tvSubtitle.text = toBold(holder.tvSubtitle.context.getString(R.string.vod_info_d2g_downloading))
                    ImageViewCompat.setImageTintList(holder.ivBtnAction, ColorStateList.valueOf(res.primaryColor))
                }

                // Both states take the row out of the list. Only the icon, wheel and subtitle are
                // reset before the deferred removal.
                D2G_UI_STATE_AVAILABLE_FOR_DOWNLOAD, D2G_UI_STATE_DOWNLOAD_NOT_AVAILABLE -> {

                    holder.ivBtnAction.setImageResource(R.drawable.ic_downloads_play)
                    holder.pwDownloadProgress.visibility = View.GONE
                    holder.tvSubtitle.text = ""

                    val removed = downloads[position]
                    // The removal is posted, so it runs after the current call, including a bind,
                    // has returned. The object is captured instead of the position, because
                    // indices may shift before the post runs.
                    holder.itemView.post {
                        // Identity matching finds the exact captured instance. If a rebind posted
                        // a second removal for the same item, the second search returns -1 and
                        // does nothing.
                        val index = downloads.indexOfFirst { it === removed }
                        if (index >= 0) {
                            downloads.removeAt(index)
                            itemD2gUiStates.removeAt(index)
                            notifyItemRemoved(index)
                            downloadsAdapterDelegate.itemWasRemoved()
                        }
                    }
                }

                // This state and D2G_UI_STATE_PREPARE_FOR_DOWNLOAD render identically: a pause
                // icon, no wheel and an empty subtitle.
                D2G_UI_STATE_PREPARING_DOWNLOAD -> {
                    holder.ivBtnAction.setImageResource(R.drawable.ic_downloads_pause)
                    holder.pwDownloadProgress.visibility = View.GONE
                    holder.tvSubtitle.text = ""
                    ImageViewCompat.setImageTintList(holder.ivBtnAction, ColorStateList.valueOf(res.primaryColor))

                }

                D2G_UI_STATE_PREPARE_FOR_DOWNLOAD -> {
                    holder.ivBtnAction.setImageResource(R.drawable.ic_downloads_pause)
                    holder.pwDownloadProgress.visibility = View.GONE
                    holder.tvSubtitle.text = ""
                    ImageViewCompat.setImageTintList(holder.ivBtnAction, ColorStateList.valueOf(res.primaryColor))

                }

                D2G_UI_STATE_DOWNLOAD_COMPLETED -> {

                    holder.pwDownloadProgress.visibility = View.GONE

                    // Without a future expiry date there is no expiry text, only the play icon.
                    if(downloads[position].expirationDate == null || downloads[position].expirationDate!!.time <= System.currentTimeMillis()) {
                        holder.ivBtnAction.setImageResource(R.drawable.ic_downloads_play)
                        holder.tvSubtitle.text = ""


                    } else if (downloads[position].expirationDate != null && downloads[position].expirationDate!!.time > System.currentTimeMillis()) {

                        holder.ivBtnAction.setImageResource(R.drawable.ic_downloads_play)
                        // A new formatter is built on each bind. Locale.US fixes the digits and
                        // separators whatever the device locale is.
                        val formatter = SimpleDateFormat(DATE_FORMAT_TEMPLATE, Locale.US)
                        val text = formatter.format(downloads[position].expirationDate!!)

                        val ssb = SpannableStringBuilder()

                        val spannable1 = SpannableString(holder.tvSubtitle.context.getString(R.string.vod_info_d2g_expires))
                        // The bold label, a space, then the date in normal weight. For example,
                        // the expires label followed by "05/03/25".
                        spannable1.setSpan(StyleSpan(android.graphics.Typeface.BOLD), 0, spannable1.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        ssb.append(spannable1).append(" ")

                        val spannable2 = SpannableString(text)
                        spannable2.setSpan(StyleSpan(android.graphics.Typeface.NORMAL),
                                0,
                                spannable2.length,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

                        ssb.append(spannable2)


                        holder.tvSubtitle.text = ssb

                    }

                    // Stops the rotation that D2G_UI_STATE_UPDATING_LICENSE starts on the same view.
                    if (holder.ivBtnAction.animation != null) {
                        holder.ivBtnAction.animation.cancel()
                    }

                    // Applied on every path through this state, including a past expiry date.
                    ImageViewCompat.setImageTintList(holder.ivBtnAction, ColorStateList.valueOf(res.primaryColor))
                }

                // Pause keeps the wheel visible at the delegate's current progress, but shows the
                // resume icon.
                D2G_UI_STATE_DOWNLOAD_PAUSE -> {
                    holder.ivBtnAction.setImageResource(R.drawable.ic_downloads_resume)
                    holder.pwDownloadProgress.visibility = View.VISIBLE
                    holder.pwDownloadProgress.setLinearProgress(true)
                    holder.pwDownloadProgress.setInstantProgress(downloadsAdapterDelegate.getCurrentProgress(downloads[position].id))

                    val ssb = SpannableStringBuilder()

                    val spannable1 = SpannableString(holder.tvSubtitle.context.getString(R.string.downloads_paused))
                    spannable1.setSpan(StyleSpan(android.graphics.Typeface.BOLD), 0, spannable1.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    ssb.append(spannable1).append(" ")

                    val spannable2 = SpannableString(holder.tvSubtitle.context.getString(R.string.downloads_paused_pointer))
                    spannable2.setSpan(StyleSpan(android.graphics.Typeface.NORMAL),
                            0,
                            spannable2.length,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

                    ssb.append(spannable2)


                    holder.tvSubtitle.text = ssb
                    ImageViewCompat.setImageTintList(holder.ivBtnAction, ColorStateList.valueOf(res.primaryColor))

                }

                D2G_UI_STATE_DOWNLOAD_EXPIRED -> {
                    holder.pwDownloadProgress.visibility = View.GONE

                    // This shares its icon with D2G_UI_STATE_UPDATING_LICENSE. The expired
                    // subtitle and the cancelled rotation tell the two states apart.
                    holder.ivBtnAction.setImageResource(R.drawable.ic_downloads_update_license)
                    ImageViewCompat.setImageTintList(holder.ivBtnAction, ColorStateList.valueOf(res.primaryColor))


                    val ssb = SpannableStringBuilder()

                    val spannable1 = SpannableString(holder.tvSubtitle.context.getString(R.string.downloads_expired_colon))
                    spannable1.setSpan(StyleSpan(android.graphics.Typeface.BOLD), 0, spannable1.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    ssb.append(spannable1).append(" ")

                    val spannable2 = SpannableString(holder.tvSubtitle.context.getString(R.string.downloads_tap_to_refresh))
                    spannable2.setSpan(StyleSpan(android.graphics.Typeface.NORMAL),
                            0,
                            spannable2.length,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

                    ssb.append(spannable2)


                    holder.tvSubtitle.text = ssb
                    // Stops the D2G_UI_STATE_UPDATING_LICENSE rotation, since an expired licence
                    // is no longer refreshing.
                    if (holder.ivBtnAction.animation != null) {
                        holder.ivBtnAction.animation.cancel()
                    }

                }

                D2G_UI_STATE_UPDATING_LICENSE -> {
                    holder.pwDownloadProgress.visibility = View.GONE

                    holder.ivBtnAction.setImageResource(R.drawable.ic_downloads_update_license)
                    ImageViewCompat.setImageTintList(holder.ivBtnAction, ColorStateList.valueOf(res.primaryColor))


                    holder.tvSubtitle.text = toBold(holder.tvSubtitle.context.getString(R.string.vod_info_d2g_refreshing_license))

                    // Rotates a full turn about the icon's own centre (pivots 0.5, 0.5) every 1000
                    // ms. It repeats until D2G_UI_STATE_DOWNLOAD_COMPLETED or
                    // D2G_UI_STATE_DOWNLOAD_EXPIRED cancels it.
                    val anim = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f)
                    anim.duration = 1000
                    anim.repeatCount = Animation.INFINITE
                    anim.interpolator = LinearInterpolator()
                    holder.ivBtnAction.startAnimation(anim)
                }

                // This state also stops any licence rotation. Unlike the other expired state, it
                // uses a single bold subtitle.
                D2G_UI_STATE_DOWNLOAD_EXPIRED_UNAUTHORIZED -> {
                    holder.pwDownloadProgress.visibility = View.GONE

                    holder.ivBtnAction.setImageResource(R.drawable.ic_downloads_expired_license_unauthorized)
                    ImageViewCompat.setImageTintList(holder.ivBtnAction, ColorStateList.valueOf(res.primaryColor))

                    holder.tvSubtitle.text = toBold(holder.tvSubtitle.context.getString(R.string.downloads_expired))
                    holder.ivBtnAction.animation?.cancel()
                }

                else -> throw  IllegalArgumentException("Unknown d2gUiState value: $uiState")
            }
        }
    }

    /**
     * Reads the stored state for a position. An index outside the list throws
     * IndexOutOfBoundsException.
     */
    fun getD2gUiState(position: Int): Int {
        return itemD2gUiStates[position]
    }



    /**
     * A null holder is a no-op and the stored state is left alone. The next bind in
     * D2G_UI_STATE_DOWNLOAD_PROGRESS or D2G_UI_STATE_DOWNLOAD_PAUSE reads progress from the
     * delegate again.
     */
    fun setDownloadProgress(progress: Float, holder: EpisodeViewHolder?) {
        // The value is not stored in the adapter and goes only to the wheel of the given holder.
        holder?.pwDownloadProgress?.setInstantProgress(progress)
    }

    /**
     * Colours come from the remote resources and are applied once, when the holder is created.
     * setD2gUiState re-tints only the action icon.
     */
    class EpisodeViewHolder(itemView: View,
                            val res: Settings.RemoteResources
    )
        :
            RecyclerView.ViewHolder(itemView) {

        // Main UI
        val ivPreview: ImageView = itemView.findViewById(R.id.iv_preview)
        val tvTitle: ExternalFontTextView = itemView.findViewById(R.id.tv_title)
        val tvEpisodeNumber: ExternalFontTextView = itemView.findViewById(R.id.tv_episode_number)
        val tvSubtitle: ExternalFontTextView = itemView.findViewById(R.id.tv_subtitle)
        val ivBtnAction: ImageView = itemView.findViewById(R.id.btn_action)
        val pwDownloadProgress: ProgressWheelView = itemView.findViewById(R.id.pw_download_progress)

        // Delete button
        val btnDelete: ImageView = itemView.findViewById(R.id.iv_btn_d2g_delete)

        // Colored view layers
        private val ivActionBtnCircle: ImageView = itemView.findViewById(R.id.semi_white_circle)
        private val ivActionBtnShadow: ImageView = itemView.findViewById(R.id.grey_shadow)

        init {
            // The wheel bar uses the secondary colour, while text and icons use the primary
            // colour.
            pwDownloadProgress.setBarColor(res.secondaryColor)

            tvTitle.setTextColor(res.primaryColor)
            tvEpisodeNumber.setTextColor(res.primaryColor)
            tvSubtitle.setTextColor(res.primaryColor)
            ImageViewCompat.setImageTintList(ivBtnAction, ColorStateList.valueOf(res.primaryColor))
            ImageViewCompat.setImageTintList(btnDelete, ColorStateList.valueOf(res.primaryColor))

            ImageViewCompat.setImageTintList(ivActionBtnCircle, ColorStateList.valueOf(res.primaryColor))
            // The shadow layer alone takes the tertiary colour.
            ImageViewCompat.setImageTintList(ivActionBtnShadow, ColorStateList.valueOf(res.tertiaryColor))
        }
    }

    /**
     * The whole string becomes bold. An empty string gives an empty span from 0 to 0 and shows
     * nothing.
     */
    private fun toBold(text: String): CharSequence {
        val ssb = SpannableStringBuilder(text)
        ssb.setSpan(StyleSpan(android.graphics.Typeface.BOLD), 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return ssb
    }


}
