/*
 * Models one program cell of the guide with start, end and expiration times, a title, and a
 * reminder flag. The constructors normalise null inputs, so the date getters never return null.
 * getProgramType and isProgramExpired classify the program against a given instant in
 * milliseconds. Equality covers every field, including the mutable position and reminder flag.
 */
package com.selsatia.golive.ui.customview.epg.model;

import java.io.Serializable;
import java.util.Date;

public class EpgItemProgram implements EpgItem, Serializable {

    private final String id;
    private final String title;
    private final long durationMills;
    private Date start;
    private Date end;
    private Date expirationTime;
    private int absolutePosition;
    private boolean hasReminder;

    /**
     * Convenience constructor that starts the item at absolute position 0.
     */
    public EpgItemProgram(String id, Date start, Date end, Date expirationTime, String title) {
        this(id, 0, start, end, expirationTime, title);
    }

    public EpgItemProgram(String id, int absolutePosition, Date start, Date end, Date expirationTime, String title) {
        this.id = id;
        this.absolutePosition = absolutePosition;
        // A null start or end becomes the epoch, new Date(0), so later getTime calls cannot fail.
        this.start = start == null ? new Date(0) : start;
        this.end = end == null ? new Date(0) : end;
        // Computed once here; no setter changes start or end afterwards. With start 1000 and end
        // 4000 the duration is 3000 ms, and a null end with a positive start gives a negative
        // value.
        this.durationMills = this.end.getTime() - this.start.getTime();
        // A null expiration becomes the epoch, so isProgramExpired is true for any positive
        // instant.
        this.expirationTime = expirationTime == null ? new Date(0) : expirationTime;
        this.title = title == null ? "" : title;
        this.hasReminder = false;
    }

    /**
     * Both bounds count as PRESENT. With start 1000 and end 2000, an instant of 999 gives FUTURE,
     * 1000 or 2000 gives PRESENT, and 2001 gives PAST.
     */
    public ProgramType getProgramType(long addedMills) {
        if (addedMills < getStartMillis()) {
            return ProgramType.FUTURE;
        } else if (addedMills > getEndMillis()) {
            return ProgramType.PAST;
        } else {
            return ProgramType.PRESENT;
        }
    }

    /**
     * Strictly after: an instant equal to the expiration time is not yet expired.
     */
    public boolean isProgramExpired(long addedMills) {
        return addedMills > getExpirationTimeMills();
    }

    @Override
    public EpgItemType getType() {
        return EpgItemType.PROGRAM;
    }

    @Override
    public void setAbsolutePosition(int pos) {
        this.absolutePosition = pos;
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
     * Two copies of a program differ if their positions or reminder flags differ. A null id on
     * this object throws a NullPointerException.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        EpgItemProgram that = (EpgItemProgram) o;

        if (absolutePosition != that.absolutePosition)
            return false;
        if (!id.equals(that.id))
            return false;
        if (durationMills != that.durationMills)
            return false;
        if (hasReminder != that.hasReminder)
            return false;
        if (start != null ? !start.equals(that.start) : that.start != null)
            return false;
        if (end != null ? !end.equals(that.end) : that.end != null)
            return false;
        if (expirationTime != null ? !expirationTime.equals(that.expirationTime) : that.expirationTime != null)
            return false;
        return title != null ? title.equals(that.title) : that.title == null;

    }

    @Override
    public int hashCode() {
        int result = absolutePosition;
        result = 31 * result + id.hashCode();
        result = 31 * result + (start != null ? start.hashCode() : 0);
        result = 31 * result + (end != null ? end.hashCode() : 0);
        // Folds the 64-bit duration into an int by XOR-ing its high and low halves, matching
        // Long.hashCode.
        result = 31 * result + (int) (durationMills ^ (durationMills >>> 32));
        result = 31 * result + (expirationTime != null ? expirationTime.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (hasReminder ? 1 : 0);
        return result;
    }


    public enum ProgramType {
        PAST,
        PRESENT,
        FUTURE
    }
}
