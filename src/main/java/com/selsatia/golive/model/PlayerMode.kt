/*
 * Lists the playback modes, each paired with a string equal to its own constant name.
 */
package com.selsatia.golive.model

import java.io.Serializable

enum class PlayerMode(val serializedName: String) : Serializable{

    BASIC("BASIC"),
    STARTOVER("STARTOVER"),
    CATCHUP("CATCHUP"),
    SERIES("SERIES"),
    MOVIE("MOVIE");

    /**
     * Matching is exact and case-sensitive, so an unknown name such as "basic" returns BASIC
     * rather than throwing.
     */
    fun getPlayerModeBySerializedName(serializedName: String): PlayerMode {
        for (playerMode in PlayerMode.values()) {
            if (playerMode.serializedName == serializedName) {
                return playerMode
            }
        }
        return BASIC
    }
}
