/*
 * Fields are set once by the constructor and only read afterwards. Default serialization covers
 * every field except the two transient descriptions. writeObject appends those to the stream as
 * Strings, and readObject takes them back in the same order. A deserialized copy therefore holds
 * plain text where the original may have held styled text.
 */
package com.selsatia.golive.model.vod;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * A movie's details as the info screen shows them, built by MovieMapper. Serializable because the
 * trailer list dialog gets it in its arguments; the two descriptions may be styled text, which is
 * not serializable, so they are written as plain text.
 */
public class VodItemInfo implements Serializable {
    private String id;
    private String title;
    /**
     * Transient so default serialization skips them; writeObject and readObject carry them
     * instead.
     */
    private transient CharSequence shortDescription;
    private transient CharSequence fullDescription;
    private String cast;
    private String director;
    private String producer;
    private String rating;
    private String runtime;
    private String releaseDate;
    private String country;
    private String writer;
    private Cover cover;
    private String genres;
    private Movie movie;
    /**
     * Declared as ArrayList, a Serializable type, so the list goes through default serialization
     * with the object.
     */
    private ArrayList<Movie> trailers;
    private boolean availableForDownload;

    public VodItemInfo(String id, String title, CharSequence shortDescription, CharSequence fullDescription,
                       String cast, String director, String producer, String rating, String runtime,
                       String releaseDate, String country, String writer, Cover cover, String genres,
                       Movie movie, ArrayList<Movie> trailers, boolean availableForDownload) {
        this.id = id;
        this.title = title;
        this.shortDescription = shortDescription;
        this.fullDescription = fullDescription;
        this.cast = cast;
        this.director = director;
        this.producer = producer;
        this.rating = rating;
        this.runtime = runtime;
        this.releaseDate = releaseDate;
        this.country = country;
        this.writer = writer;
        this.cover = cover;
        this.genres = genres;
        this.movie = movie;
        this.trailers = trailers;
        this.availableForDownload = availableForDownload;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public CharSequence getShortDescription() {
        return shortDescription;
    }

    public CharSequence getFullDescription() {
        return fullDescription;
    }

    public String getCast() {
        return cast;
    }

    public String getDirector() {
        return director;
    }

    public String getProducer() {
        return producer;
    }

    public String getRating() {
        return rating;
    }

    /**
     * Already formatted, e.g. "1h 30m".
     */
    public String getRuntime() {
        return runtime;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getCountry() {
        return country;
    }

    public String getWriter() {
        return writer;
    }

    public Cover getCover() {
        return cover;
    }

    /**
     * The genres joined with ", ".
     */
    public String getGenres() {
        return genres;
    }

    public Movie getMovie() {
        return movie;
    }

    public ArrayList<Movie> getTrailers() {
        return trailers;
    }

    /**
     * True when the backend allows offline consumption of this movie.
     */
    public boolean isAvailableForDownload() {
        return availableForDownload;
    }

    /**
     * Runs on serialization: the default fields go first, then the two descriptions, an order
     * readObject must mirror.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // toString drops any spans, so only the text survives; a null description is written as
        // null and read back as null.
        out.writeObject(shortDescription != null ? shortDescription.toString() : null);
        out.writeObject(fullDescription != null ? fullDescription.toString() : null);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // The cast holds because writeObject writes only a String or null here; from now on the
        // descriptions are Strings, never styled text.
        shortDescription = (String) in.readObject();
        fullDescription = (String) in.readObject();
    }
}
