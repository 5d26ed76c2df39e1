/*
 * Supplies the online pre-authorization token for DRM playback by passing each load to
 * DataManager's getDrmToken. It keeps one lazily created instance bound to the application
 * context.
 */
package com.selsatia.golive.player.drm;

import android.content.Context;

import com.selsatia.golive.App;
import com.selsatia.golive.data.DataManager;
import com.selsatia.golive.data.LoadDataException;
import com.selsatia.golive.data.model.DrmTokenRequest;
import com.selsatia.golive.model.PreAuthToken;

public class DrmTokenAcquirerImpl extends BaseDrmTokenAcquirer {

    private static DrmTokenAcquirerImpl instance;

    private DrmTokenAcquirerImpl(Context context) {
        super(context);
    }

    /**
     * Creates the instance on the first call with App's context; every later call returns that
     * same object.
     */
    public static DrmTokenAcquirerImpl getInstance() {
        if (instance == null) {
            instance = new DrmTokenAcquirerImpl(App.getContext());
        }
        return instance;
    }

    @Override
    public PreAuthToken loadPreAuthToken(DrmTokenRequest drmTokenRequest) throws LoadDataException {
        return DataManager.getInstance(context).getDrmToken(drmTokenRequest);
    }

}
