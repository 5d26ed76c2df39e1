/*
 * Runs the sign-in sequence in the background: it clears the temporary VOD cache, logs in, caches
 * app features and the license server URL, registers this device and, when live is enabled,
 * preloads entitled and non-entitled channels. Any LoadDataException stops the sequence at that
 * step and becomes a failed AuthorizationResult carrying its code; otherwise the result is a
 * success. The constructor is private, so instances come only from Builder, whose nested subclass
 * logs in with a User when one is set and otherwise with a host string.
 */
package com.selsatia.golive.loader;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.selsatia.golive.data.DataManager;
import com.selsatia.golive.data.FeatureConfig;
import com.selsatia.golive.data.LoadDataException;
import com.selsatia.golive.data.db.vod.tempcache.DbVodHelper;
import com.selsatia.golive.loader.result.AuthorizationResult;
import com.selsatia.golive.loader.result.LoadingResult;
import com.selsatia.golive.model.Device;
import com.selsatia.golive.model.Error;
import com.selsatia.golive.model.User;
import com.selsatia.golive.player.PlayerFactory;
import com.selsatia.golive.utils.Log;

public abstract class AuthorizationLoader extends BaseLoader<AuthorizationResult> {
    private static final String TAG = AuthorizationLoader.class.getName();

    private AuthorizationLoader(Context context) {
        super(context);
    }

    @Override
    public LoadingResult loadInBackground() {
        try {
            // The cache is cleared before login, so it is gone even when the login then fails.
            DbVodHelper.getInstance(getContext()).cleanVods();
            performLogin();
            DataManager.getInstance(getContext()).cacheAppFeatures();
            DataManager.getInstance(getContext()).loadLicenseServerUrl();
            // The device is built from the id PlayerFactory reports for this context.
            Device device = new Device(PlayerFactory.getDeviceId(getContext()));
            DataManager.getInstance(getContext()).initDevice(device);
            if (FeatureConfig.isFeatureLiveEnabled()) {
                DataManager.getInstance(getContext()).getChannels(true);
                DataManager.getInstance(getContext()).getNonEntitledChannels(true);
            }
        } catch (LoadDataException error) {
            Log.w(TAG, "AuthorizationLoader.loadInBackground() failed; e = " + error);
            // Steps that ran before the failure are not undone; a failed channel load, for
            // example, leaves the login and device setup in place.
            return new AuthorizationResult(error.getError());
        }
        return new AuthorizationResult(true);
    }

    /**
     * Called after the cache is cleared and before features load; throwing LoadDataException
     * aborts the rest of the sequence.
     */
    public abstract void performLogin() throws LoadDataException;

    /**
     * build does no checks, so a Builder with neither user nor host only fails once the loader
     * runs, with UNSPECIFIED_ERROR.
     */
    public static class Builder {
        private Context context;
        private String host;
        private User user;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setUser(User user) {
            this.user = user;
            return this;
        }

        public Builder setHost(@Nullable String host) {
            this.host = host;
            return this;
        }

        /**
         * Each call returns a new loader holding the builder's current context, host and user.
         */
        public AuthorizationLoader build() {
            return new AuthLoaderImpl(context, host, user);
        }

        private static class AuthLoaderImpl extends AuthorizationLoader {
            private String host;
            private User user;

            private AuthLoaderImpl(Context context, @Nullable String host, @Nullable User user) {
                super(context);
                this.host = host;
                this.user = user;
            }

            @Override
            public void performLogin() throws LoadDataException {
                validate();
                // When both are set, the user wins and the host is ignored.
                if (user != null) {
                    DataManager.getInstance(getContext()).login(user);
                } else {
                    DataManager.getInstance(getContext()).login(host);
                }
            }

            private void validate() throws LoadDataException {
                // TextUtils.isEmpty treats null and "" alike, so a missing or empty host with no
                // user fails before any network call.
                if (user == null && TextUtils.isEmpty(host)) {
                    throw new LoadDataException(Error.Codes.UNSPECIFIED_ERROR);
                }
            }
        }
    }
}
