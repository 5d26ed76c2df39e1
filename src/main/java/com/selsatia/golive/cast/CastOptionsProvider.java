/*
 * Supplies the Cast framework's options: the receiver application id comes from the build
 * configuration, and no extra session providers are offered.
 */
package com.selsatia.golive.cast;

import android.content.Context;

import com.selsatia.golive.BuildConfig;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;

import java.util.List;

/**
 * Cast options read by CastContext (named in the manifest meta-data): the app's receiver id.
 */
public class CastOptionsProvider implements OptionsProvider {

    @Override
    public CastOptions getCastOptions(Context context) {
        return new CastOptions.Builder()
                .setReceiverApplicationId(BuildConfig.selsatia_cast_receiver_id)
                .build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // Null means no session providers beyond the default Cast one.
        return null;
    }
}
