/*
 * Extends the movie and catch-up cast controller so that the seek bar follows remote playback.
 * When a countdown callback is set, it also reports the remaining time on each position update.
 */
package com.selsatia.golive.cast.controls

import android.content.Context
import com.selsatia.golive.cast.CastManagerInterface
import com.selsatia.golive.cast.CastPlayerWrap
import com.selsatia.golive.player.VideoPlayer
import com.selsatia.golive.ui.customview.player.VideoPlayerView

class CastControllerSeries(context: Context, castManager: CastManagerInterface, videoPlayerView: VideoPlayerView
                           , castPlayerWrap: CastPlayerWrap) : CastControllerMovieCatchup(context, castManager, videoPlayerView, castPlayerWrap) {
    private var countdownCallback: VideoPlayer.CountdownCallback? = null

    fun setCountdownCallback(countdownCallback: VideoPlayer.CountdownCallback) {
        this.countdownCallback = countdownCallback
    }

    override fun updateSeekBarPosition(position: Long, duration: Long) {
        // Updates are skipped while the user is seeking or the seek bar is moving, so remote
        // positions don't override the user's drag.
        if (isSeeking || isSeekBarMoving) {
            return
        }

        if (playerWrap.isRemoteMediaPlaying) {
            // Seek bar range is 0..10000
            val progress = (10000 * position / duration).toInt()
            // E.g. position 30000 of duration 60000 gives 10000*30000/60000 = 5000, the midpoint;
            // the callback then gets 30000 remaining.
            setPositionSeekBar(progress)
            if (countdownCallback != null) {
                countdownCallback!!.tick(duration - position)
            }
        }
    }
}
