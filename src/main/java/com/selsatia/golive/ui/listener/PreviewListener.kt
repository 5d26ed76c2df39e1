/*
 * Loads a preview image for a channel id into the given ImageView.
 */
package com.selsatia.golive.ui.listener

import android.widget.ImageView

interface PreviewListener {
    fun loadImagePreview(channelId: String, imageView: ImageView)
}
