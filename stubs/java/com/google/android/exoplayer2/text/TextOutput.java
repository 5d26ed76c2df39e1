// Stand-in for ExoPlayer (not served here): only the members this app calls.
package com.google.android.exoplayer2.text;

import java.util.List;

/** Receives the cues to show. */
public interface TextOutput {

    void onCues(List<Cue> cues);
}
