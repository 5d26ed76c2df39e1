/*
 * Represents one channel row of the EPG. Its id, name, image URL and entitlement are fixed when it
 * is built, while its two positions are set later by whatever lays out the grid and the
 * empty-programs view. Equality and hashing cover both positions plus id, name and image URL, so
 * the same channel placed at another position counts as a different item.
 */
package com.selsatia.golive.ui.epg.model;

import java.io.Serializable;

public class EpgItemChannel implements EpgItem, Serializable {

    /**
     * Position in EPG. All positions goes one by one
     */
    private int absolutePosition;

    /**
     * Position in EmptyProgramsView
     */
    private int emptyProgramsViewAbsolutePosition;

    /**
     * Must not be null, because equals and hashCode call methods on it without a check; name and
     * imageURL may be null.
     */
    private final String id;
    private final String name;
    private final String imageURL;

    /**
     * The content entitlement model
     */
    private boolean isEntitled;

    /**
     * Both positions start at 0 until their setters are called.
     */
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
    public void setAbsolutePosition(int position) {
        absolutePosition = position;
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
     * isEntitled is not compared, so two items that differ only in entitlement are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EpgItemChannel that = (EpgItemChannel) o;

        if (absolutePosition != that.absolutePosition) return false;
        if (emptyProgramsViewAbsolutePosition != that.emptyProgramsViewAbsolutePosition)
            return false;
        if (!id.equals(that.id)) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        return imageURL != null ? imageURL.equals(that.imageURL) : that.imageURL == null;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so calling either position setter changes the hash of an
        // item already stored in a hash-based collection.
        int result = absolutePosition;
        result = 31 * result + id.hashCode();
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (imageURL != null ? imageURL.hashCode() : 0);
        result = 31 * result + emptyProgramsViewAbsolutePosition;
        return result;
    }

    public void setEmptyProgramsViewAbsolutePosition(int pos) {
        emptyProgramsViewAbsolutePosition = pos;
    }

    public int getEmptyProgramsViewAbsolutePosition() {
        return emptyProgramsViewAbsolutePosition;
    }
}
