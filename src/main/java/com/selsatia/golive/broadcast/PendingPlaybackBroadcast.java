/*
 * Handles a tap on a reminder notification. onReceive reads the channel id and the event start and
 * end times from the data URI and checks authorization and unexpired channels through the injected
 * services. It then routes to the login screen, a catch-up screen or live playback. Both injected
 * fields must be set before onReceive reaches them. The clock is read only through getCurrentTime,
 * and the routing step works only on the values passed to it.
 */
package com.selsatia.golive.broadcast;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.selsatia.golive.App;
import com.selsatia.golive.data.FeatureConfig;
import com.selsatia.golive.domain.service.ChannelService;
import com.selsatia.golive.domain.usecase.IsAuthorizedUseCase;
import com.selsatia.golive.ui.activity.NotificationProgressBarActivity;
import com.selsatia.golive.ui.activity.login.LoginActivity;
import com.selsatia.golive.utils.EpgReminderManager;
import com.selsatia.golive.utils.Log;
import com.selsatia.golive.utils.PlayEventHelper;

import javax.inject.Inject;

public class PendingPlaybackBroadcast extends BaseBroadcastReceiver {
    private static final String TAG = PendingPlaybackBroadcast.class.getName();

    @Inject
    IsAuthorizedUseCase isAuthorizedUseCase;
    @Inject
    ChannelService channelService;

    /**
     * Builds the explicit intent that EpgEventReminderReceiver wraps in the notification's
     * PendingIntent; the reminder URI travels as its data.
     */
    public static Intent getIntent(Context context, Uri data) {
        Intent intent = new Intent(context, PendingPlaybackBroadcast.class);
        intent.setData(data);
        return intent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        if (!FeatureConfig.Companion.isFeatureLiveEnabled()) {
            return;
        }

        String channelId = EpgReminderManager.getChannelId(intent.getData());
        // Swaps the receiver's context for App's static context, which is null until App.onCreate
        // has run.
        context = App.getContext();
        boolean authorized = isAuthorizedUseCase.isAuthorized();
        boolean containChannels = channelService.containUnexpiredChannels();
        long startEvent = EpgReminderManager.getStartEventTime(intent.getData());
        long endEvent = EpgReminderManager.getEndEventTime(intent.getData());

        Log.d(TAG, "onReceive called, uri=" + intent.getData().toString() + " isAuthorized=" + authorized + " containChannels=" + containChannels);

        showRightScreen(context, channelId, startEvent, endEvent, authorized, containChannels);
    }

    /**
     * Routing example for an event from 10:00 to 11:00 with a signed-in user and cached channels:
     * a tap at 11:05 opens catch-up, while a tap at 10:30 or 9:55 starts live. Without
     * authorization or unexpired channels, login opens whatever the time.
     */
    void showRightScreen(Context context, String channelId, long startEvent, long endEvent, boolean authorized, boolean containChannels) {
        if (authorized && containChannels) {
            if (getCurrentTime() > endEvent) {
                handleCatchupEvent(context, channelId, startEvent, endEvent);
            } else {
                // A cache miss tells PlayEventHelper to load the channel from the network first.
                boolean isNeedToFetchFromNetwork = channelService.getChannelFromCache(channelId) == null;
                startLiveEvent(context, channelId, isNeedToFetchFromNetwork);
            }
        } else {
            transferToLogin(context, channelId, startEvent, endEvent);
        }
    }

    void transferToLogin(Context context, String channelId, long startEvent, long endEvent) {
        Log.d(TAG, "#transferToLogin called");
        // The event is rebuilt into a play URI and set as the login intent's data, so the login
        // screen receives the event.
        Uri data = PlayEventHelper.buildPlayUri(channelId, startEvent, endEvent);

        Intent intent = new Intent(context, LoginActivity.class);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setAction(Intent.ACTION_MAIN);
        // NEW_TASK is needed to start an activity from a non-activity context. CLEAR_TASK removes
        // that task's existing activities, so login starts on a fresh stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setData(data);

        context.startActivity(intent);
    }

    void handleCatchupEvent(Context context, String channelId, long startEventTime, long endEventTime) {
        Log.d(TAG, "#handleCatchupEvent called");
        Uri data = PlayEventHelper.buildPlayUri(channelId, startEventTime, endEventTime);

        Intent intent = new Intent(context, NotificationProgressBarActivity.class);
        // Only NEW_TASK is set here, so any existing activities in the task stay on the back
        // stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(data);

        context.startActivity(intent);
    }

    void startLiveEvent(Context context, String channelId, boolean isNeedToFetchFromNetwork) {
        Log.d(TAG, "#startLiveEvent called");
        PlayEventHelper.startLiveEvent(context, channelId, isNeedToFetchFromNetwork);
    }

    long getCurrentTime() {
        return System.currentTimeMillis();
    }
}
