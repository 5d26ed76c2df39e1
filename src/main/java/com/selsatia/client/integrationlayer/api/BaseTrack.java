/*
 * Holds the renderer, group and track indexes and the language code and name that identify one
 * media track, serializable as a whole object. The four-argument constructor derives the name from
 * the code through getDisplayLangName and then formatLanguageName, while the five-argument one
 * stores both strings as given. Equality and hashing use all five fields, and the public setters
 * let any field change after construction, which changes both results.
 */
package com.selsatia.client.integrationlayer.api;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Locale;

/**
 * A class to specify track properties. May be used to specify any media track properties (audio, video, text...).
 */
public abstract class BaseTrack implements Serializable {

    /**
     * Fixed so serialized tracks stay readable as long as this value is unchanged.
     */
    private static final long serialVersionUID = 9166079759380068136L;

    private static final String TAG = BaseTrack.class.getName();

    private int groupIndex;
    private int trackIndex;
    private int rendererIndex;
    /**
     * Language code, like "en".
     */
    private String languageCode = "";

    /**
     * Name of the locale with proper uppercase, like "English".
     */
    private String languageName = "";

    public BaseTrack(int rendererIndex, int groupIndex, int trackIndex, String languageCode) {
        setGroupIndex(groupIndex);
        setTrackIndex(trackIndex);
        setRendererIndex(rendererIndex);
        // A null code is logged and replaced by an empty string before use, because
        // getDisplayLangName calls equalsIgnoreCase on it and would throw NullPointerException.
        if (languageCode == null) {
            Logger.w(TAG, "Track creation partially failed: format.language is null");
            languageCode = "";
        }
        setLanguageCode(languageCode);
        setLanguageName(formatLanguageName(getDisplayLangName(languageCode)));
    }

    /**
     * Stores code and name without checks, so either may be null here; equals and hashCode cope
     * with null.
     */
    public BaseTrack(int rendererIndex, int groupIndex, int trackIndex, String languageCode,
            String languageName) {
        setGroupIndex(groupIndex);
        setTrackIndex(trackIndex);
        setRendererIndex(rendererIndex);
        setLanguageCode(languageCode);
        setLanguageName(languageName);
    }

    public int getRendererIndex() {
        return rendererIndex;
    }

    public void setRendererIndex(int rendererIndex) {
        this.rendererIndex = rendererIndex;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    public void setTrackIndex(int trackIndex) {
        this.trackIndex = trackIndex;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getLanguageName() {
        return languageName;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }

    protected String getDisplayLangName(String languageCode) {
        String displayLangName;

        // Any casing of "my" takes a fixed name instead of a Locale lookup: one string when the
        // default locale is exactly my_MM, another for plain my or any other locale.
        if (languageCode.equalsIgnoreCase("my")) {
            Locale locale = Locale.getDefault();
            if (locale.toString().equals("my")) {
                displayLangName = "ျမန္မာ";
            } else if (locale.toString().equals("my_MM")) {
                displayLangName = "မြန်မာ";
            } else {
                displayLangName = "ျမန္မာ";
            }
        } else {
            // Other codes get their language name localized to the device default locale, e.g.
            // "fr" on an English device gives "French".
            displayLangName = new Locale(languageCode).getDisplayLanguage();
        }
        return displayLangName;
    }

    protected String formatLanguageName(String text) {
        // formatting name to capitalize the first letter
        if (TextUtils.isEmpty(text)) {
            return "";
        }

        // Only the first character is changed; the rest stays as given, so "french" becomes
        // "French" and "fRENCH" becomes "FRENCH".
        char firstLetter = Character.toUpperCase(text.toLowerCase().charAt(0));
        StringBuilder sb = new StringBuilder(text.length());
        sb.append(firstLetter);
        if (text.length() > 1) {
            sb.append(text.substring(1));
        }

        return sb.toString();
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Matches by BaseTrack, not the runtime class, so an AudioTrack and a SubtitleTrack with
        // the same five fields compare equal.
        if (!(obj instanceof BaseTrack)) {
            return false;
        }
        BaseTrack track = (BaseTrack) obj;
        if (!(rendererIndex == track.rendererIndex)) {
            return false;
        }
        if (!(groupIndex == track.groupIndex)) {
            return false;
        }
        if (!(trackIndex == track.trackIndex)) {
            return false;
        }

        if (languageCode != null ? !languageCode.equals(track.languageCode)
                : track.languageCode != null) {
            return false;
        }
        return languageName != null ? languageName.equals(track.languageName)
                : track.languageName == null;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override public int hashCode() {
        // Mixes the same five fields that equals compares, in a different order, so equal tracks
        // always get equal hashes.
        int result =
                31 * rendererIndex + (languageCode != null ? languageCode.hashCode() : 0);
        result = 31 * result + (languageName != null ? languageName.hashCode() : 0);
        result = 31 * result + groupIndex;
        result = 31 * result + trackIndex;
        return result;
    }
}
