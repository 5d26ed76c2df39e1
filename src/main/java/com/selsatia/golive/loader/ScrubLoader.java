/*
 * Contract for loading scrub preview images into ImageViews, either as thumbnails over a time
 * range or as zoom previews at given times, with a way to stop loading in progress.
 */
package com.selsatia.golive.loader;

import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public interface ScrubLoader {
    void loadThumbs(String channelId, List<ImageView> previews, long startDate, long finishDate);

    void stopScrubLoading();

    void loadZoomScrubs(String channelId, ArrayList<ScrubInfo> scrubInfos);

    /**
     * Pairs a timestamp with the ImageView that should show the frame for it and the kind of scrub
     * image wanted.
     */
    class ScrubInfo {
        public final long time;
        public final ImageView preview;
        public final ScrubType scrubType;

        public ScrubInfo(long time, ImageView preview, ScrubType scrubType) {
            this.time = time;
            this.preview = preview;
            this.scrubType = scrubType;
        }
    }

    enum ScrubType {
        THUMB,
        ZOOM_CENTER, ZOOM_BORDER_LEFT, ZOOM_BORDER_RIGHT;

        /**
         * True for the three ZOOM values and false only for THUMB.
         */
        public boolean isZoom() {
            return this == ZOOM_CENTER || this == ZOOM_BORDER_LEFT || this == ZOOM_BORDER_RIGHT;
        }
    }
}
