/*
 * Supplies the pre-authorization token for offline DRM playback by passing each load to
 * DataManager's getOfflineDrmToken. It shares the retry logic of its parent and keeps one lazily
 * created instance.
 */
package com.selsatia.golive.player.drm;

import android.content.Context;

import com.selsatia.golive.App;
import com.selsatia.golive.data.DataManager;
import com.selsatia.golive.data.LoadDataException;
import com.selsatia.golive.data.model.DrmTokenRequest;
import com.selsatia.golive.model.PreAuthToken;

public class OfflineDrmTokenAcquirerImpl extends BaseDrmTokenAcquirer {

    private static OfflineDrmTokenAcquirerImpl instance;

    private OfflineDrmTokenAcquirerImpl(Context context) {
        super(context);
    }

    /**
     * The first call builds the instance from App's context; every later call returns it
     * unchanged.
     */
    public static OfflineDrmTokenAcquirerImpl getInstance() {
        if (instance == null) {
            instance = new OfflineDrmTokenAcquirerImpl(App.getContext());
        }
        return instance;
    }

    @Override
    public PreAuthToken loadPreAuthToken(DrmTokenRequest drmTokenRequest) throws LoadDataException {
        return DataManager.getInstance(context).getOfflineDrmToken(drmTokenRequest);
    }

}
