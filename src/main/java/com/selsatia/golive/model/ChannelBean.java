/*
 * Serializable holder of only a channel id; generateChannel rebuilds a Channel carrying that id,
 * with every other field at its default.
 */
package com.selsatia.golive.model;

import java.io.Serializable;

public class ChannelBean implements Serializable {
    private String id;

    public ChannelBean() {
    }

    public ChannelBean(Channel channel) {
        this.id = channel.getId();
    }

    public Channel generateChannel() {
        Channel channel = new Channel();
        channel.setId(id);
        return channel;
    }
}
