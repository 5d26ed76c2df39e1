package com.selsatia.golive.player.data

/**
 * Marks "no index"; -1 never matches a list position.
 */
const val NO_INDEX = -1
