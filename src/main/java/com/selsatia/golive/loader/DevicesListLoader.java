/*
 * Fetches the device list through DataManager, with BaseAuthLoader's one-time token refresh and
 * retry when the request is not authenticated.
 */
package com.selsatia.golive.loader;

import android.content.Context;

import com.selsatia.golive.data.DataManager;
import com.selsatia.golive.data.LoadDataException;
import com.selsatia.golive.data.model.DeviceListResponse;
import com.selsatia.golive.loader.result.LoadingResult;

public class DevicesListLoader extends BaseAuthLoader<DeviceListResponse> {

    public DevicesListLoader(Context context) {
        super(context);
    }

    @Override
    public LoadingResult performAuthorizedLoad() throws LoadDataException {
        DataManager dataManager = DataManager.getInstance(getContext());
        return new LoadingResult<>(dataManager.getDevices());
    }
}
