/*
 * Wraps a subclass's performAuthorizedLoad so that a NOT_AUTHENTICATED failure triggers one token
 * refresh through RefreshTokenManager and a single retry. Any other failure, a failed refresh or
 * an interrupted refresh ends the load with a LoadingResult holding an error code, so
 * loadInBackground never throws.
 */
package com.selsatia.golive.loader;

import android.content.Context;

import com.selsatia.golive.data.LoadDataException;
import com.selsatia.golive.data.RefreshTokenManager;
import com.selsatia.golive.loader.result.LoadingResult;
import com.selsatia.golive.model.Error;
import com.selsatia.golive.utils.Log;

public abstract class BaseAuthLoader<D> extends BaseLoader<D> {
    private static final String TAG = "BaseAuthLoader";

    public BaseAuthLoader(Context context) {
        super(context);
    }

    @Override
    public LoadingResult<D> loadInBackground() {
        // true allows one refresh; the retry passes false, so performAuthorizedLoad runs at most
        // twice.
        return performRequest(true);
    }

    private LoadingResult<D> performRequest(boolean mayRefresh) {
        try {
            return performAuthorizedLoad();
        } catch (LoadDataException authError) {
            // Any code other than NOT_AUTHENTICATED is returned as is, with no token refresh, and
            // so is a NOT_AUTHENTICATED after a refresh.
            if (authError.getError() != Error.Codes.NOT_AUTHENTICATED || !mayRefresh) {
                Log.e(TAG, "getting PreAuth token is failed: ", authError);
                return new LoadingResult<>(authError.getError());
            }
            try {
                RefreshTokenManager.getInstance().refreshCurrentToken(getContext());
            } catch (LoadDataException tokenError) {
                Log.e(TAG, "Can't refresh access token: ", tokenError);
                return new LoadingResult<>(tokenError.getError());
            } catch (InterruptedException e) {
                Log.e(TAG, "Can't refresh access token: ", e);
                // An interruption has no code of its own, so it is reported as UNSPECIFIED_ERROR.
                return new LoadingResult<>(Error.Codes.UNSPECIFIED_ERROR);
            }
            // After a successful refresh the whole request runs again once.
            return performRequest(false);
        }
    }

    /**
     * Subclasses report failures by throwing LoadDataException; a returned result is passed
     * through unchanged.
     */
    public abstract LoadingResult<D> performAuthorizedLoad() throws LoadDataException;
}
