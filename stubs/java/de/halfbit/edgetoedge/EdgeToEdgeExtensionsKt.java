// Stand-in for the de.halfbit edge-to-edge library (not served here): only the members this app calls.
package de.halfbit.edgetoedge;

import android.app.Activity;

import androidx.core.view.WindowCompat;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class EdgeToEdgeExtensionsKt {

    private EdgeToEdgeExtensionsKt() {
    }

    /**
     * Lets the activity draw behind the system bars, then runs the block, which fits views to the
     * bar insets.
     */
    public static void edgeToEdge(Activity activity, Function1<? super EdgeToEdgeBuilder, Unit> block) {
        WindowCompat.setDecorFitsSystemWindows(activity.getWindow(), false);
        block.invoke(new EdgeToEdgeBuilder());
    }
}
