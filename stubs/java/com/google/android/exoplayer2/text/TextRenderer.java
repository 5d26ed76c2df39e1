// Stand-in for ExoPlayer (not served here): only the members this app calls.
package com.google.android.exoplayer2.text;

/** The text renderer; the stand-in player decodes no subtitles, so it only names the output type. */
public final class TextRenderer {

    public interface Output extends TextOutput {
    }

    private TextRenderer() {
    }
}
