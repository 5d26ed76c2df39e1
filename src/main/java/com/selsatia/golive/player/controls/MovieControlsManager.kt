/*
 * Adds no behavior of its own; the constructor only forwards the player wrapper and context to
 * BaseVodControlsManager.
 */
package com.selsatia.golive.player.controls

import android.content.Context

import com.selsatia.golive.player.PlayerWrap

class MovieControlsManager : BaseVodControlsManager {

    constructor(playerWrap: PlayerWrap, context: Context) : super(playerWrap, context)
}
