/*
 * Represents one programme cell in the EPG: a time window, an expiration time, a title, a reminder
 * flag and a mutable grid position. The constructor replaces null dates with the epoch and a null
 * title with an empty string, and fixes the duration from the resulting dates. The getters
 * therefore return non-null values, and getDurationMills stays in step with start and end.
 * getProgramType and isProgramExpired classify a timestamp supplied by the caller against these
 * times.
 */
package com.selsatia.golive.ui.epg.model;

import java.io.Serializable;
import java.util.Date;

public class EpgItemProgram implements EpgItem, Serializable {

    /**
     * Position in EPG. All positions go one by one
     */
    private int absolutePosition;

    private final String id;
    private final long durationMills;
    private final String title;
    private Date start;
    private Date end;
    private Date expirationTime;
    private boolean hasReminder;

    public EpgItemProgram(String id, Date start, Date end, Date expirationTime, String title) {
        // Starts the item at position 0; setAbsolutePosition places it later.
        this(id, 0, start, end, expirationTime, title);
    }

    public EpgItemProgram(String id, int absolutePosition, Date start, Date end,
            Date expirationTime, String title) {
        this.id = id;
        this.absolutePosition = absolutePosition;
        // A null date becomes new Date(0), the epoch, so later getTime calls have a value to read;
        // a programme missing only its end gets a negative duration.
        this.start = start == null ? new Date(0) : start;
        this.end = end == null ? new Date(0) : end;
        // Computed once: a start of 10:00 and an end of 11:30 on the same day give 5,400,000 ms.
        this.durationMills = this.end.getTime() - this.start.getTime();
        this.expirationTime = expirationTime == null ? new Date(0) : expirationTime;
        this.title = title == null ? "" : title;
        this.hasReminder = false;
    }

    /**
     * Both boundaries count as PRESENT: with start 1000 and end 2000, timestamp 999 is FUTURE,
     * 1000 and 2000 are PRESENT, and 2001 is PAST.
     */
    public ProgramType getProgramType(long timestamp) {
        if (timestamp < getStartMillis()) {
            return ProgramType.FUTURE;
        } else if (timestamp > getEndMillis()) {
            return ProgramType.PAST;
        }

        return ProgramType.PRESENT;
    }

    /**
     * True only strictly after the expiration time; a null expiration was stored as the epoch, so
     * any later timestamp reports expired.
     */
    public boolean isProgramExpired(long timestamp) {
        return timestamp > getExpirationTimeMills();
    }

    public enum ProgramType {
        PAST,
        PRESENT,
        FUTURE
    }

    @Override
    public EpgItemType getType() {
        return EpgItemType.PROGRAM;
    }

    @Override
    public void setAbsolutePosition(int position) {
        absolutePosition = position;
    }

    @Override
    public int getAbsolutePosition() {
        return absolutePosition;
    }

    public String getId() {
        return id;
    }

    public long getStartMillis() {
        return start.getTime();
    }

    public long getEndMillis() {
        return end.getTime();
    }

    public Date getStart() {
        return start;
    }

    public Date getEnd() {
        return end;
    }

    public long getDurationMills() {
        return durationMills;
    }

    public long getExpirationTimeMills() {
        return expirationTime.getTime();
    }

    public Date getExpirationTime() {
        return expirationTime;
    }

    public String getTitle() {
        return title;
    }

    public boolean isHasReminder() {
        return hasReminder;
    }

    public void setReminder(boolean hasReminder) {
        this.hasReminder = hasReminder;
    }

    /**
     * hasReminder and the position both take part, so toggling a reminder or moving the item makes
     * it unequal to an earlier copy.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EpgItemProgram that = (EpgItemProgram) o;

        if (absolutePosition != that.absolutePosition) return false;
        if (!id.equals(that.id)) return false;
        if (durationMills != that.durationMills) return false;
        if (hasReminder != that.hasReminder) return false;
        if (start != null ? !start.equals(that.start) : that.start != null) return false;
        if (end != null ? !end.equals(that.end) : that.end != null) return false;
        if (expirationTime != null ? !expirationTime.equals(that.expirationTime)
                : that.expirationTime != null) return false;
        return title != null ? title.equals(that.title) : that.title == null;
    }

    @Override
    public int hashCode() {
        int result = absolutePosition;
        result = 31 * result + id.hashCode();
        result = 31 * result + (start != null ? start.hashCode() : 0);
        result = 31 * result + (end != null ? end.hashCode() : 0);
        // Folds the 64-bit duration into 32 bits by xoring its high and low halves, as
        // Long.hashCode does.
        result = 31 * result + (int) (durationMills ^ (durationMills >>> 32));
        result = 31 * result + (expirationTime != null ? expirationTime.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (hasReminder ? 1 : 0);
        return result;
    }

}
