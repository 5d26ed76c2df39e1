/*
 * Seven portrait phone background sizes, width below height, added in the constructor so each new
 * instance is a fresh list that callers may modify.
 */
package com.selsatia.golive.utils.image.background;

import java.util.ArrayList;

public class PhoneBackgroundImageList extends ArrayList<BackgroundImage> {

    public PhoneBackgroundImageList() {
        add(new BackgroundImage(1440, 2560, "9:16"));
        add(new BackgroundImage(1080, 1920, "9:16"));
        add(new BackgroundImage(1440, 2960, "10:18"));
        add(new BackgroundImage(720, 1280, "9:16"));
        add(new BackgroundImage(800, 1280, "10:16"));
        add(new BackgroundImage(480, 854, "9:16"));
        add(new BackgroundImage(480, 800, "9:15"));
    }

}
