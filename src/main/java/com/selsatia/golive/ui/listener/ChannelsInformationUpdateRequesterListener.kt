/*
 * Callback for asking that channel information be updated, optionally forced.
 */
package com.selsatia.golive.ui.listener

interface ChannelsInformationUpdateRequesterListener {
    fun requestChannelsUpdate(forcedUpdate: Boolean)
}
