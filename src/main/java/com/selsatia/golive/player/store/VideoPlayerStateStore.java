/*
 * Persists the player's current channel and its program progress in the shared Cache under two
 * fixed keys, so a later instance, even one built from another Context, reads back what an earlier
 * one saved.
 */
package com.selsatia.golive.player.store;

import android.content.Context;

import com.selsatia.golive.data.Cache;
import com.selsatia.golive.model.Channel;
import com.selsatia.golive.model.StandalonePlayerProgramProgress;

public class VideoPlayerStateStore {

  private static final String PLAYER_CHANNEL_KEY = "player_channel";
  private static final String PLAYER_PROGRESS_KEY = "player_progress";

  private Cache storage;

  public VideoPlayerStateStore(Context context) {
    this.storage = Cache.getInstance(context);
  }

  public void saveChannel(Channel channel) {
    storage.save(PLAYER_CHANNEL_KEY, channel);
  }

  public void savePlayerProgress(StandalonePlayerProgramProgress progress) {
    storage.save(PLAYER_PROGRESS_KEY, progress);
  }

  public Channel getChannel() {
    return storage.load(PLAYER_CHANNEL_KEY, Channel.class);
  }

  public StandalonePlayerProgramProgress getPlayerProgress() {
    return storage.load(PLAYER_PROGRESS_KEY, StandalonePlayerProgramProgress.class);
  }

  /**
   * Overwrites both keys with null rather than removing them, and clears the channel as well as
   * the progress.
   */
  public void clearPlayerProgress() {
    saveChannel(null);
    savePlayerProgress(null);
  }
}
