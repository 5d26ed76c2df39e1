/*
 * Describes one channel row of the guide. Its id, name and image URL are fixed at construction.
 * Its absolute position and the position of its empty-programs view are set later. Both positions
 * take part in equality and hashing, so they should be set before the object goes into a
 * hash-based collection.
 */
package com.selsatia.golive.ui.customview.epg.model;

import java.io.Serializable;

public class EpgItemChannel implements EpgItem, Serializable {

    private final String id;
    private final String name;
    private final String imageURL;
    private int absolutePosition;
    private boolean isEntitled;
    /**
     * Defaults to 0 until setEmptyProgramsViewAbsolutePosition is called.
     */
    private int emptyProgramsViewAbsolutePosition;

    public EpgItemChannel(String id, String name, String imageURL, boolean isEntitled) {
        this.id = id;
        this.name = name;
        this.imageURL = imageURL;
        this.isEntitled = isEntitled;
    }

    @Override
    public EpgItemType getType() {
        return EpgItemType.CHANNEL;
    }

    @Override
    public int getAbsolutePosition() {
        return absolutePosition;
    }

    @Override
    public void setAbsolutePosition(int pos) {
        absolutePosition = pos;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageURL;
    }

    public boolean isEntitled() {
        return isEntitled;
    }

    /**
     * Compares both positions, id, name and image URL, but not isEntitled, so two channels that
     * differ only in entitlement are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        EpgItemChannel that = (EpgItemChannel) o;

        if (absolutePosition != that.absolutePosition)
            return false;
        if (emptyProgramsViewAbsolutePosition != that.emptyProgramsViewAbsolutePosition)
            return false;
        // Requires a non-null id on this object, otherwise a NullPointerException is thrown; name
        // and image URL may be null.
        if (!id.equals(that.id))
            return false;
        if (name != null ? !name.equals(that.name) : that.name != null)
            return false;
        return imageURL != null ? imageURL.equals(that.imageURL) : that.imageURL == null;

    }

    /**
     * Uses the same fields as equals, isEntitled again excluded, so equal channels always hash
     * alike.
     */
    @Override
    public int hashCode() {
        int result = absolutePosition;
        result = 31 * result + id.hashCode();
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (imageURL != null ? imageURL.hashCode() : 0);
        result = 31 * result + emptyProgramsViewAbsolutePosition;
        return result;
    }

    public void setEmptyProgramsViewAbsolutePosition(int emptyProgramsViewAbsolutePosition) {
        this.emptyProgramsViewAbsolutePosition = emptyProgramsViewAbsolutePosition;
    }

    public int getEmptyProgramsViewAbsolutePosition() {
        return emptyProgramsViewAbsolutePosition;
    }
}
