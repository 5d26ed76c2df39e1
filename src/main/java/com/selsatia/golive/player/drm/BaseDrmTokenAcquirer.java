/*
 * Fetches a DRM token for the player's integration layer by loading a pre-authorization token
 * through the subclass's loadPreAuthToken and converting it. The load runs on a new thread while
 * the caller blocks for its result. A NOT_AUTHENTICATED failure triggers one access-token refresh
 * and one repeated attempt. Every other failure, including a failed refresh, ends in an empty
 * DrmToken rather than an exception.
 */
package com.selsatia.golive.player.drm;

import android.content.Context;

import com.selsatia.client.integrationlayer.api.DrmToken;
import com.selsatia.client.integrationlayer.api.DrmTokenAcquirer;
import com.selsatia.golive.data.LoadDataException;
import com.selsatia.golive.data.RefreshTokenManager;
import com.selsatia.golive.data.model.DrmTokenRequest;
import com.selsatia.golive.model.Device;
import com.selsatia.golive.model.PreAuthToken;
import com.selsatia.golive.utils.Log;

import java.lang.reflect.UndeclaredThrowableException;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public abstract class BaseDrmTokenAcquirer implements DrmTokenAcquirer {

    private static final String TAG = BaseDrmTokenAcquirer.class.getName();

    protected final Context context;

    protected BaseDrmTokenAcquirer(Context context) {
        this.context = context;
    }

    /**
     * Called on the worker thread started below; a LoadDataException thrown here drives the
     * refresh-and-retry logic.
     */
    public abstract PreAuthToken loadPreAuthToken(DrmTokenRequest drmTokenRequest) throws LoadDataException;

    @Override
    public DrmToken acquireAuthenticationToken(final String deviceId, final String contentId, final String contentType) {
        final DrmToken result = getAuthenticationToken(context, deviceId, contentId, contentType);
        Log.d(TAG, String.format("acquireAuthenticationToken() result: %s", result));
        return result;
    }

    private DrmToken getAuthenticationToken(final Context context, final String deviceId, final String contentId,
            final String contentType) {
        final FutureTask<DrmToken> authTask = new FutureTask<>(new Callable<DrmToken>() {
            // This flag belongs to this one Callable, so each acquire call allows at most one
            // refresh, and the recursion in performAuthRequest stops after the second attempt.
            private boolean tokenRefreshed;

            @Override
            public DrmToken call() {
                return performAuthRequest();
            }

            private DrmToken performAuthRequest() {
                try {
                    return performPreAuthTokenLoad().toDrmToken();
                } catch (LoadDataException e) {
                    // After a successful access token refresh the whole request runs again once; a
                    // further NOT_AUTHENTICATED answer returns an empty token.
                    if (e.getError() == com.selsatia.golive.model.Error.Codes.NOT_AUTHENTICATED && !tokenRefreshed) {
                        tokenRefreshed = true;
                        try {
                            // If the refresh is interrupted or fails to load, the method returns
                            // an empty token without a second attempt.
                            RefreshTokenManager.getInstance().refreshCurrentToken(context);
                        } catch (InterruptedException | LoadDataException ex) {
                            Log.e(TAG, "Can't refresh access token: ", ex);
                            return new DrmToken();
                        }
                        return performAuthRequest();
                    } else {
                        Log.e(TAG, "getting PreAuth token is failed: ", e);
                        return new DrmToken();
                    }
                }
            }

            private PreAuthToken performPreAuthTokenLoad() throws LoadDataException {
                try {
                    Device device = new Device(deviceId);
                    DrmTokenRequest request = new DrmTokenRequest(contentId, contentType, device);
                    return loadPreAuthToken(request);
                } catch (UndeclaredThrowableException e) {
                    Log.w(TAG, "performPreAuthTokenLoad", e);
                    if (e.getCause() instanceof LoadDataException) {
                        throw (LoadDataException) e.getCause();
                    } else {
                        throw new LoadDataException(com.selsatia.golive.model.Error.Codes.UNSPECIFIED_ERROR);
                    }
                }
            }
        });
        // The task runs on a fresh thread, but get() blocks the calling thread until it finishes,
        // so the call as a whole is synchronous.
        new Thread(authTask).start();
        DrmToken result;
        try {
            result = authTask.get();
        } catch (Exception e) {
            Log.e(TAG, "Error retrieving authentication token", e);
            return new DrmToken();
        }
        return result;
    }
}
