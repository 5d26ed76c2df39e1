/*
 * Callbacks for the series countdown popup: close, next-episode click and cancel.
 */
package com.selsatia.golive.player

interface SeriesCountdownPopupListener {
    fun onCountdownPopupClose()
    fun onCountdownPopupNextEpisodeClick()
    fun onCountdownPopupCancel()
}
