/*
 * Keeps pinging a stream's keep-alive URL in the background. Each run submits a blocking HTTP GET
 * to a one-thread executor, then reposts itself on the given Handler after PING_PERIOD_MS. This
 * loops until the task's callbacks are removed from that handler. The executor's single thread may
 * stop after being idle for one ping period, and it is recreated when the next request is
 * submitted.
 */
package com.selsatia.golive.player.cdn;

import android.os.Handler;

import com.selsatia.golive.utils.Log;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ZenmetorKeepAliveTask implements Runnable {
    public static final String TAG = ZenmetorKeepAliveTask.class.getSimpleName();
    
    private ExecutorService executorService = newKeepAliveExecutor();
    private OkHttpClient okHttpClient;
    private String stream;
    private Handler handler;

    /**
     * One worker thread and an unbounded queue run the requests one at a time, in submission
     * order. allowCoreThreadTimeOut lets that thread end after PING_PERIOD_MS without work, so no
     * thread is held between sparse pings.
     */
    private static ExecutorService newKeepAliveExecutor() {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, ZenmetorCdn.PING_PERIOD_MS,
                TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    public ZenmetorKeepAliveTask(String stream, OkHttpClient okHttpClient, Handler handler) {
        this.stream = stream;
        this.okHttpClient = okHttpClient;
        this.handler = handler;
    }

    private Runnable keepAliveRequestTask = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "start");
            // The URL is the stream address with the literal "/keepalive" appended, with no
            // separator check, so the stream value must not already end in a slash.
            String keepAliveUrl = stream + "/keepalive";
            try {
                Request request = new Request.Builder().url(keepAliveUrl).build();
                // The response body is not needed, but it has to be closed to release the connection
                try (Response response = okHttpClient.newCall(request).execute()) {
                    Log.d(TAG, stream);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };


    @Override
    public void run() {
        // The request goes to the executor because execute() blocks and must stay off the
        // handler's thread. postDelayed then schedules this same object again, which is what forms
        // the repeating loop.
        executorService.submit(keepAliveRequestTask);
        handler.postDelayed(this, ZenmetorCdn.PING_PERIOD_MS);
    }
}
