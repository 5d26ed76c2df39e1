/*
 * Creates the app's video player and the values it needs, so callers do not touch the player
 * library's factory directly. Every public method forwards to the only constant of the private
 * Player enum, EXO. EXO builds a VideoPlayerConfig from the caller's listeners, a shared logger
 * that sends library logs to the app's Log, and the app name, then asks VideoPlayerManagerFactory
 * for the manager. Stream URLs come from the model's DASH URL.
 */
package com.selsatia.golive.player;

import android.content.Context;

import com.selsatia.client.integrationlayer.api.Logger;
import com.selsatia.client.integrationlayer.api.PlaybackErrorListener;
import com.selsatia.client.integrationlayer.api.VideoPlayerConfig;
import com.selsatia.client.integrationlayer.api.VideoPlayerEventListener;
import com.selsatia.client.integrationlayer.api.VideoPlayerManager;
import com.selsatia.client.integrationlayer.api.VideoPlayerManagerFactory;
import com.selsatia.golive.R;
import com.selsatia.golive.model.Channel;
import com.selsatia.golive.model.Program;
import com.selsatia.golive.utils.Log;

public final class PlayerFactory {
    /**
     * Adapter shared by every player this class creates; each level, with or without a Throwable,
     * goes to the matching Log call with tag and message unchanged.
     */
    private static Logger.ExternalLogger goLiveLogger = new Logger.ExternalLogger() {
        @Override
        public void d(String tag, String msg, Throwable tr) {
            Log.d(tag, msg, tr);
        }

        @Override
        public void v(String tag, String msg, Throwable tr) {
            Log.v(tag, msg, tr);
        }

        @Override
        public void i(String tag, String msg, Throwable tr) {
            Log.i(tag, msg, tr);
        }

        @Override
        public void w(String tag, String msg, Throwable tr) {
            Log.w(tag, msg, tr);
        }

        @Override
        public void e(String tag, String msg, Throwable tr) {
            Log.e(tag, msg, tr);
        }

        @Override
        public void d(String tag, String msg) {
            Log.d(tag, msg);
        }

        @Override
        public void v(String tag, String msg) {
            Log.v(tag, msg);
        }

        @Override
        public void i(String tag, String msg) {
            Log.i(tag, msg);
        }

        @Override
        public void w(String tag, String msg) {
            Log.w(tag, msg);
        }

        @Override
        public void e(String tag, String msg) {
            Log.e(tag, msg);
        }
    };

    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private PlayerFactory() {
    }

    public static VideoPlayerManager getPlayerInstance(Context appContext,
                                                       VideoPlayerEventListener listener,
                                                       PlaybackErrorListener errorListener) {
        // Each call builds a new manager; keeping one instance is left to callers such as
        // PlayerHolder.
        return Player.EXO.getPlayerInstance(appContext, listener, errorListener);
    }

    public static String getDeviceId(Context context) {
        // Device id lookup is handed to AndroidDeviceIdentifier; nothing here depends on the
        // player kind.
        return AndroidDeviceIdentifier.getUniqueDeviceIdentifier(context);
    }

    public static String getStreamUrl(Program program) {
        // Overload for programs; the Channel overload below works the same way.
        return Player.EXO.getStreamUrl(program);
    }

    public static String getStreamUrl(Channel program) {
        return Player.EXO.getStreamUrl(program);
    }

    /**
     * Each constant supplies its own player creation and URL choice; EXO is the only one, so
     * adding a kind means adding a constant and pointing the public methods at it.
     */
    private enum Player {
        EXO {
            @Override
            public VideoPlayerManager getPlayerInstance(Context appContext,
                                                        VideoPlayerEventListener listener,
                                                        PlaybackErrorListener errorListener) {
                // Checked first because the config needs appContext.getString for the app name,
                // and that would fail on null with a less clear error.
                if (appContext == null) {
                    throw new IllegalArgumentException("PlayerFactory#getPlayerInstance(..) with a null context");
                }
                // The listeners are passed through as given; the fourth argument is the long
                // 100000 (100 * 1000).
                VideoPlayerConfig config = new VideoPlayerConfig(
                        listener,
                        errorListener,
                        goLiveLogger,
                        100 * 1000L
                ).withApplicationName(appContext.getString(R.string.app_name));
                return VideoPlayerManagerFactory.create(config, appContext);
            }

            @Override
            public String getStreamUrl(Program program) {
                // Returns the DASH URL as it is; a null program throws NullPointerException.
                return program.getDashUrl();
            }

            @Override
            public String getStreamUrl(Channel channel) {
                return channel.getDashUrl();
            }
        };

        public abstract VideoPlayerManager getPlayerInstance(Context appContext,
                                                             VideoPlayerEventListener listener,
                                                             PlaybackErrorListener playbackErrorListener);

        public abstract String getStreamUrl(Program program);

        /**
         * Abstract overload for channels; the parameter name is program, but its type is Channel.
         */
        public abstract String getStreamUrl(Channel program);
    }
}
