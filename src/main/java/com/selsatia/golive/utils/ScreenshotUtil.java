package com.selsatia.golive.utils;

import android.view.Window;
import android.view.WindowManager;

public class ScreenshotUtil {

    /**
     * Restrict screenshots and displaying content for the given window
     */
    public static void restrictScreenshots(Window window) {
        // FLAG_SECURE blocks screenshots and display on non-secure screens; passing it as the mask
        // changes only that flag.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }
}
