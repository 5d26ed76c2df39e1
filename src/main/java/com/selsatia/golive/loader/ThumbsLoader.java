/*
 * Loads the thumbnails for one channel between two dates, with the requested count, through
 * DataManager. While it runs, it records the worker thread so that resetting the loader can
 * interrupt the request.
 */
package com.selsatia.golive.loader;

import android.content.Context;

import com.selsatia.golive.data.DataManager;
import com.selsatia.golive.data.LoadDataException;
import com.selsatia.golive.loader.result.LoadingResult;
import com.selsatia.golive.model.Thumb;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ThumbsLoader extends BaseAuthLoader<ArrayList<Thumb>> {

    private final String channelId;
    private final int count;
    private final long startDate;
    private final long endDate;
    /**
     * Holds the worker thread only while performAuthorizedLoad runs, and holds it weakly, so the
     * loader never keeps the thread alive.
     */
    WeakReference<Thread> backgroundThread = new WeakReference<>(null);

    public ThumbsLoader(Context context, String channelId, int count,
                        long startDate, long endDate) {
        super(context);
        this.channelId = channelId;
        this.count = count;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    @Override
    public LoadingResult<ArrayList<Thumb>> performAuthorizedLoad() throws LoadDataException {
        // The thread is recorded before the request, so onReset can interrupt it while the request
        // is in progress.
        backgroundThread = new WeakReference<>(Thread.currentThread());
        try {
            return new LoadingResult<>(DataManager.getInstance(getContext()).getThumbs(
                    channelId, count, startDate, endDate));
        } finally {
            // The reference is cleared in finally, also on failure, so a later reset does not
            // interrupt the thread after it has left this load.
            backgroundThread = new WeakReference<>(null);
        }
    }

    @Override
    protected void onReset() {
        super.onReset();

        // Reads the reference once, so the null check and the interrupt apply to the same thread.
        Thread thread = backgroundThread.get();
        if (thread != null) {
            thread.interrupt();
        }
    }
}
