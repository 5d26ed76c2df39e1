/*
 * Simple mutable holder for a movie's id, stream, voices and subtitles. It can be built empty and
 * filled through the setters, or built in one call with every field. No field is checked or given
 * a default, so any of them may be null.
 */
package com.selsatia.golive.model.vod;

import java.io.Serializable;

public class Movie implements Serializable {
    private String id;
    private Stream stream;
    private String voices;
    private String subtitles;

    public Movie() {
    }

    /**
     * Stores the arguments as they are, with no null checks.
     */
    public Movie(String id, Stream stream, String voices, String subtitles) {
        this.id = id;
        this.stream = stream;
        this.voices = voices;
        this.subtitles = subtitles;
    }

    public String getId() {
        return id;
    }

    public Stream getStream() {
        return stream;
    }

    public String getVoices() {
        return voices;
    }

    public String getSubtitles() {
        return subtitles;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStream(Stream stream) {
        this.stream = stream;
    }

    public void setVoices(String voices) {
        this.voices = voices;
    }

    public void setSubtitles(String subtitles) {
        this.subtitles = subtitles;
    }
}
