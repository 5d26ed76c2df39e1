/*
 * Deletes one registered device through DataManager in the background. It extends BaseLoader
 * directly, so there is no token refresh. A failure is reported to crash logging, written to the
 * log and returned with the exception's code.
 */
package com.selsatia.golive.loader;

import android.content.Context;

import com.selsatia.golive.data.DataManager;
import com.selsatia.golive.data.LoadDataException;
import com.selsatia.golive.loader.result.LoadingResult;
import com.selsatia.golive.model.Error;
import com.selsatia.golive.model.ServiceDevice;
import com.selsatia.golive.utils.Log;

public class DeleteDeviceLoader extends BaseLoader<Void> {

    private static final String TAG = "DeleteDeviceLoader";
    private ServiceDevice deviceToDelete;

    public DeleteDeviceLoader(Context context, ServiceDevice deviceToDelete) {
        super(context);
        this.deviceToDelete = deviceToDelete;
    }

    @Override
    public LoadingResult<Void> loadInBackground() {
        try {
            DataManager.getInstance(getContext()).deleteDevice(deviceToDelete);
            // Void has no value, so success is a null payload with code NONE.
            return new LoadingResult<>(null, Error.Codes.NONE);
        } catch (LoadDataException e) {
            Log.logCrashlyticsException(e);
            Log.w(TAG, "#loadInBackground() failed; e = " + e);
            return new LoadingResult<>(e.getError());
        }
    }

}
