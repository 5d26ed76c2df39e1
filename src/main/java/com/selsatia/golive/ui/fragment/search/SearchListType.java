/*
 * Maps each search category to the string tag that toString reports; MOVIES uses "VOD" rather than
 * its constant name.
 */
package com.selsatia.golive.ui.fragment.search;

public enum SearchListType {
    MOVIES("VOD"),
    EPG("EPG"),
    SERIES("SERIES"),
    ;

    private String name;

    SearchListType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Matches tags exactly and case-sensitively: "VOD" gives MOVIES, while "MOVIES" throws
     * IllegalArgumentException; a null argument throws NullPointerException.
     */
    public static SearchListType getType(String type) {
        if (type.equals(MOVIES.toString())) {
            return MOVIES;
        } else if (type.equals(EPG.toString())) {
            return EPG;
        } else if (type.equals(SERIES.toString())) {
            return SERIES;
        }
        throw new IllegalArgumentException("Unknown type = " + type);
    }
}
