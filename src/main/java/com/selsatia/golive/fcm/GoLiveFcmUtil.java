/*
 * Manages Firebase topic subscriptions. subscribeTopics subscribes to a fixed global topic at
 * once. It then loads a topic list, stores it in Settings and, after a delay, subscribes to each
 * valid name. unsubscribeTopics reads the stored list rather than asking the server, so it covers
 * only topics cached by an earlier successful load, plus the global topic.
 */
package com.selsatia.golive.fcm;

import android.content.Context;

import com.selsatia.golive.data.Settings;
import com.selsatia.golive.data.model.FcmTopicsResponse;
import com.selsatia.golive.domain.usecase.GetFcmTopicsUseCase;
import com.selsatia.golive.utils.Log;
import com.google.firebase.messaging.FirebaseMessaging;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashSet;
import java.util.concurrent.TimeUnit;

public class GoLiveFcmUtil {

    private static final String DEBUG_TOPIC = "debug-android";
    private static final String TAG = "GoLiveFcmUtil";
    private static final String GLOBAL_TOPIC = "global-android";

    public static void subscribeTopics(Context context, GetFcmTopicsUseCase gftuc) {
        gftuc.getFcmTopics()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(fcmTopicsResponse -> cache(context, fcmTopicsResponse))
                .delay(5000, TimeUnit.MILLISECONDS)
                .subscribe(fcmTopicsResponse -> subscribe(fcmTopicsResponse),
                           error -> Log.e(TAG, "Load FCM topics error!"));

        // Runs immediately, before the topic request completes. If that request fails, this is the
        // only topic subscribed.
        subscribe(GLOBAL_TOPIC);
    }

    private static void subscribe(FcmTopicsResponse topics) {
        for (String topic : topics) {
            // Accepts only non-empty names made of letters, digits and the characters _ . ~ % -.
            // For example, "news_1" passes and "a b" is skipped.
            if (topic != null && !topic.isEmpty() && topic.matches("^[a-zA-Z0-9_.~%-]*$")) {
                subscribe(topic);
            }
        }
    }

    private static void subscribe(String topic) {
        Log.d(TAG, "Subscribe on " + topic + " topic");
        FirebaseMessaging.getInstance().subscribeToTopic(topic);
    }

    private static void cache(Context context, FcmTopicsResponse topics) {
        // Copying into a HashSet collapses duplicate names before they are stored.
        Settings.getInstance(context).setFcmTopics(new HashSet<>(topics));
    }

    public static void unsubscribeTopics(Context context) {
        for (String topic : Settings.getInstance(context).getFcmTopics()) {
            // Applies the same filter used when subscribing, so a cached name that was skipped
            // then is skipped here as well.
            if (topic != null && !topic.isEmpty() && topic.matches("^[a-zA-Z0-9_.~%-]*$")) {
                unsubscribe(topic);
            }
        }

        unsubscribe(GLOBAL_TOPIC);
    }

    private static void unsubscribe(String topic) {
        Log.d(TAG, "Unsubscribe from " + topic + " topic");
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
    }
}
