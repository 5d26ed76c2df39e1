/*
 * Six landscape tablet background sizes, width above height, added in the constructor so each new
 * instance is a fresh list callers may modify; ratio labels repeat, 16:10 appearing three times.
 */
package com.selsatia.golive.utils.image.background;

import java.util.ArrayList;

/**
 * Hardcoded list of available background image sizes.
 */

public class TabletBackgroundImageList extends ArrayList<BackgroundImage> {

    public TabletBackgroundImageList() {
        add(new BackgroundImage(2560, 1600, "16:10"));
        add(new BackgroundImage(2048, 1536, "16:12"));
        add(new BackgroundImage(1920, 1200, "16:10"));
        add(new BackgroundImage(1920, 1080, "16:9"));
        add(new BackgroundImage(1280, 800, "16:10"));
        add(new BackgroundImage(1280, 720, "16:9"));
    }

}
