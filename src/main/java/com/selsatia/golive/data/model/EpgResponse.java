package com.selsatia.golive.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

/**
 * A response class to "epg" method of the REST API.
 * This class contains list of channels ({@link EpgResponseChannel})
 * that contain information about programs.
 * There is also an epgGridCacheTimeMins value - this value can be used as a hint how long
 * the app can cache data from "epg" methods.
 */
public class EpgResponse {

    /**
     * Gson fills this from the "epgGridCacheTimeMins" key. When the key is absent, the field keeps
     * the int default of 0.
     */
    @SerializedName("epgGridCacheTimeMins")
    @Expose
    private int epgGridCacheTimeMins;
    /**
     * This stays null when the JSON has no "channels" key, so callers of getChannels must handle
     * null.
     */
    @SerializedName("channels")
    @Expose
    private List<EpgResponseChannel> channels;

    /**
     * No args constructor.
     */
    public EpgResponse() {
    }

    /**
     * Constructor.
     *
     * @param epgGridCacheTimeMins the time until it is recommended that the cache should be rebuild
     * @param channels list of channels
     */
    public EpgResponse(int epgGridCacheTimeMins, List<EpgResponseChannel> channels) {
        this.epgGridCacheTimeMins = epgGridCacheTimeMins;
        // The list reference is stored as given, not copied, so later changes made by the caller
        // show up here.
        this.channels = channels;
    }

    /**
     * Returns a time until it is recommended that the cache should be rebuild.
     * The stored value is ignored; a fixed value of 30 minutes is returned.
     *
     * @return time in minutes as a positive integer
     */
    public int getEpgGridCacheTimeMins() {
        // Because this value is fixed, the stored field and its setter only affect equals and
        // hashCode.
        return 30;
    }

    /**
     * Sets a time until it is recommended that the cache should be rebuild.
     *
     * @param epgGridCacheTimeMins time in minutes (as a positive integer)
     */
    public void setEpgGridCacheTimeMins(int epgGridCacheTimeMins) {
        this.epgGridCacheTimeMins = epgGridCacheTimeMins;
    }

    /**
     * Returns a list of channels.
     *
     * @return list of channels
     */
    public List<EpgResponseChannel> getChannels() {
        // This returns the stored list itself, so changes made through it alter this response.
        return channels;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The classes must match exactly, so an instance of a subclass never equals an
        // EpgResponse.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        EpgResponse that = (EpgResponse) o;

        // This compares the stored field, not the fixed getter value, so responses holding 15 and
        // 60 are unequal.
        if (epgGridCacheTimeMins != that.epgGridCacheTimeMins) {
            return false;
        }
        // Null channels equal only null channels. Otherwise List.equals compares the elements
        // pairwise, in order.
        return channels != null ? channels.equals(that.channels) : that.channels == null;
    }

    @Override
    public int hashCode() {
        int result = epgGridCacheTimeMins;
        // Example: a stored 30 with null channels gives 31 * 30 + 0 = 930.
        result = 31 * result + (channels != null ? channels.hashCode() : 0);
        return result;
    }

    /**
     * A DTO response model class for the contents of each channel identified by its unique ID.
     */
    public static class EpgResponseChannel {

        /**
         * Channel equals and hashCode both call methods on this id, so it must be non-null before
         * either is used.
         */
        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("programs")
        @Expose
        private List<EpgResponseProgram> programs;

        /**
         * No args constructor.
         */
        public EpgResponseChannel() {
        }

        /**
         * Constructor.
         *
         * @param id the unique id of the channel
         * @param programs list of programs
         */
        public EpgResponseChannel(String id, List<EpgResponseProgram> programs) {
            this.id = id;
            this.programs = programs;
        }

        /**
         * Returns the unique id of the channel for which the programs are returned.
         *
         * @return id of the channel
         */
        public String getId() {
            return id;
        }

        /**
         * Sets the unique id of the channel for which the programs are returned.
         *
         * @param id id of the channel
         */
        public void setId(String id) {
            this.id = id;
        }

        /**
         * Returns a list of programs for the associated channel.
         *
         * @return list of programs for the associated channel.
         * @see #getId()
         */
        public List<EpgResponseProgram> getPrograms() {
            return programs;
        }

        /**
         * Sets a list of programs for the associated channel.
         *
         * @param programs list of programs for the associated channel.
         */
        public void setPrograms(List<EpgResponseProgram> programs) {
            this.programs = programs;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            EpgResponseChannel channel = (EpgResponseChannel) o;

            // A null id on this side throws NullPointerException. Programs may be null, and two
            // null lists count as equal.
            return ((id.equals(channel.id))
                    && (programs != null ? programs.equals(channel.programs) : channel.programs == null));
        }

        @Override
        public int hashCode() {
            // This throws NullPointerException when id is null.
            int result = id.hashCode();
            result = 31 * result + (programs != null ? programs.hashCode() : 0);
            return result;
        }
    }

    /**
     * A DTO response model class for the contents of each program identified by its unique ID.
     * There is also a "title", "start date" and "expiration date".
     */
    public static class EpgResponseProgram {

        /**
         * Program equals and hashCode call id.equals and id.hashCode, so id must be non-null.
         */
        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("title")
        @Expose
        private String title;
        @SerializedName("start")
        @Expose
        public Date start;
        @SerializedName("expiration")
        @Expose
        private Date expiration;

        /**
         * No args constructor.
         */
        public EpgResponseProgram() {
        }

        /**
         * Constructor.
         *
         * @param id the unique id of the program
         * @param title the title of the program
         * @param start start datetime of the program
         * @param expiration end datetime of the program
         */
        public EpgResponseProgram(String id, String title, Date start, Date expiration) {
            this.id = id;
            this.title = title;
            this.start = start;
            this.expiration = expiration;
        }

        /**
         * Sets the unique id of the program.
         *
         * @param id id of the program
         */
        public void setId(String id) {
            this.id = id;
        }

        /**
         * Sets the title of the program.
         *
         * @param title title of the program
         */
        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Sets a start datetime of the program.
         *
         * @param start start datetime of the program
         */
        public void setStart(Date start) {
            this.start = start;
        }

        /**
         * Sets a end datetime of the program.
         *
         * @param expiration end datetime of the program
         */
        public void setExpiration(Date expiration) {
            this.expiration = expiration;
        }

        /**
         * Returns unique id of the program.
         *
         * @return id of the program
         */
        public String getId() {
            return id;
        }

        /**
         * Returns the title of the program.
         *
         * @return title of the program
         */
        public String getTitle() {
            return title;
        }

        /**
         * Returns a start datetime of the program.
         *
         * @return instance of {@link Date} with start date of the program
         */
        public Date getStart() {
            return start;
        }

        /**
         * Returns a end datetime of the program.
         *
         * @return instance of {@link Date} with end date of the program.
         * Can be {@code null}.
         */
        public Date getExpiration() {
            return expiration;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            EpgResponseProgram program = (EpgResponseProgram) o;

            // The id must be non-null. The remaining fields are compared null-safely, and two
            // nulls count as equal.
            if (!id.equals(program.id)) {
                return false;
            }
            if (title != null ? !title.equals(program.title) : program.title != null) {
                return false;
            }
            // Date.equals compares the millisecond values returned by getTime().
            if (start != null ? !start.equals(program.start) : program.start != null) {
                return false;
            }
            return expiration != null ? expiration.equals(program.expiration) : program.expiration == null;
        }

        @Override
        public int hashCode() {
            // This uses the same fields as equals, so equal programs produce equal hashes.
            int result = id.hashCode();
            result = 31 * result + (title != null ? title.hashCode() : 0);
            result = 31 * result + (start != null ? start.hashCode() : 0);
            result = 31 * result + (expiration != null ? expiration.hashCode() : 0);
            return result;
        }
    }
}
