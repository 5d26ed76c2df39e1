/*
 * Wraps an already-built loader in LoaderManager callbacks and turns each finished LoadingResult
 * into a success or failure call on a LoaderResponseListener.
 */
package com.selsatia.golive.loader.callback;

import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.selsatia.golive.loader.BaseLoader;
import com.selsatia.golive.loader.result.LoadingResult;
import com.selsatia.golive.utils.Log;

public class BaseLoaderCallback<D> implements LoaderManager.LoaderCallbacks<LoadingResult<D>> {

    private static final String TAG = "BaseLoaderCallback";

    BaseLoader<D> loader;

    private LoaderResponseListener<D> responseListener;

    public BaseLoaderCallback(BaseLoader<D> loader, LoaderResponseListener<D> responseListener) {
        this.loader = loader;
        this.responseListener = responseListener;
    }

    @Override
    public Loader<LoadingResult<D>> onCreateLoader(int id, Bundle args) {
        // The instance given to the constructor is returned whatever the id and args are, so one
        // callback object serves one loader.
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<LoadingResult<D>> loader, LoadingResult<D> data) {
        if (responseListener == null) {
            Log.e(TAG, "#onLoadFinished() failed: listener is null");
            return;
        }

        // A null result is reported as UNSPECIFIED_ERROR so the listener still hears back; a null
        // listener, checked above, only logs and the result is dropped.
        if (data == null) {
            Log.e(TAG, "#onLoadFinished() failed: data is null");
            responseListener.onFailed(com.selsatia.golive.model.Error.Codes.UNSPECIFIED_ERROR);
            return;
        }

        if (data.isSuccessful()) {
            responseListener.onSuccess(data.getData());
        } else {
            responseListener.onFailed(data.getError());
        }
    }

    @Override
    public void onLoaderReset(Loader<LoadingResult<D>> loader) {
    }
}
