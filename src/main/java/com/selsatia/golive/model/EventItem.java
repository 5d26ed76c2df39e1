/*
 * Represents one playable item. Gson fills it from JSON through the @Expose fields, or a static
 * factory builds it from a Channel, a VodItemInfo, one of its trailers, a TvSeriesEpisode or a
 * DownloadedItem. Items that do not come from a channel get fixed placeholder channel ids and
 * names plus a MOVIE or SERIES player mode. translateToChannel goes the other way and wraps the
 * item in a Channel that holds a single Program. The item also travels as a Parcelable, so
 * writeToParcel and the Parcel constructor must keep the same field order. isUnexpired reads start
 * and expiryTime to decide whether the item is still upcoming or available.
 */
package com.selsatia.golive.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.selsatia.golive.data.model.search.SearchTypeResponse;
import com.selsatia.golive.model.vod.Movie;
import com.selsatia.golive.model.vod.TvSeriesEpisode;
import com.selsatia.golive.model.vod.VodItemInfo;
import com.selsatia.golive.model.vod.downloads.DownloadedEpisode;
import com.selsatia.golive.model.vod.downloads.DownloadedItem;
import com.selsatia.golive.utils.Log;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;

/**
 * Event POJO, contains such information about event as title, description, stream url, etc.
 */
public class EventItem implements Serializable, Parcelable {
    /**
     * Android rebuilds parcelled items through this static CREATOR, which hands the Parcel to the
     * protected reading constructor.
     */
    public static final Creator<EventItem> CREATOR = new Creator<EventItem>() {
        @Override
        public EventItem createFromParcel(Parcel source) {
            return new EventItem(source);
        }

        @Override
        public EventItem[] newArray(int size) {
            return new EventItem[size];
        }
    };

    /**
     * Used by the error log in getFromChannel.
     */
    @SuppressWarnings("UnusedDeclaration")
    private static final String TAG = EventItem.class.getName();

    @Expose
    private String id;
    /**
     * Kept as the raw JSON string; getType converts it on each call through SearchTypeResponse and
     * setType stores the enum's toString().
     */
    @Expose
    @SerializedName(value = "type")
    private String type;
    @Expose
    private String title;
    @Expose
    private String description;
    @Expose
    @SerializedName(value = "dash")
    private String dash;

    @Expose
    @SerializedName(value = "cdn")
    private String cdn;

    @Expose
    private String hls;
    @Expose
    @SerializedName(value = "channelId")
    private String channelId;
    @Expose
    @SerializedName(value = "channelDisplayName")
    private String channelName;
    @Expose
    @SerializedName(value = "logo")
    private String logo;
    @Expose
    @SerializedName(value = "thumb")
    private String thumbUrl;
    @Expose
    private String rating;
    /**
     * Stored as a string so that Gson can map it directly. setPlayerMode writes
     * PlayerMode.getSerializedName() here, and getPlayerMode parses it back.
     */
    @Expose
    @SerializedName(value = "liveMode")
    private String playerMode;

    private int episodeNumber;
    private int latestEpisodeNumber;

    /**
     * The JSON keys are "availabilityTime" and "expiration"; expiryTime is one of the two dates
     * that isUnexpired checks.
     */
    @Expose
    @SerializedName(value = "availabilityTime")
    private Date availabilityTime;

    @Expose
    @SerializedName(value = "expiration")
    private Date expiryTime;

    @Expose
    private Date start;
    @Expose
    private Date stop;

    /**
     * Not in the parcel and not exposed to Gson, so it is only set through setReminder or by the
     * factories, which all set it to false.
     */
    private boolean hasReminder;
    private boolean isOffline;

    /**
     * Only series sources fill these (fromTvSeriesEpisode, and fromDownloadedItem for a
     * DownloadedEpisode); translateToChannel replaces null values with "".
     */
    private String seasonTitle;
    private String seasonNumber;
    private String seriesName;
    private String seriesId;

    /**
     * Reads fields in exactly the order writeToParcel writes them. A parcel carries no field
     * names, so adding, removing or reordering a field here without the same change there shifts
     * every later value.
     */
    protected EventItem(Parcel in) {
        id = in.readString();
        type = in.readString();
        title = in.readString();
        description = in.readString();
        dash = in.readString();
        cdn = in.readString();
        hls = in.readString();
        channelId = in.readString();
        channelName = in.readString();
        logo = in.readString();
        thumbUrl = in.readString();
        rating = in.readString();
        playerMode = in.readString();
        episodeNumber = in.readInt();
        latestEpisodeNumber = in.readInt();
        seasonTitle = in.readString();
        seasonNumber = in.readString();
        seriesName = in.readString();
        seriesId = in.readString();

        // readBooleanArray needs an array whose length matches the one written, and writeToParcel
        // always writes a one-element array.
        boolean[] offlineArray = new boolean[1];
        in.readBooleanArray(offlineArray);
        isOffline = offlineArray[0];

        // A null date was written as 0, so it comes back as the epoch rather than null.
        // isUnexpired gives the same answer for either, but equals treats the two as different.
        availabilityTime = new Date(in.readLong());
        expiryTime = new Date(in.readLong());
        start = new Date(in.readLong());
        stop = new Date(in.readLong());

        thumbUrl = "";
        // hasReminder is not part of the parcel, so every unparcelled item starts without a
        // reminder.
        hasReminder = false;
    }

    public EventItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must mirror the reading constructor field for field; hasReminder is
        // deliberately absent on both sides.
        dest.writeString(this.id);
        dest.writeString(this.type);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.dash);
        dest.writeString(this.cdn);
        dest.writeString(this.hls);
        dest.writeString(this.channelId);
        dest.writeString(this.channelName);
        dest.writeString(this.logo);
        dest.writeString(this.thumbUrl);
        dest.writeString(this.rating);
        dest.writeString(this.playerMode);
        dest.writeInt(this.episodeNumber);
        dest.writeInt(this.latestEpisodeNumber);
        dest.writeString(this.seasonTitle);
        dest.writeString(this.seasonNumber);
        dest.writeString(this.seriesName);
        dest.writeString(this.seriesId);
        // Booleans go in as a one-element array so the reader can use readBooleanArray with a
        // fixed length of 1.
        dest.writeBooleanArray(new boolean[]{this.isOffline});

        // The reading constructor always expects four longs, so missing dates are written as 0
        if (this.availabilityTime != null) {
            dest.writeLong(this.availabilityTime.getTime());
        } else {
            dest.writeLong(0L);
        }

        if (this.expiryTime != null) {
            dest.writeLong(this.expiryTime.getTime());
        } else {
            dest.writeLong(0L);
        }

        if (this.start != null) {
            dest.writeLong(this.start.getTime());
        } else {
            dest.writeLong(0L);
        }

        if (this.stop != null) {
            dest.writeLong(this.stop.getTime());
        } else {
            dest.writeLong(0L);
        }
    }

    /**
     * Builds a Channel from the channel fields and a single Program from the event fields.
     * getPlayerMode is called here, so playerMode must hold a parsable value.
     */
    public Channel translateToChannel() {
        final Channel channel = new Channel();
        channel.setId(getChannelId());
        channel.setName(getChannelName());
        channel.setPlayerMode(getPlayerMode());
        channel.setLogoImageUrl(getLogo());
        channel.setOffline(isOffline());
        // The Channel always receives a non-null cdn; a missing value becomes "".
        if (getCdn() == null) {
            channel.setCdn("");
        } else {
            channel.setCdn(getCdn());
        }

        Program program = new Program();
        program.setId(getId());
        program.setTitle(getTitle());
        program.setDescription(getDescription());
        // Program.setStart and setStop turn a null date into the epoch, so VOD items that carry no
        // start or stop end up with a zero-length programme at the epoch.
        program.setStart(getStart());
        program.setStop(getStop());
        program.setDashUrl(getDash());
        program.setNumber(getEpisodeNumber());
        program.setLatestNumber(getLatestEpisodeNumber());
        // Season and series values from non-series sources are null and are passed on as "".
        program.setSeasonTitle(getSeasonTitle() != null ? getSeasonTitle() : "");
        program.setSeasonNumber(getSeasonNumber() != null ? getSeasonNumber() : "");
        program.setSeriesName(getSeriesName() != null ? getSeriesName() : "");
        program.setSeriesId(getSeriesId() != null ? getSeriesId() : "");

        // Capacity 1 because the channel carries only this one programme.
        ArrayList<Program> programs = new ArrayList<>(1);
        programs.add(program);
        channel.setPrograms(programs);

        return channel;
    }

    /**
     * Converts Channel objects to EventItem objects
     */
    public static EventItem getFromChannel(final Channel channel) {
        // Accepts only a non-null channel in CATCHUP, MOVIE or SERIES mode that has at least one
        // programme. Anything else is logged and returns null, so callers must handle a null
        // result.
        if (channel != null && (channel.getPlayerMode() == PlayerMode.CATCHUP || channel.getPlayerMode() == PlayerMode.MOVIE || channel.getPlayerMode() == PlayerMode.SERIES) && !channel.getPrograms().isEmpty()) {
            EventItem eventItem = new EventItem();
            eventItem.channelId = channel.getId();
            eventItem.channelName = channel.getName();
            eventItem.setPlayerMode(channel.getPlayerMode());
            eventItem.logo = channel.getLogoImageUrl();

            Program curProgram = channel.getEvent();
            eventItem.id = curProgram.getId();
            eventItem.title = curProgram.getTitle();
            eventItem.description = curProgram.getDescription();
            eventItem.start = curProgram.getStart();
            eventItem.stop = curProgram.getStop();
            eventItem.dash = curProgram.getDashUrl();
            eventItem.cdn = channel.getCdn();
            // Expiry is one day after the moment of conversion. A channel converted at 10:00
            // yields an item for which isUnexpired stays true until 10:00 the next day.
            eventItem.expiryTime = DateTime.now().plusDays(1).toDate();
            eventItem.hasReminder = false;
            eventItem.isOffline = channel.isOffline();
            return eventItem;
        }

        Log.e(TAG, "#getFromChannel(..) failed: channel has wrong values");
        return null;
    }

    /**
     * Converts VodItemInfo objects to EventItem objects
     */
    public static EventItem fromVod(final VodItemInfo vodItemInfo, final boolean isOffline) {
        // Builds a movie-mode item under the fixed VOD placeholder channel. getFullDescription()
        // is dereferenced, so it must not be null.
        EventItem eventItem = new EventItem();
        eventItem.channelId = "vod_channel_id";
        eventItem.channelName = "vod_channel_name";
        eventItem.playerMode = PlayerMode.MOVIE.getSerializedName();
        eventItem.logo = null;
        eventItem.id = vodItemInfo.getId();
        eventItem.title = vodItemInfo.getTitle();
        eventItem.description = vodItemInfo.getFullDescription().toString();
        // With start and expiryTime both null, isUnexpired returns false for items built here; the
        // same holds for the trailer, series and download factories.
        eventItem.start = null;
        eventItem.stop = null;
        // dash stays null when the VOD item has no movie or the movie has no stream.
        if (vodItemInfo.getMovie() != null && vodItemInfo.getMovie().getStream() != null) {
            eventItem.dash = vodItemInfo.getMovie().getStream().getUrl();
        }
        eventItem.cdn = "";
        eventItem.expiryTime = null;
        eventItem.hasReminder = false;
        eventItem.isOffline = isOffline;
        return eventItem;
    }

    /**
     * Converts VodItemInfo objects to EventItem objects
     */
    public static EventItem getTrailerFromVod(final VodItemInfo vodItemInfo, int index, String trailerText) {
        // index is zero-based and must be a valid position in the trailer list. The chosen
        // trailer's stream must be non-null because its URL is read directly.
        Movie movie = vodItemInfo.getTrailers().get(index);
        EventItem eventItem = new EventItem();
        eventItem.channelId = "trailer_channel_id";
        eventItem.channelName = "trailer_channel_name";
        eventItem.playerMode = PlayerMode.MOVIE.getSerializedName();
        eventItem.logo = null;
        eventItem.id = movie.getId();
        // The label is numbered from 1 with US digits. For example, trailerText "Trailer" with
        // index 0 gives "Trailer 1".
        eventItem.title = String.format(Locale.US, "%s %d", trailerText, index + 1);
        eventItem.description = "";
        eventItem.start = null;
        eventItem.stop = null;
        eventItem.dash = movie.getStream().getUrl();
        eventItem.cdn = "";
        eventItem.expiryTime = null;
        eventItem.hasReminder = false;
        eventItem.isOffline = false;
        return eventItem;
    }

    /**
     * Converts TvSeriesEpisodes objects to EventItem objects
     */
    public static EventItem fromTvSeriesEpisode(final TvSeriesEpisode tvSeriesEpisode, String seasonTitle, String seasonNumber, String seriesName, String seriesId, final boolean isOffline) {
        // Builds a series-mode item from one episode. The season and series labels come from the
        // caller because the episode object is not asked for them.
        EventItem eventItem = new EventItem();
        eventItem.channelId = "tv_series_channel_id";
        eventItem.channelName = "tv_series_channel_name";
        eventItem.playerMode = PlayerMode.SERIES.getSerializedName();
        // getCover() is dereferenced without a check, so the episode must have a cover.
        eventItem.logo = tvSeriesEpisode.getCover().getUri();
        eventItem.id = tvSeriesEpisode.getId();
        eventItem.title = tvSeriesEpisode.getTitle();
        eventItem.description = tvSeriesEpisode.getDescription();
        eventItem.episodeNumber = tvSeriesEpisode.getEpisodeNumber();
        eventItem.latestEpisodeNumber = tvSeriesEpisode.getLatestEpisodeNumber();
        eventItem.start = null;
        eventItem.stop = null;
        // No stream URL is set here; dash is left as "".
        eventItem.dash = "";
        eventItem.cdn = "";
        eventItem.expiryTime = null;
        eventItem.hasReminder = false;
        eventItem.isOffline = isOffline;
        eventItem.seasonTitle = seasonTitle;
        eventItem.seasonNumber = seasonNumber;
        eventItem.seriesName = seriesName;
        eventItem.seriesId = seriesId;
        return eventItem;
    }

    /**
     * Converts DownloadedItem objects to EventItem objects
     */
    public static EventItem fromDownloadedItem(final DownloadedItem downloadedItem, String uri, final boolean isOffline) {
        // Picks series or movie mode by the runtime type of the download. The caller-supplied uri
        // becomes the playback source in dash.
        EventItem eventItem = new EventItem();

        // Only a DownloadedEpisode carries episode, season and series data; any other
        // DownloadedItem is treated as a movie and leaves those fields unset.
        if (downloadedItem instanceof DownloadedEpisode) {
            eventItem.channelId = "tv_series_channel_id";
            eventItem.channelName = "tv_series_channel_name";
            eventItem.playerMode = PlayerMode.SERIES.getSerializedName();
            eventItem.episodeNumber = ((DownloadedEpisode) downloadedItem).getEpisodeNumber();
            eventItem.latestEpisodeNumber = ((DownloadedEpisode) downloadedItem).getLatestEpisodeNumber();
            eventItem.seasonTitle = ((DownloadedEpisode) downloadedItem).getSeasonTitle();
            eventItem.seasonNumber = ((DownloadedEpisode) downloadedItem).getSeasonNumber();
            eventItem.seriesName = ((DownloadedEpisode) downloadedItem).getSeriesTitle();
            eventItem.seriesId = ((DownloadedEpisode) downloadedItem).getSeriesId();
        } else {
            eventItem.channelId = "vod_channel_id";
            eventItem.channelName = "vod_channel_name";
            eventItem.playerMode = PlayerMode.MOVIE.getSerializedName();
        }

        // The cover is optional here, unlike in fromTvSeriesEpisode; without one, logo stays null.
        if (downloadedItem.getCover() != null) {
            eventItem.logo = downloadedItem.getCover().getUri();
        }

        eventItem.id = downloadedItem.getId();
        eventItem.title = downloadedItem.getTitle();
        eventItem.description = downloadedItem.getDescription();
        eventItem.start = null;
        eventItem.stop = null;
        eventItem.dash = uri;
        eventItem.cdn = "";
        eventItem.expiryTime = null;
        eventItem.hasReminder = false;
        eventItem.isOffline = isOffline;
        return eventItem;
    }

    /**
     * Check if item is unexpired or didn't start yet
     */
    public boolean isUnexpired(long currentTime) {
        // Returns true when start is strictly after currentTime, or when expiryTime is after it.
        // Example with currentTime 1000: start 2000 gives true; start 500 with expiry 900 gives
        // false; start 500 with expiry 1500 gives true.
        boolean isLive = start != null && start.getTime() > currentTime;
        return isLive || (expiryTime != null && expiryTime.after(new Date(currentTime)));
    }

    public String getId() {
        return id;
    }

    public SearchTypeResponse getType() {
        return SearchTypeResponse.Companion.getType(type);
    }

    public void setType(SearchTypeResponse type) {
        // Stores the enum's toString(); a null argument throws NullPointerException.
        this.type = type.toString();
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDash() {
        return dash;
    }

    public String getCdn() {
        return cdn;
    }

    public Date getStart() {
        return start;
    }

    public Date getStop() {
        return stop;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getLogo() {
        return logo;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public Date getAvailabilityTime() {
        return availabilityTime;
    }

    public Date getExpiryTime() {
        return expiryTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDash(String dash) {
        this.dash = dash;
    }

    public void setCdn(String cdn) {
        this.cdn = cdn;
    }

    public void setStart(Date start) {
        this.start = start;
    }

    public void setStop(Date stop) {
        this.stop = stop;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public int getEpisodeNumber() {
        return episodeNumber;
    }

    public void setEpisodeNumber(int episodeNumber) {
        this.episodeNumber = episodeNumber;
    }

    public int getLatestEpisodeNumber() {
        return latestEpisodeNumber;
    }

    public void setLatestEpisodeNumber(int latestEpisodeNumber) {
        this.latestEpisodeNumber = latestEpisodeNumber;
    }

    public void setExpiryTime(Date expiryTime) {
        this.expiryTime = expiryTime;
    }

    public boolean isHasReminder() {
        return hasReminder;
    }

    public void setReminder(boolean hasReminder) {
        this.hasReminder = hasReminder;
    }

    public boolean isOffline() {
        return isOffline;
    }

    public void setOffline(boolean offline) {
        isOffline = offline;
    }

    public PlayerMode getPlayerMode() {
        // Enum.valueOf resolves the stored string as a PlayerMode constant name. A null string
        // throws NullPointerException and an unmatched one throws IllegalArgumentException.
        return PlayerMode.valueOf(playerMode);
    }

    public void setPlayerMode(PlayerMode playerMode) {
        // Null is stored as null so that the field stays absent; any later getPlayerMode call will
        // then throw.
        if (playerMode == null) {
            this.playerMode = null;
        } else {
            this.playerMode = playerMode.getSerializedName();
        }
    }

    public String getSeasonTitle() {
        return seasonTitle;
    }

    public String getSeasonNumber() {
        return seasonNumber;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public String getSeriesId() {
        return seriesId;
    }

    @Override
    public boolean equals(Object o) {
        // Compares id, type, title, description, dash, start, stop, channel id and name, logo,
        // thumbUrl, availability and expiry times, hasReminder and isOffline. Items that differ
        // only in cdn, hls, rating, playerMode, episode numbers or season and series data are
        // equal.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EventItem eventItem = (EventItem) o;

        if (hasReminder != eventItem.hasReminder) return false;
        if (isOffline != eventItem.isOffline) return false;
        // id is dereferenced directly, so equals requires a non-null id on this item.
        if (!id.equals(eventItem.id)) return false;
        if (type != null ? !type.equals(eventItem.type) : eventItem.type != null) return false;
        if (title != null ? !title.equals(eventItem.title) : eventItem.title != null) return false;
        if (description != null ? !description.equals(eventItem.description) : eventItem.description != null)
            return false;
        if (dash != null ? !dash.equals(eventItem.dash) : eventItem.dash != null) return false;
        if (start != null ? !start.equals(eventItem.start) : eventItem.start != null) return false;
        if (stop != null ? !stop.equals(eventItem.stop) : eventItem.stop != null) return false;
        if (channelId != null ? !channelId.equals(eventItem.channelId) : eventItem.channelId != null)
            return false;
        if (channelName != null ? !channelName.equals(eventItem.channelName) : eventItem.channelName != null)
            return false;
        if (logo != null ? !logo.equals(eventItem.logo) : eventItem.logo != null) return false;
        if (thumbUrl != null ? !thumbUrl.equals(eventItem.thumbUrl) : eventItem.thumbUrl != null)
            return false;
        if (availabilityTime != null ? !availabilityTime.equals(eventItem.availabilityTime) : eventItem.availabilityTime != null)
            return false;
        return expiryTime != null ? expiryTime.equals(eventItem.expiryTime) : eventItem.expiryTime == null;

    }

    @Override
    public int hashCode() {
        // Covers the same fields as equals, keeping equal items in the same hash bucket. It also
        // dereferences id, which therefore must not be null.
        int result = id.hashCode();
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (dash != null ? dash.hashCode() : 0);
        result = 31 * result + (start != null ? start.hashCode() : 0);
        result = 31 * result + (stop != null ? stop.hashCode() : 0);
        result = 31 * result + (channelId != null ? channelId.hashCode() : 0);
        result = 31 * result + (channelName != null ? channelName.hashCode() : 0);
        result = 31 * result + (logo != null ? logo.hashCode() : 0);
        result = 31 * result + (thumbUrl != null ? thumbUrl.hashCode() : 0);
        result = 31 * result + (availabilityTime != null ? availabilityTime.hashCode() : 0);
        result = 31 * result + (expiryTime != null ? expiryTime.hashCode() : 0);
        result = 31 * result + (hasReminder ? 1 : 0);
        result = 31 * result + (isOffline ? 1 : 0);
        return result;
    }
}
