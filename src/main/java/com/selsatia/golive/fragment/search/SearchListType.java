/*
 * Lists the three search list kinds, each with a string form used to save and parse the choice.
 */
package com.selsatia.golive.fragment.search;

/**
 * Possible Search List types
 */
public enum SearchListType {
    VOD("VOD"),
    EPG("EPG"),
    /**
     * ALL's string form is empty, so it is saved and matched as an empty string.
     */
    ALL("");

    private String name;

    SearchListType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Get SearchListType from string
     * @param type string
     * @return parsed SearchListType
     */
    public static SearchListType getType(String type) {
        // Matches exactly and is case-sensitive; unknown strings throw, and a null type throws
        // NullPointerException.
        if (type.equals(VOD.toString())) {
            return VOD;
        } else if (type.equals(EPG.toString())) {
            return EPG;
        } else if (type.equals(ALL.toString())) {
            return ALL;
        } else {
            throw new IllegalArgumentException("Unknown type = " + type);
        }
    }
}
