/*
 * Base for the app's AsyncTaskLoaders: every start forces a new background load instead of reusing
 * a delivered result, and the volatile inProgress flag, readable from any thread, tracks whether a
 * load is running.
 */
package com.selsatia.golive.loader;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.selsatia.golive.loader.result.LoadingResult;

public abstract class BaseLoader<D> extends AsyncTaskLoader<LoadingResult<D>> {
    private volatile boolean inProgress = false;

    public BaseLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        // forceLoad runs even when a result was already delivered, so each start reloads from
        // scratch.
        forceLoad();
        inProgress = true;
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
        inProgress = false;
    }

    @Override
    public void onCanceled(LoadingResult<D> data) {
        super.onCanceled(data);
        inProgress = false;
    }

    @Override
    public void deliverResult(LoadingResult<D> data) {
        inProgress = false;
        super.deliverResult(data);
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Reset also cancels a running load, by way of onStopLoading.
        onStopLoading();
        inProgress = false;
    }

    /**
     * Set on start and cleared on stop, cancel, reset or when a finished load delivers its
     * result.
     */
    public boolean isInProgress() {
        return inProgress;
    }
}
