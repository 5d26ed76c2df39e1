package com.selsatia.client.integrationlayer.api;

import android.content.Context;

import com.selsatia.client.integrationlayer.internal.VideoPlayerManagerImpl;

public class VideoPlayerManagerFactory {

    /**
     * @param videoPlayerConfig Provides configuration of video player.
     * @param context Android context
     * @return VideoPlayerManager instance.
     */
    public static VideoPlayerManager create(VideoPlayerConfig videoPlayerConfig, Context context) {
        // Each call builds a new manager; callers are meant to keep just one.
        return new VideoPlayerManagerImpl(videoPlayerConfig, context);
    }
}
