/*
 * Updates channel information; the result callback is nullable.
 */
package com.selsatia.golive.ui.listener

interface ChannelsInformationUpdaterListener {
    fun updateChannelsInformation(forcedUpdate: Boolean, callback: ChannelsInformationUpdatedListener?)
}
