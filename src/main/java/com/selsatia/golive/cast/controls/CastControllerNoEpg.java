/*
 * Behaves as the basic live controller with the seek bar progress update disabled. Because program
 * switching is checked only from that update, ticks here neither move the bar nor switch programs.
 */
package com.selsatia.golive.cast.controls;

import android.content.Context;

import com.selsatia.golive.cast.CastManagerInterface;
import com.selsatia.golive.cast.CastPlayerWrap;
import com.selsatia.golive.ui.customview.player.VideoPlayerView;
import com.selsatia.golive.utils.Log;

/**
 * Cast version of live playback controller
 */

public class CastControllerNoEpg extends CastControllerBasic {

    private final static String TAG = CastControllerNoEpg.class.getName();


    public CastControllerNoEpg(Context context,
                               CastManagerInterface castManager,
                               VideoPlayerView playerView,
                               CastPlayerWrap playerWrap) {
        super(context, castManager, playerView, playerWrap);
        Log.d(TAG, "#CastControllerNoEpg");
    }

    @Override
    protected void updateSeekBarPosition(long position, long duration) {
    }


}
