/*
 * Routes play requests from the live guide to the right screen and carries event data through
 * intents. Play URIs pack a channel id and start and end times as query parameters, and the
 * getters read them back. A static reference to the fullscreen live player now in front is set and
 * cleared by its owner. startLiveEvent uses it to choose between switching channel in place and
 * launching the player activity with its parent stack. The guide is reopened with a marker URI and
 * serializable extras, which the guide side reads back with the matching check and getters.
 */
package com.selsatia.golive.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.core.app.TaskStackBuilder;

import com.selsatia.golive.App;
import com.selsatia.golive.broadcast.FullScreenLivePlayerWindow;
import com.selsatia.golive.data.model.EpgEventResponse;
import com.selsatia.golive.ui.activity.GuideActivity;
import com.selsatia.golive.ui.activity.VideoPlayerActivity;
import com.selsatia.golive.ui.activity.VodCatchupPlayerActivity;
import com.selsatia.golive.ui.customview.epg.model.EpgItemChannel;
import com.selsatia.golive.ui.customview.epg.model.EpgItemProgram;

/**
 * Util class for work with live-guide.
 */
public class PlayEventHelper {

    private static final String TAG = "PlayEventHelper";

    /**
     * Query parameter names shared by buildPlayUri and the getters that parse the same URI back.
     * Changing one side alone breaks the round trip.
     */
    private static final String PARAM_CHANNEL_ID_KEY = "channel_id";
    private static final String PARAM_EVENT_START_TIME_KEY = "start_time";
    private static final String PARAM_EVENT_END_TIME_KEY = "end_time";

    /**
     * Base content URI that buildPlayUri extends, so play URIs differ only in their query.
     */
    private static final Uri PLAY_EVENT_URI = new Uri.Builder()
            .scheme(ContentResolver.SCHEME_CONTENT)
            .authority("com.selsatia.golive.simtv")
            .path("play")
            .build();
    /**
     * Marker set as intent data by showEpgScreenWithStartEventTimer and compared by
     * isShowTvGuideWithEventTimerIntent. Both use this one constant, so they stay in step.
     */
    private static final Uri SHOW_PAST_EVENT_TIMER_DIALOG_URI = new Uri.Builder()
            .scheme(ContentResolver.SCHEME_CONTENT)
            .authority("com.selsatia.golive.simtv")
            .path("show")
            .path("timer_dialog")
            .build();

    /**
     * Fullscreen live player now in front, or null when none is registered. startLiveEvent reads
     * it to decide how to start a channel.
     */
    private static FullScreenLivePlayerWindow window;
    /**
     * Bundle keys written by showEpgScreenWithStartEventTimer and read back by getChannel,
     * getProgram and getEventResponse.
     */
    private static final String KEY_ARG_CHANNEL = "KEY_ARG_CHANNEL";
    private static final String KEY_ARG_PROGRAM = "KEY_ARG_PROGRAM";
    private static final String KEY_ARG_RESPONSE = "KEY_ARG_RESPONSE";

    public static void setForegroundFullscreen(FullScreenLivePlayerWindow window) {
        PlayEventHelper.window = window;
    }

    public static void setFullscreenActivityHidden() {
        window = null;
    }

    /**
     * Appends the three parameters in order, so channel "5" with start 1000 and end 2000 gives the
     * query channel_id=5&start_time=1000&end_time=2000. Uri.Builder encodes the values.
     */
    public static Uri buildPlayUri(String channelId, long startEventTime, long endEventTime) {
        Uri.Builder builder = PLAY_EVENT_URI.buildUpon();
        return builder
                .appendQueryParameter(PARAM_CHANNEL_ID_KEY, channelId)
                .appendQueryParameter(PARAM_EVENT_START_TIME_KEY, String.valueOf(startEventTime))
                .appendQueryParameter(PARAM_EVENT_END_TIME_KEY, String.valueOf(endEventTime))
                .build();
    }

    /**
     * Returns null when the URI has no channel_id parameter.
     */
    public static String getChannelId(Uri playEventUri) {
        return playEventUri.getQueryParameter(PARAM_CHANNEL_ID_KEY);
    }

    /**
     * Long.parseLong throws NumberFormatException when the parameter is missing or not a number,
     * so pass only URIs shaped like those from buildPlayUri.
     */
    public static long getStartEventTime(Uri playEventUri) {
        return Long.parseLong(playEventUri.getQueryParameter(PARAM_EVENT_START_TIME_KEY));
    }

    public static long getEndEventTime(Uri playEventUri) {
        return Long.parseLong(playEventUri.getQueryParameter(PARAM_EVENT_END_TIME_KEY));
    }

    /**
     * With a player registered and a call that is not from background, the channel changes inside
     * the running window. Every other case launches the player activity.
     */
    public static void startLiveEvent(Context context, String channelId, boolean isFromBackground) {
        if (window != null) {
            if (isFromBackground) {
                transferToLiveFullscreen(context, channelId);
            } else {
                changeFullscreenChannel(channelId, window);
            }
        } else {
            transferToLiveFullscreen(context, channelId);
        }
    }

    public static void transferToCatchupFullscreen(Context context, Parcelable eventItem) {
        Log.d(TAG, "#transferToCatchupFullscreen called");

        // The intent carries the event item plus boolean extras that tell the catchup player to
        // handle rotation, restore the guide on back and start playback at once.
        Intent intent = new Intent(App.getContext(), VodCatchupPlayerActivity.class);
        intent.putExtra("event_item", eventItem);
        intent.putExtra("should_rotation_been_handled", true);
        intent.putExtra("extra_should_restore_tv_guide_by_back", true);
        intent.putExtra("extra_start_playback", true);

        // TaskStackBuilder places the parent activities declared for the player beneath it, so
        // back navigation goes to them instead of leaving the app.
        TaskStackBuilder.create(context)
                .addParentStack(VodCatchupPlayerActivity.class)
                .addNextIntent(intent)
                .startActivities();
    }

    public static void transferToLiveFullscreen(Context context, String channelId) {
        Log.d(TAG, "#transferToLiveFullscreen called");

        Intent playMainIntent = VideoPlayerActivity.prepareIntent(context, channelId, true, true);
        // Adds the channel id again as result_channel_id, on top of what prepareIntent puts in the
        // intent.
        playMainIntent.putExtra("result_channel_id", channelId);

        TaskStackBuilder.create(context)
                .addParentStack(VideoPlayerActivity.class)
                .addNextIntent(playMainIntent)
                .startActivities();
    }

    private static void changeFullscreenChannel(String channelId, FullScreenLivePlayerWindow window) {
        Log.d(TAG, "#changeFullscreenChannel called");

        window.playByChannelId(channelId);
    }

    public static void showEpgScreenWithStartEventTimer(Context context, EpgItemChannel channel, EpgItemProgram program, EpgEventResponse response) {
        Log.d(TAG, "#showEpgScreenWithStartEventTimer called");

        Intent tvGuideIntent = new Intent(context, GuideActivity.class);
        // NEW_TASK with CLEAR_TASK throws away the current task, so the guide becomes the only
        // activity. It can also be started from a context that is not an activity.
        tvGuideIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        tvGuideIntent.setData(SHOW_PAST_EVENT_TIMER_DIALOG_URI);

        // Channel, program and response travel as Serializable extras under the keys that the
        // three getters below read.
        Bundle extras = new Bundle();
        extras.putSerializable(KEY_ARG_CHANNEL, channel);
        extras.putSerializable(KEY_ARG_PROGRAM, program);
        extras.putSerializable(KEY_ARG_RESPONSE, response);
        tvGuideIntent.putExtras(extras);

        context.startActivity(tvGuideIntent);
    }

    public static boolean isShowTvGuideWithEventTimerIntent(Intent intent) {
        if (intent.getData() == null) {
            return false;
        }

        // Clearing the data after the check makes the marker one-shot: a later check on the same
        // intent returns false.
        boolean result = intent.getData().equals(SHOW_PAST_EVENT_TIMER_DIALOG_URI);
        intent.setData(null);
        return result;
    }

    /**
     * Each getter casts the stored value and returns null when the key is absent.
     */
    public static EpgItemChannel getChannel(Bundle extras) {
        return (EpgItemChannel) extras.getSerializable(KEY_ARG_CHANNEL);
    }

    public static EpgItemProgram getProgram(Bundle extras) {
        return (EpgItemProgram) extras.getSerializable(KEY_ARG_PROGRAM);
    }

    public static EpgEventResponse getEventResponse(Bundle extras) {
        return (EpgEventResponse) extras.getSerializable(KEY_ARG_RESPONSE);
    }
}
