// Stand-in for ExoPlayer (not served here): only the members this app calls.
package com.google.android.exoplayer2.text;

/** One subtitle cue; the stand-in keeps its text only. */
public final class Cue {

    public final CharSequence text;

    public Cue(CharSequence text) {
        this.text = text;
    }
}
