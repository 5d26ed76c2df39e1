/*
 * Response wrapper holding the received channels in a mutable ArrayList.
 */
package com.selsatia.golive.data.model

import com.selsatia.golive.model.Channel

data class ChannelsResponse(
    val channels: ArrayList<Channel>
)
