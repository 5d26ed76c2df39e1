/*
 * Loads the EPG event for one channel and program id pair from DataManager and returns it
 * unchanged; an authentication failure gets BaseAuthLoader's single refresh and retry.
 */
package com.selsatia.golive.loader;

import android.content.Context;

import com.selsatia.golive.data.DataManager;
import com.selsatia.golive.data.LoadDataException;
import com.selsatia.golive.data.model.EpgEventResponse;
import com.selsatia.golive.loader.result.LoadingResult;

public class EpgEventLoader extends BaseAuthLoader<EpgEventResponse> {

    private String channelId;
    private String programId;

    public EpgEventLoader(Context context, String channelId, String programId) {
        super(context);
        this.channelId = channelId;
        this.programId = programId;
    }

    @Override
    public LoadingResult<EpgEventResponse> performAuthorizedLoad() throws LoadDataException {
        EpgEventResponse epgEventResponse = DataManager.getInstance(getContext()).getEpgEvent(channelId, programId);
        return new LoadingResult<>(epgEventResponse);
    }
}
