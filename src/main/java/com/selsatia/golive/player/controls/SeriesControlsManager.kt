/*
 * Series controls that, on each update, map the player's DVR position onto a 0 to 10000 seek bar
 * scale and report watched state once past the midpoint. They also send the remaining time to an
 * optional countdown callback, which destroy clears.
 */
package com.selsatia.golive.player.controls

import android.content.Context

import com.selsatia.golive.analytics.PlayerAnalyticsManager
import com.selsatia.golive.player.PlayerWrap
import com.selsatia.golive.player.VideoPlayer

class SeriesControlsManager : BaseVodControlsManager {

    /**
     * Optional; while it is unset or after destroy, updates send no ticks.
     */
    private var countdownCallback: VideoPlayer.CountdownCallback? = null

    constructor(playerWrap: PlayerWrap, context: Context) : super(playerWrap, context)

    fun setCountdownCallback(countdownCallback: VideoPlayer.CountdownCallback) {
        this.countdownCallback = countdownCallback
    }

    /**
     * set current progressBar position progress(SeekBar and TextView)
     */
    override fun updateControllers() {
        if (canPlayerWorkWithoutPrepare()) {
            val currentPosition = getPlayerPositionFromStartDVR()
            val absoluteTime = getAbsoluteTimeAtMinPos()
            val dvrSize = getPlayerDvrSize()
            // Guards the division: an empty window only resets the seek bar and skips the text,
            // analytics and countdown.
            if (dvrSize > 0) {
                // For example, position 30000 in a window of 120000 gives 30000 * 10000 / 120000 =
                // 2500.
                val seekPosition = currentPosition * 10000 / dvrSize
                setPositionSeekBar(seekPosition.toInt())
                setPositionText(getCurrentPositionText(currentPosition, absoluteTime))
                // counts as watched once past half of the DVR window
                PlayerAnalyticsManager.instance?.checkIfEventWatched(seekPosition > 5000)
                // Remaining amount is window size minus position, e.g. 120000 - 30000 = 90000, in
                // the player position's units.
                countdownCallback?.tick(dvrSize - currentPosition)
            } else {
                setPositionSeekBar(0)
            }
        }
    }

    override fun destroy() {
        super.destroy()
        this.countdownCallback = null
    }
}
