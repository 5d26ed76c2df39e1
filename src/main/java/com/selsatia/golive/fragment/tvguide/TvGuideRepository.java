/*
 * Runs the TV guide's two background loads through the androidx LoaderManager and hands each
 * result or failure to the presenter: id 25 fetches a page of channels and programs, id 26 fetches
 * one event. Because restartLoader reuses a fixed id, a new request replaces any running loader of
 * the same kind. isEpgLoading is true from a page request until its success or failure callback
 * and is read by the presenter to avoid overlapping load-more requests. setPresenter must be
 * called before any load, since every callback calls into the presenter.
 */
package com.selsatia.golive.fragment.tvguide;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;

import com.selsatia.golive.data.model.EpgEventResponse;
import com.selsatia.golive.loader.EpgEventLoader;
import com.selsatia.golive.loader.EpgLoader;
import com.selsatia.golive.loader.callback.BaseLoaderCallback;
import com.selsatia.golive.loader.callback.LoaderResponseListener;
import com.selsatia.golive.model.Error;
import com.selsatia.golive.ui.epg.model.Epg;
import com.selsatia.golive.ui.epg.model.EpgItemChannel;
import com.selsatia.golive.ui.epg.model.EpgItemProgram;

public class TvGuideRepository implements TvGuideContract.Repository {

    private Context context;
    private LoaderManager loaderManager;

    private boolean isEpgLoading = false;
    private TvGuidePresenter presenter;

    public TvGuideRepository(Context context, LoaderManager loaderManager) {
        this.context = context;
        this.loaderManager = loaderManager;
    }

    @Override
    public void setPresenter(TvGuidePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void loadEpg(int channelsOffset, int channelsLimit, boolean forceLoad) {
        // Set before the loader restarts and cleared in both callbacks before the presenter is
        // told.
        isEpgLoading = true;
        // No argument bundle is passed; offset, limit and the force flag go straight to the
        // EpgLoader constructor.
        loaderManager.restartLoader(25,
                null,
                new BaseLoaderCallback<>(
                        new EpgLoader(context, channelsOffset, channelsLimit, forceLoad),
                        new LoaderResponseListener<Epg>() {
                            @Override
                            public void onSuccess(Epg epg) {
                                isEpgLoading = false;
                                presenter.epgLoaded(epg);
                            }

                            @Override
                            public void onFailed(Error.Codes errorCode) {
                                isEpgLoading = false;
                                presenter.epgLoadingError(errorCode);
                            }
                        }));
    }

    @Override
    public void asyncLoadEpgEvent(TvGuideContract.LoaderInvocationType invocationMark, @NonNull EpgItemChannel channel, EpgItemProgram program, int targetDialogType) {
        // The callback captures the invocation type, channel, program and dialog type and passes
        // them back unchanged, so the presenter knows what the loaded event was for;
        // program.getId() is called here, so program must not be null.
        loaderManager.restartLoader(26,
                null,
                new BaseLoaderCallback<>(
                        new EpgEventLoader(context, channel.getId(), program.getId()),
                        new LoaderResponseListener<EpgEventResponse>() {
                            @Override
                            public void onSuccess(EpgEventResponse epgEventResponse) {
                                presenter.epgEventLoaded(invocationMark, channel, program, epgEventResponse, targetDialogType);
                            }

                            @Override
                            public void onFailed(Error.Codes errorCode) {
                                presenter.epgEventLoadingError(invocationMark, errorCode);
                            }
                        })
        );
    }

    @Override
    public void destroyLoader(int loaderId) {
        loaderManager.destroyLoader(loaderId);
    }

    @Override
    public boolean isEpgLoading() {
        return isEpgLoading;
    }
}
