package com.selsatia.golive.ui.adapter;

import com.selsatia.golive.model.vod.TvSeriesEpisode;

/**
 * Callbacks of TvSeriesEpisodesAdapter to the screen that owns it. Download calls take the
 * episode id.
 */
public interface TvSeriesEpisodesAdapterDelegate {

    /** A row was tapped: the episode should play. */
    void onStartPlayback(TvSeriesEpisode episode);

    /** Returns the download progress of the episode as a fraction from 0 to 1. */
    float getCurrentProgress(String id);

    void deleteDownload(String id);

    /**
     * The download button was tapped.
     *
     * @param d2gUiState the D2G_UI_STATE_* value the row showed when tapped
     */
    void onActionBtnClick(String id, int d2gUiState);
}
