/*
 * Disables a view for half a second, then enables it again through a delayed post.
 */
package com.selsatia.golive.utils;

import android.view.View;

public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Disable view for a short time
     */
    public static void setViewDisabledTemporary(View view) {
        view.setEnabled(false);
        view.postDelayed(() -> view.setEnabled(true), 500L);
    }
}
