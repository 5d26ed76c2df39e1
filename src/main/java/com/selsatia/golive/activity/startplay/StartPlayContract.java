/*
 * Defines the view and repository roles for deciding how a play request starts: live, catch-up, or
 * an EPG screen with a countdown. The presenter drives both, and the repository reports loads back
 * to the presenter that registers itself.
 */
package com.selsatia.golive.activity.startplay;

import com.selsatia.golive.data.model.EpgEventResponse;
import com.selsatia.golive.model.EventItem;
import com.selsatia.golive.mvp.MvpRepository;
import com.selsatia.golive.mvp.MvpView;
import com.selsatia.golive.ui.epg.model.EpgItemChannel;
import com.selsatia.golive.ui.epg.model.EpgItemProgram;

public interface StartPlayContract {
    interface View extends MvpView {
        void startLiveEvent(String id);

        void startCatchupEvent(EventItem eventItem);

        /**
         * Used when the matched event exists but is not yet available; the view receives the
         * channel, the program and the loaded event together.
         */
        void startEpgScreenWithStartEventTimer(EpgItemChannel channel, EpgItemProgram program, EpgEventResponse event);
    }

    interface Repository extends MvpRepository<StartPlayPresenter> {
        void loadChannelEpg(String channelId);

        void loadEvent(EpgItemChannel channel, EpgItemProgram program);
    }
}
