/*
 * Swaps a registered device for the current one. It deletes the chosen service device, registers
 * this device under the id from PlayerFactory, and reloads both channel lists when the live
 * feature is on.
 */
package com.selsatia.golive.loader;

import android.content.Context;

import com.selsatia.golive.data.DataManager;
import com.selsatia.golive.data.FeatureConfig;
import com.selsatia.golive.data.LoadDataException;
import com.selsatia.golive.loader.result.LoadingResult;
import com.selsatia.golive.loader.result.ReplaceResult;
import com.selsatia.golive.model.Device;
import com.selsatia.golive.model.ServiceDevice;
import com.selsatia.golive.player.PlayerFactory;

public class ReplaceDeviceLoader extends BaseAuthLoader<ReplaceResult> {

    private final ServiceDevice deviceToDelete;

    public ReplaceDeviceLoader(Context context, ServiceDevice deviceToDelete) {
        super(context);
        this.deviceToDelete = deviceToDelete;
    }

    @Override
    public LoadingResult performAuthorizedLoad() throws LoadDataException {
        // Deletion runs first; if it throws, the LoadDataException propagates and no new device is
        // registered.
        DataManager.getInstance(getContext()).deleteDevice(deviceToDelete);
        Device device = new Device(PlayerFactory.getDeviceId(getContext()));
        DataManager.getInstance(getContext()).initDevice(device);
        if (FeatureConfig.isFeatureLiveEnabled()){
            DataManager.getInstance(getContext()).getChannels(true);
            DataManager.getInstance(getContext()).getNonEntitledChannels(true);
        }
        // Returns true after all steps finish; failures arrive only as LoadDataException.
        return new ReplaceResult(Boolean.TRUE);
    }
}
