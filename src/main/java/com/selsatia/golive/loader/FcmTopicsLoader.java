/*
 * Fetches the FCM topic list through DataManager as BaseAuthLoader's authorized load step and
 * wraps it in a LoadingResult. A LoadDataException from the fetch passes straight to the caller.
 */
package com.selsatia.golive.loader;

import android.content.Context;

import com.selsatia.golive.data.DataManager;
import com.selsatia.golive.data.LoadDataException;
import com.selsatia.golive.data.model.FcmTopicsResponse;
import com.selsatia.golive.loader.result.LoadingResult;

public class FcmTopicsLoader extends BaseAuthLoader<FcmTopicsResponse> {

    private static final String TAG = FcmTopicsLoader.class.getSimpleName();

    public FcmTopicsLoader(Context ctx) {
        super(ctx);
    }

    @Override
    public LoadingResult<FcmTopicsResponse> performAuthorizedLoad() throws LoadDataException {
        FcmTopicsResponse response = DataManager.getInstance(getContext()).getFcmTopics();

        return new LoadingResult<>(response);
    }
}
