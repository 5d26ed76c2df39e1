/*
 * Calls a Kotlin edge-to-edge library from Java so the activity draws edge to edge, with the view
 * fitted to the top and bottom insets. Each lambda returns Unit.INSTANCE, as Kotlin function types
 * require.
 */
package com.selsatia.golive.utils;

import android.app.Activity;
import android.view.View;

import de.halfbit.edgetoedge.Edge;
import de.halfbit.edgetoedge.EdgeToEdgeExtensionsKt;
import de.halfbit.edgetoedge.FittingBuilder;

import kotlin.Unit;

public final class WindowInsetsUtils {

    private WindowInsetsUtils() {
    }

    public static void edgeToEdgeTopAndBottom(Activity activity, View view) {
        EdgeToEdgeExtensionsKt.edgeToEdge(
                activity,
                builder -> {
                    builder.fit(view, (FittingBuilder fittingBuilder) -> Edge.Bottom.INSTANCE.plus(Edge.Top.INSTANCE));
                    return Unit.INSTANCE;
                });
    }
}
