/*
 * Creates a CheckVersionLoader for a fixed request and hands its raw LoadingResult back to the
 * owning activity.
 */
package com.selsatia.golive.loader.callback;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.selsatia.golive.loader.CheckVersionLoader;
import com.selsatia.golive.loader.result.LoadingResult;
import com.selsatia.golive.model.CheckVersionRequest;

public class CheckVersionCallback implements LoaderManager.LoaderCallbacks<LoadingResult> {
    private FragmentActivity activity;

    public CheckVersionCallback(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public Loader<LoadingResult> onCreateLoader(int id, Bundle args) {
        CheckVersionRequest request = new CheckVersionRequest("4.57.6492");
        // The double cast through the raw Loader type lets the loader be returned as
        // Loader<LoadingResult> whatever its own type argument is.
        return (Loader<LoadingResult>) (Loader) new CheckVersionLoader(activity, request);
    }

    @Override
    public void onLoadFinished(Loader<LoadingResult> loader, LoadingResult loadingResult) {
        // If the activity does not implement CheckVersionInterface, the result is dropped without
        // any notice.
        if (activity instanceof CheckVersionInterface) {
            ((CheckVersionInterface) activity).onCheckVersionResponse(loadingResult);
        }
    }

    @Override
    public void onLoaderReset(Loader<LoadingResult> loader) {

    }
}
