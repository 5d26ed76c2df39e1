// Stand-in for ExoPlayer (not served here): only the members this app calls.
package com.google.android.exoplayer2;

/** One representation of a stream, as read from the manifest. */
public final class Format {

    public static final int NO_VALUE = -1;

    public final String id;
    public final String sampleMimeType;
    public final String codecs;
    public final int bitrate;
    public final int width;
    public final int height;
    public final String language;

    public Format(String id, String sampleMimeType, String codecs, int bitrate, int width, int height,
            String language) {
        this.id = id;
        this.sampleMimeType = sampleMimeType;
        this.codecs = codecs;
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
        this.language = language;
    }

    @Override
    public String toString() {
        return "Format(" + id + ", " + sampleMimeType + ", " + codecs + ", " + bitrate + ", "
                + width + "x" + height + ", " + language + ")";
    }
}
