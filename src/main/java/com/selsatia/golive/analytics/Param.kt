/*
 * Parameter names used by the movie and catchup analytics events.
 */
package com.selsatia.golive.analytics

class Param {
    companion object {
        const val ID = "id"
        const val NAME = "name"
        const val CHANNEL_ID = "channel_id"
        const val CHANNEL_NAME = "channel_name"
    }
}
