/*
 * Contract for loading a channel's preview image into a given ImageView.
 */
package com.selsatia.golive.loader;

import android.widget.ImageView;

public interface PreviewLoader {
    void loadImagePreview(String channelId, ImageView preview);
}
