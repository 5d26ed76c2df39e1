/*
 * Loads data for the start-play presenter through the Android LoaderManager, with one fixed loader
 * id per request type. Each request restarts its loader, and both outcomes destroy the loader and
 * then call back into the presenter. The presenter reference comes from setPresenter, which the
 * presenter's constructor calls. That reference must be set before any load completes.
 */
package com.selsatia.golive.activity.startplay;

import android.content.Context;

import androidx.loader.app.LoaderManager;

import com.selsatia.golive.data.model.EpgEventResponse;
import com.selsatia.golive.loader.ChannelEpgLoader;
import com.selsatia.golive.loader.EpgEventLoader;
import com.selsatia.golive.loader.callback.BaseLoaderCallback;
import com.selsatia.golive.loader.callback.LoaderResponseListener;
import com.selsatia.golive.ui.epg.model.Epg;
import com.selsatia.golive.ui.epg.model.EpgItemChannel;
import com.selsatia.golive.ui.epg.model.EpgItemProgram;

public class StartPlayRepository implements StartPlayContract.Repository {

    private Context context;
    private LoaderManager loaderManager;
    /**
     * Receives every load result; it is assigned only through setPresenter.
     */
    private StartPlayPresenter presenter;

    public StartPlayRepository(Context context, LoaderManager loaderManager) {
        this.context = context;
        this.loaderManager = loaderManager;
    }

    @Override
    public void setPresenter(StartPlayPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void loadChannelEpg(String channelId) {
        // restartLoader with id 29 replaces any earlier channel-EPG load, so only the latest
        // channelId delivers a result. The loader is destroyed before the callback, so a later
        // call starts from scratch instead of redelivering cached data.
        loaderManager.restartLoader(
                29,
                null,
                new BaseLoaderCallback<>(new ChannelEpgLoader(context, channelId),
                        new LoaderResponseListener<Epg>() {
                            @Override
                            public void onSuccess(Epg data) {
                                // Destroyed before notifying, so work the presenter starts from
                                // this callback does not overlap a live loader with this id.
                                loaderManager.destroyLoader(29);
                                presenter.channelEpgLoaded(data);
                            }

                            @Override
                            public void onFailed(com.selsatia.golive.model.Error.Codes reason) {
                                loaderManager.destroyLoader(29);
                                presenter.loadingError(reason);
                            }
                        }));
    }

    @Override
    public void loadEvent(EpgItemChannel channel, EpgItemProgram program) {
        // Uses id 26, separate from the EPG load's id 29, so the two loads do not replace each
        // other. The channel and program are captured here and passed back with the result so the
        // presenter need not keep them.
        loaderManager.restartLoader(
                26,
                null,
                new BaseLoaderCallback<>(new EpgEventLoader(context, channel.getId(), program.getId()),
                        new LoaderResponseListener<EpgEventResponse>() {
                            @Override
                            public void onSuccess(EpgEventResponse data) {
                                loaderManager.destroyLoader(26);
                                presenter.eventLoaded(channel, program, data);
                            }

                            @Override
                            public void onFailed(com.selsatia.golive.model.Error.Codes reason) {
                                loaderManager.destroyLoader(26);
                                // Both failure paths report the same way, and the presenter
                                // answers any error by starting live playback.
                                presenter.loadingError(reason);
                            }
                        }));
    }
}
