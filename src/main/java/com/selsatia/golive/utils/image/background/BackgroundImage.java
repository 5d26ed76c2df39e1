/*
 * Holds a pixel width, height and free-form ratio label for either a screen or a background image
 * size, derives the width-to-height ratio and a key string from the size, and treats two instances
 * as equal only when all three fields match.
 */
package com.selsatia.golive.utils.image.background;

public class BackgroundImage {
    private int width;
    private int height;
    private String ratioTag;

    public BackgroundImage(int width, int height, String ratio) {
        this.width = width;
        this.height = height;
        this.ratioTag = ratio;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getRatioTag() {
        return ratioTag;
    }

    /**
     * Float division, so 1080 by 1920 gives 0.5625 instead of integer 0.
     */
    public float getRatio() {
        return (float) width / (float) height;
    }

    /**
     * For example 1080 by 1920 yields android_1080x1920.
     */
    public String getBgJsonKey() {
        return "android_" + width + "x" + height;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        BackgroundImage that = (BackgroundImage) obj;

        return width == that.width &&
                height == that.height &&
                ratioTag.equals(that.ratioTag);

    }

    @Override
    public String toString() {
        return "BackgroundImage{" +
                "width=" + width +
                ", height=" + height +
                ", ratioTag='" + ratioTag + '\'' +
                '}';
    }
}
