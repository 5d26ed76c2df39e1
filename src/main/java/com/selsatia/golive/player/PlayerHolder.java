/*
 * Keeps one process-wide VideoPlayerManager in a static field that any code can get, replace or
 * release. It takes no ownership on set; destroyPlayer both releases the manager and empties the
 * slot.
 */
package com.selsatia.golive.player;

import com.selsatia.client.integrationlayer.api.VideoPlayerManager;

/**
 * This class is intended for holding global singleton instance of Player.
 */
public class PlayerHolder {

    private static VideoPlayerManager player;

    private PlayerHolder() {
        // Blocks creating the class even by reflection.
        throw new IllegalAccessError("Utility class");
    }

    public static VideoPlayerManager getPlayer() {
        return player;
    }

    public static void setPlayer(VideoPlayerManager player) {
        // Replaces the held manager without destroying the old one, so callers must call
        // destroyPlayer first if the old one must be released.
        PlayerHolder.player = player;
    }

    public static void destroyPlayer() {
        if (player != null) {
            // Releases the manager before clearing the field; a second call finds null and does
            // nothing.
            player.destroyPlayer();
            player = null;
        }
    }
}
