/*
 * Runs a search through DataManager and schedules EPG reminders for the results. While the search
 * runs, it records the worker thread, so that resetting the loader can interrupt a search still in
 * flight.
 */
package com.selsatia.golive.loader;

import android.content.Context;

import com.selsatia.golive.data.DataManager;
import com.selsatia.golive.data.LoadDataException;
import com.selsatia.golive.data.model.search.SearchRequest;
import com.selsatia.golive.data.model.search.SearchResponse;
import com.selsatia.golive.loader.result.LoadingResult;
import com.selsatia.golive.utils.EpgReminderManager;

import java.lang.ref.WeakReference;

public class SearchLoader extends BaseAuthLoader<SearchResponse> {

    private static final String TAG = SearchLoader.class.getSimpleName();

    /**
     * The field is volatile because the worker thread writes it and onReset reads it from another
     * thread. The weak reference keeps the loader from holding the thread alive.
     */
    private volatile WeakReference<Thread> backgroundThread = new WeakReference<>(null);

    private final SearchRequest request;
    private final boolean cleanCache;

    public SearchLoader(Context context, SearchRequest request, boolean cleanCache) {
        super(context);
        this.request = request;
        this.cleanCache = cleanCache;
    }

    @Override
    public LoadingResult<SearchResponse> performAuthorizedLoad() throws LoadDataException {
        // The thread is recorded before the search starts, so a reset during the call can reach
        // it.
        backgroundThread = new WeakReference<>(Thread.currentThread());

        try {
            SearchResponse response = DataManager.getInstance(getContext()).search(request, cleanCache);
            EpgReminderManager.setReminders(getContext(), response.getResults());
            return new LoadingResult<>(response);
        } finally {
            // The reference is cleared in finally, even on failure, so a later reset does not
            // interrupt the thread after it has moved on to other work.
            backgroundThread = new WeakReference<>(null);
        }
    }

    @Override
    protected void onReset() {
        super.onReset();

        // Reads the reference once, so it is null-checked and interrupted as the same thread.
        Thread thread = backgroundThread.get();
        if (thread != null) {
            thread.interrupt();
        }
    }
}
