/*
 * Passes the player wrapper and context to BaseVodControlsManager and adds no behavior of its own.
 */
package com.selsatia.golive.player.controls

import android.content.Context

import com.selsatia.golive.player.PlayerWrap

class CatchupControlsManager : BaseVodControlsManager {
    constructor(playerWrap: PlayerWrap, context: Context) : super(playerWrap, context)
}
