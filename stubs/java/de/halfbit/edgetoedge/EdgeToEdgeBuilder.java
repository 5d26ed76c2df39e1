// Stand-in for the de.halfbit edge-to-edge library (not served here): only the members this app calls.
package de.halfbit.edgetoedge;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import kotlin.jvm.functions.Function1;

/**
 * Receiver of the edgeToEdge block.
 */
public final class EdgeToEdgeBuilder {

    EdgeToEdgeBuilder() {
    }

    /**
     * Pads the view, on top of its own padding, by the system bar insets at the edges that the
     * block returns.
     */
    public void fit(View view, Function1<? super FittingBuilder, ? extends Edge> block) {
        Edge edge = block.invoke(new FittingBuilder());
        int left = view.getPaddingLeft();
        int top = view.getPaddingTop();
        int right = view.getPaddingRight();
        int bottom = view.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(left,
                    top + (edge.has(Edge.TOP) ? bars.top : 0),
                    right,
                    bottom + (edge.has(Edge.BOTTOM) ? bars.bottom : 0));
            return insets;
        });
        ViewCompat.requestApplyInsets(view);
    }
}
