/*
 * Callback that receives either the updated channel list or an Error.Codes value when an update
 * fails.
 */
package com.selsatia.golive.ui.listener

import com.selsatia.golive.model.Channel
import com.selsatia.golive.model.Error

import java.util.ArrayList

interface ChannelsInformationUpdatedListener {
    fun channelsInformationUpdated(channels: ArrayList<Channel>)
    fun channelsInformationUpdateError(error: Error.Codes)
}
