/*
 * Loads the programme guide for a single channel: it looks up the channel, requests EPG data for
 * that id alone and converts the response with EpgLoader.ResultConverter. The channel and its id
 * are wrapped in one-element lists because getEpg and the converter both take lists. A
 * NOT_AUTHENTICATED failure gets BaseAuthLoader's single refresh and retry.
 */
package com.selsatia.golive.loader;

import android.content.Context;

import com.selsatia.golive.data.DataManager;
import com.selsatia.golive.data.LoadDataException;
import com.selsatia.golive.data.model.EpgResponse;
import com.selsatia.golive.loader.result.LoadingResult;
import com.selsatia.golive.model.Channel;
import com.selsatia.golive.ui.epg.model.Epg;

import java.util.ArrayList;
import java.util.List;

public class ChannelEpgLoader extends BaseAuthLoader<Epg> {

    private String channelId;

    public ChannelEpgLoader(Context context, String channelId) {
        super(context);
        this.channelId = channelId;
    }

    @Override
    public LoadingResult<Epg> performAuthorizedLoad() throws LoadDataException {
        DataManager dataManager = DataManager.getInstance(getContext());
        Channel channel = dataManager.getChannel(channelId);
        List<Channel> channels = new ArrayList<>();
        channels.add(channel);
        List<String> channelIds = new ArrayList<>();
        channelIds.add(channelId);
        EpgResponse epgResponse = DataManager.getInstance(getContext()).getEpg(channelIds);
        EpgLoader.ResultConverter converter = new EpgLoader.ResultConverter(epgResponse, channels, null);
        return new LoadingResult<>(converter.convert());
    }
}
