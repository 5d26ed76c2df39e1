/*
 * Refreshes the user's session from a stored token, outside the BaseAuthLoader path. It clears
 * cached VOD data, refreshes the token, caches the app features and, when the live feature is on,
 * reloads both channel lists. Every outcome is reported as an AuthorizationResult: true on
 * success, otherwise an error.
 */
package com.selsatia.golive.loader;

import android.content.Context;

import com.selsatia.golive.data.DataManager;
import com.selsatia.golive.data.FeatureConfig;
import com.selsatia.golive.data.LoadDataException;
import com.selsatia.golive.data.db.vod.tempcache.DbVodHelper;
import com.selsatia.golive.loader.result.AuthorizationResult;
import com.selsatia.golive.loader.result.LoadingResult;
import com.selsatia.golive.model.BasToken;
import com.selsatia.golive.utils.Log;

public class RefreshTokenLoader extends BaseLoader<AuthorizationResult> {

    private static final String TAG = RefreshTokenLoader.class.getName();
    private final BasToken basToken;

    public RefreshTokenLoader(Context ctx, BasToken basToken) {
        super(ctx);
        this.basToken = basToken;
    }

    @Override
    public LoadingResult loadInBackground() {
        try {
            // Cached VODs are cleaned first, even when the token turns out to be null.
            DbVodHelper.getInstance(getContext()).cleanVods();
            // Without a token no refresh is attempted, and the caller gets UNSPECIFIED_ERROR.
            if (basToken == null) {

                Log.d(this.getClass().getName(), "basToken is null, we can not refresh token");
                AuthorizationResult authorizationResult = new AuthorizationResult(com.selsatia.golive.model.Error.Codes.UNSPECIFIED_ERROR);
                return authorizationResult;
            }

            // Only the refresh-token part of the BasToken is sent.
            DataManager.getInstance(getContext()).refreshToken(basToken.refreshToken);
            DataManager.getInstance(getContext()).cacheAppFeatures();
            // This check comes after cacheAppFeatures, so the channel lists are reloaded only when
            // the live feature is enabled.
            if (FeatureConfig.isFeatureLiveEnabled()) {
                DataManager.getInstance(getContext()).getChannels(true);
                DataManager.getInstance(getContext()).getNonEntitledChannels(true);
            }

            return new AuthorizationResult(Boolean.valueOf(true));
        } catch (LoadDataException e) {
            Log.e(TAG, "RefreshTokenLoader.loadInBackground() failed; e = ", e);
            return new AuthorizationResult(e.getError());
        }
    }
}
