/*
 * Maps the JSON key video to the stream URL returned by getStreamUrl.
 */
package com.selsatia.golive.data.model.drm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PlaybackInfo {
    /**
     * The JSON key is video, not streamUrl; renaming this annotation breaks parsing.
     */
    @SerializedName("video")
    @Expose
    private String streamUrl;

    public PlaybackInfo() {
    }

    public String getStreamUrl() {
        return streamUrl;
    }

}
