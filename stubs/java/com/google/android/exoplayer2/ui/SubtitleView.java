// Stand-in for ExoPlayer (not served here): only the members this app calls.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.text.CaptionStyleCompat;
import com.google.android.exoplayer2.text.Cue;

import java.util.List;

/** Shows the text of the current cues at the bottom, sized as a fraction of the view height. */
public class SubtitleView extends FrameLayout {

    public static final float DEFAULT_TEXT_SIZE_FRACTION = 0.0533f;

    private final TextView textView;
    private float textSizeFraction = DEFAULT_TEXT_SIZE_FRACTION;

    public SubtitleView(Context context) {
        this(context, null);
    }

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setVisibility(View.GONE);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setStyle(CaptionStyleCompat.DEFAULT);
    }

    public void setCues(List<Cue> cues) {
        StringBuilder text = new StringBuilder();
        if (cues != null) {
            // Only cue text is shown, joined by newlines at the bottom; the library also draws
            // bitmap cues and honours each cue's line and position.
            for (Cue cue : cues) {
                if (cue.text != null) {
                    text.append(text.length() > 0 ? "\n" : "").append(cue.text);
                }
            }
        }
        textView.setText(text);
        textView.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Edge type, edge colour and window colour of the style are ignored here, unlike the library.
     */
    public void setStyle(CaptionStyleCompat style) {
        textView.setTextColor(style.foregroundColor);
        textView.setBackgroundColor(style.backgroundColor);
        textView.setTypeface(style.typeface);
    }

    public void setFractionalTextSize(float fractionOfHeight) {
        textSizeFraction = fractionOfHeight;
        applyTextSize(getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyTextSize(h);
    }

    private void applyTextSize(int height) {
        if (height > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeFraction * height);
        }
    }
}
