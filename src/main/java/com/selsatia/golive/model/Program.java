/*
 * Describes one programme with its ids, title, description, stream URL, start and stop times, and
 * episode, season and series data; Gson maps it through the @Expose fields. Its constructors and
 * setters never leave start or stop null: both fall back to an epoch Date held per instance.
 * fixNullFields restores that fallback after the fields are nulled some other way, because
 * getPastTime, isShowInTime, getDuration, equals and hashCode all dereference start and stop.
 */
package com.selsatia.golive.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * Class that describes a program with all details
 */
public class Program implements Serializable {
    /**
     * Epoch placeholder for start and stop. Each instance creates its own Date, and fields that
     * fall back to it share that one object.
     */
    @SuppressWarnings("UnusedDeclaration")
    private final Date defaultDate = new Date(0);

    @Expose
    private String id;
    @Expose
    private String title;
    @Expose
    private String description;
    @Expose
    @SerializedName(value = "dash")
    private String dashUrl;
    /**
     * Starts at the epoch placeholder so that a Program is never created with a null time.
     */
    @Expose
    private Date start = defaultDate;
    @Expose
    private Date stop = defaultDate;
    private int number;
    private int latestNumber;
    private String seasonTitle;
    private String seasonNumber;
    private String seriesName;
    private String seriesId;

    
    /**
     * Leaves id and description null and sets the other strings to "". Both times point to the
     * epoch placeholder, so getDuration returns 0 until real times are set.
     */
    public Program() {
        this.title = "";
        this.dashUrl = "";
        this.start = defaultDate;
        this.stop = defaultDate;
        this.number = 0;
        this.latestNumber = 0;
        this.seasonTitle = "";
        this.seasonNumber = "";
        this.seriesName = "";
        this.seriesId = "";
    }

    /**
     * With a null source every field keeps its initializer: times at the epoch and all strings,
     * title included, null. Season and series fields are never copied, so they stay null even when
     * a source is given.
     */
    public Program(Program program) {
        if (program != null) {
            this.id = program.id;
            this.title = program.title;
            this.description = program.description;
            this.dashUrl = program.dashUrl;
            // Clones so that the copy and the source do not share mutable Date objects. The
            // source's start and stop must be non-null.
            this.start = (Date) program.start.clone();
            this.stop = (Date) program.stop.clone();
            this.number = program.number;
            this.latestNumber = program.latestNumber;
        }
    }

    /**
     * Puts back the epoch placeholder wherever start or stop has become null, so that the time
     * helpers and equals can dereference them.
     */
    public void fixNullFields() {
        if (start == null) {
            start = defaultDate;
        }
        if (stop == null) {
            stop = defaultDate;
        }
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Date getStop() {
        return stop;
    }

    public void setStop(Date stop) {
        // Null falls back to the epoch placeholder, the same as in setStart.
        this.stop = (stop == null) ? defaultDate : stop;
    }

    public Date getStart() {
        return start;
    }

    public void setStart(Date start) {
        this.start = (start == null) ? defaultDate : start;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDashUrl() {
        return dashUrl;
    }

    public void setDashUrl(String dashUrl) {
        this.dashUrl = dashUrl;
    }

    /**
     * Returns elapsed time from the beginning of program
     */
    public long getPastTime(long currentTime, boolean inSeconds) {
        // Negative results are clamped to 0 and the seconds value is truncated. For example, start
        // 10_000 and currentTime 13_500 give 3500 ms or 3 s, while currentTime 9_000 gives 0.
        long pastTime = currentTime - start.getTime();
        pastTime = pastTime < 0 ? 0 : pastTime;
        return inSeconds ? pastTime / 1000 : pastTime;
    }

    /**
     * Checks if program is showing/running in given time
     */
    public boolean isShowInTime(long time) {
        // Compares whole seconds, with the start included and the stop excluded. With start 10_000
        // and stop 20_000, time 19_999 gives true and 20_000 gives false. With start 10_500, time
        // 10_200 also gives true because both truncate to 10.
        long nowTime = time / 1000;
        long startTime = start.getTime() / 1000;
        long stopTime = stop.getTime() / 1000;

        return stopTime > nowTime && startTime <= nowTime;
    }

    /**
     * The result is negative when stop lies before start, and 0 when both sit at the epoch
     * placeholder; the seconds value truncates toward zero.
     */
    public long getDuration(boolean inSeconds) {
        if (inSeconds) {
            return (stop.getTime() - start.getTime()) / 1000;
        } else {
            return stop.getTime() - start.getTime();
        }
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getLatestNumber() {
        return latestNumber;
    }

    public void setLatestNumber(int latestNumber) {
        this.latestNumber = latestNumber;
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

    public void setSeasonTitle(String seasonTitle) {
        this.seasonTitle = seasonTitle;
    }

    public void setSeasonNumber(String seasonNumber) {
        this.seasonNumber = seasonNumber;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Program program = (Program) o;

        // The placeholder is always the epoch, so this check never differs between instances.
        // title must be non-null, while id may be null as the default constructor leaves it.
        if (defaultDate != null ? !defaultDate.equals(program.defaultDate) : program.defaultDate != null)
            return false;
        // Episode numbers and season and series fields are not compared, so programmes that differ
        // only there are equal.
        if (id != null ? !id.equals(program.id) : program.id != null) return false;
        if (!title.equals(program.title)) return false;
        if (description != null ? !description.equals(program.description) : program.description != null)
            return false;
        if (dashUrl != null ? !dashUrl.equals(program.dashUrl) : program.dashUrl != null) return false;
        if (!start.equals(program.start)) return false;
        return stop.equals(program.stop);

    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals. The defaultDate term is the same for every instance
        // because it is always the epoch.
        int result = defaultDate != null ? defaultDate.hashCode() : 0;
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + title.hashCode();
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (dashUrl != null ? dashUrl.hashCode() : 0);
        result = 31 * result + start.hashCode();
        result = 31 * result + stop.hashCode();
        return result;
    }
}
