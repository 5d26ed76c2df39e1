package com.selsatia.golive.model.vod;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One output of a movie or trailer: {"id", "type", "url"}. type holds a StreamType's string, e.g.
 * "DASH". Serializable because Movie, which holds one, is.
 */
public class Stream implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("type")
    private String type;
    @SerializedName("url")
    private String url;

    public Stream() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
