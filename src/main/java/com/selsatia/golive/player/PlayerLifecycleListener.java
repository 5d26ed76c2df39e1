/*
 * Moves the app's player between visible and background use based on a shared count of visible UI
 * parts. At the 1-to-0 change it records whether the player was paused, playing or idle, saves the
 * channel and a progress object to VideoPlayerStateStore, then destroys both VideoPlayer and the
 * manager in PlayerHolder. At the 0-to-1 change it reads that store and replays the channel from
 * the saved progress. Both paths stop early while a cast session is connected.
 */
package com.selsatia.golive.player;

import android.content.Context;

import com.selsatia.golive.App;
import com.selsatia.golive.model.Channel;
import com.selsatia.golive.model.Program;
import com.selsatia.golive.model.StandalonePlayerProgramProgress;
import com.selsatia.golive.player.store.VideoPlayerStateStore;
import com.selsatia.golive.utils.Log;

/**
 * Counts visible UI parts; saves and destroys the player when the counter drops to zero
 * and restores playback when it rises to one again.
 */
public class PlayerLifecycleListener {

    private static final String TAG = "PlayerLifecycleListener";
    /**
     * Lazily created single instance; the first caller's context is kept for its whole life, and
     * contexts passed later are ignored.
     */
    private static PlayerLifecycleListener instance;
    /**
     * Local codes, used only to choose whether and how progress is saved.
     */
    private final int PLAYER_STATE_IDLE = 0;
    private final int PLAYER_STATE_PLAYING = 1;
    private final int PLAYER_STATE_PAUSED = 2;
    private int uiCounter = 0;
    private Context context;

    private PlayerLifecycleListener(Context context) {
        this.context = context;
    }

    public static PlayerLifecycleListener getInstance(Context context) {
        if (instance == null) {
            instance = new PlayerLifecycleListener(context);
        }
        return instance;
    }

    public void incrementUiCounter() {
        uiCounter++;
        Log.d(TAG, "uiCounter=" + uiCounter);
        // Only the change from 0 to 1 restores playback; later increments while visible do
        // nothing.
        if (uiCounter == 1) {
            onForeground(context);
        }
    }

    public void decrementUiCounter() {
        uiCounter--;
        Log.d(TAG, "uiCounter=" + uiCounter);
        // Only exactly 0 triggers the save; extra decrements below 0 do nothing, and no increment
        // can start the background path.
        if (uiCounter == 0) {
            onBackground(context);
        }
    }

    private void onForeground(Context context) {
        Log.d(TAG, "#onForeground() called");
        VideoPlayer player = VideoPlayer.getInstance(context);
        if (player.isCastConnected()) {
            // Playback is remote while casting, so nothing is restored locally.
            return;
        }
        VideoPlayerStateStore store = new VideoPlayerStateStore(context);
        Channel channel = store.getChannel();
        StandalonePlayerProgramProgress progress = store.getPlayerProgress();
        if (channel != null) {
            // progress may be null when the last save found the player idle or in error, and it is
            // passed on as it is.
            player.play(channel, progress);
        } else {
            Log.d(TAG, "#onForeground() failed: saved channel is null");
        }
    }

    private void onBackground(Context context) {
        Log.d(TAG, "#onBackground() called");
        VideoPlayer player = VideoPlayer.getInstance(context);
        if (player.isCastConnected()) {
            return;
        }
        // Pause is checked first, so a player reporting both paused and playing is saved as
        // paused.
        int lastState = player.isPaused() ? PLAYER_STATE_PAUSED : player.isPlaying() ? PLAYER_STATE_PLAYING : PLAYER_STATE_IDLE;
        // Saving comes before destroying because it reads the channel, program and positions from
        // the live player.
        player.clearSurface();
        savePlayerState(context, lastState, player);
        player.destroyPlayer();
        // VideoPlayer and the global manager are both released, so the next foreground starts from
        // the store.
        PlayerHolder.destroyPlayer();
    }

    private void savePlayerState(Context context, int lastState, VideoPlayer player) {
        Log.d(TAG, "#savePlayerState() called, playerState = " + lastState);
        VideoPlayerStateStore store = new VideoPlayerStateStore(context);
        // The channel is saved even when null; onForeground then logs and skips replay.
        store.saveChannel(player.getChannel());
        store.savePlayerProgress(prepareProgressObject(lastState, player));
    }

    private StandalonePlayerProgramProgress prepareProgressObject(int lastState, VideoPlayer player) {
        final Channel channel = player.getChannel();
        StandalonePlayerProgramProgress progress = null;
        if (channel != null) {
            String programId;
            Program currentProgram = player.getProgram();
            programId = currentProgram != null ? currentProgram.getId() : StandalonePlayerProgramProgress.NO_VALUE;

            // With an error or an idle player no progress is built, so the store receives null and
            // a restore starts without a saved position.
            if (!player.isInErrorMode() && lastState != PLAYER_STATE_IDLE) {
                // For start-over on Exo, the time is the absolute time at the minimum position
                // plus the position from start, e.g. 1,000,000 + 30,000 = 1,030,000; otherwise it
                // is the player's own progress time.
                long progressTime = player.isStartoverInLiveOnExo() ?
                        player.playerWrap.getAbsoluteTimeAtMinPos() + player.playerWrap.getPlayerPositionFromStart() :
                        player.getProgressTime();
                // The five-argument constructor leaves playerDvr at its sentinel.
                progress = new StandalonePlayerProgramProgress(channel.getId(), programId, progressTime, lastState == PLAYER_STATE_PAUSED, player.getPositionInDvr());
            } else {
                Log.w(TAG, "#prepareProgressObject() failed: player is idle");
            }
        } else {
            Log.e(TAG, "#prepareProgressObject() failed on saving playback progress: channel is null");
        }
        return progress;
    }

    /**
     * Clears saved progress through App.getContext() instead of the stored context, then drops the
     * channel held by VideoPlayer.
     */
    public void clearPlayerProgress() {
        Log.e(TAG, "#clearPlayerProgress() called");
        VideoPlayerStateStore store = new VideoPlayerStateStore(App.getContext());
        store.clearPlayerProgress();
        VideoPlayer.getInstance(context).destroyChannel();
    }
}
