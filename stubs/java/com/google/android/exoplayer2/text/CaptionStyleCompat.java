// Stand-in for ExoPlayer (not served here): only the members this app calls.
package com.google.android.exoplayer2.text;

import android.graphics.Color;
import android.graphics.Typeface;

/** Colors and typeface of subtitles. */
public final class CaptionStyleCompat {

    public static final CaptionStyleCompat DEFAULT = new CaptionStyleCompat(Color.WHITE, Color.BLACK, null);

    public final int foregroundColor;
    public final int backgroundColor;
    public final Typeface typeface;

    private CaptionStyleCompat(int foregroundColor, int backgroundColor, Typeface typeface) {
        this.foregroundColor = foregroundColor;
        this.backgroundColor = backgroundColor;
        this.typeface = typeface;
    }
}
