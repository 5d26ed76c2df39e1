package com.selsatia.golive.model;

import android.os.Handler;
import android.os.Message;

import com.selsatia.golive.ui.listener.OnAttemptConnectionListener;
import com.selsatia.golive.utils.Log;

/**
 * Manager that allows to notify listeners in predefined intervals time.
 */
public class RetryingManager extends Handler implements Runnable {

    private static final String TAG = RetryingManager.class.getName();
    /**
     * Retry delays in seconds. From the sixth call on, every delay stays at 30 seconds.
     */
    private static final int[] INTERVALS = new int[]{1, 3, 5, 10, 30};

    private OnAttemptConnectionListener listener;
    private int currentInterval;

    public RetryingManager(OnAttemptConnectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        // Runs on the looper thread of this Handler. The listener is called only while clear() has
        // not dropped it.
        super.handleMessage(msg);
        if (listener != null) {
            listener.onAttempt();
        }
    }

    @Override
    public void run() {
        // Sends a message instead of calling the listener directly, so the call goes through
        // handleMessage and its null check.
        sendEmptyMessage(0);
    }

    /**
     * Notify when next time interval will occurred
     */
    public void notifyNext() {
        // Cancels any pending run so only one retry is scheduled at a time. The delay is read
        // before the counter advances: the first call waits 1000 ms, the second 3000 ms. Nothing
        // in this class resets the counter.
        removeCallbacks();
        Log.d(TAG, String.format("#notifyNext(); Player will be restarted in %d mills", getCurrentIntervalTime()));
        postDelayed(this, getCurrentIntervalTime());
        currentInterval++;
    }

    /**
     * Get time of current interval
     */
    private long getCurrentIntervalTime() {
        // An index past the table end reuses the last entry.
        int interval = currentInterval >= INTERVALS.length ? INTERVALS[INTERVALS.length - 1] : INTERVALS[currentInterval];
        return interval * 1000;
    }

    /**
     * Clear listener
     */
    public void clear() {
        // Removes only a runnable still waiting. A message already sent by run() still reaches
        // handleMessage, which then finds no listener.
        removeCallbacks();
        listener = null;
    }

    /**
     * Remove pending runs of this manager from the handler's queue.
     */
    public void removeCallbacks() {
        removeCallbacks(this);
    }
}
