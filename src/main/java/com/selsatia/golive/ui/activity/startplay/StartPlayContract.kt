/*
 * Declares the MVP contract for the start-play screen. The presenter takes a Uri and is released
 * with onDestroy. The view offers three ways to open content: a live channel by id, a catch-up
 * EventItem, or the EPG screen with a start-event timer.
 */
package com.selsatia.golive.ui.activity.startplay

import android.net.Uri
import com.selsatia.golive.data.model.EpgEventResponse
import com.selsatia.golive.model.EventItem
import com.selsatia.golive.ui.customview.epg.model.EpgItemChannel
import com.selsatia.golive.ui.customview.epg.model.EpgItemProgram
import com.selsatia.golive.ui.mvp.BaseContract

interface StartPlayContract : BaseContract {

    interface View : BaseContract.BaseView{
        /**
         * The flag is passed alongside the id, so a null channelId alone does not settle which
         * case applies.
         */
        fun startLiveEvent(channelId: String?, isChannelNull: Boolean)
        fun startCatchupEvent(item: EventItem)
        fun startEpgScreenWithStartEventTimer(channel: EpgItemChannel, program: EpgItemProgram,
                                              response: EpgEventResponse)
    }

    interface Presenter : BaseContract.BasePresenter {
        fun startPlayUri(uri: Uri)

        fun onDestroy()
    }
}
