/*
 * Shared string keys for the trailer, VOD and TV series channel ids and names, plus the DRM
 * content type values.
 */
package com.selsatia.golive.utils;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface C {

    String TRAILER_CHANNEL_ID = "trailer_channel_id";
    String TRAILER_CHANNEL_NAME = "trailer_channel_name";
    String VOD_CHANNEL_ID = "vod_channel_id";
    String VOD_CHANNEL_NAME = "vod_channel_name";
    String TV_SERIES_CHANNEL_ID = "tv_series_channel_id";
    String TV_SERIES_CHANNEL_NAME = "tv_series_channel_name";

    /**
     * Source-retained annotation: marking a String with DrmContentType lets lint limit it to these
     * five values, and nothing checks them at run time.
     */
    @StringDef({DRM_CONTENT_TYPE_LIVE, DRM_CONTENT_TYPE_VOD, DRM_CONTENT_TYPE_CATCHUP, DRM_CONTENT_TYPE_STARTOVER, DRM_CONTENT_TYPE_EPISODE})
    @Retention(RetentionPolicy.SOURCE)
    @interface DrmContentType {
    }

    String DRM_CONTENT_TYPE_LIVE = "LIVE";

    String DRM_CONTENT_TYPE_VOD = "VOD";

    String DRM_CONTENT_TYPE_CATCHUP = "CATCHUP";

    String DRM_CONTENT_TYPE_STARTOVER = "STARTOVER";

    String DRM_CONTENT_TYPE_EPISODE = "EPISODE";



}
