/*
 * Picasso transformation that scales a bitmap to a fixed height, deriving the width from the
 * aspect ratio unless a width is given, and recycles the source when it is replaced.
 */
package com.selsatia.golive.utils.image;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

public class VodCoverTransformation implements Transformation {

    private int width;
    private int maxSizePx;

    /**
     * Width -1 marks "derive from height", which transform checks.
     */
    public VodCoverTransformation(int size) {
        this.maxSizePx = size;
        this.width = -1;
    }

    public VodCoverTransformation(int width, int height) {
        this.width = width;
        this.maxSizePx = height;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        double aspectRatio = (double) source.getHeight() / source.getWidth();
        int targetWidth;
        int targetHeight;

        targetHeight = maxSizePx;

        // Example: a 300x450 source with size 150 gives ratio 1.5, so width 100. An explicit width
        // fixes both sides, so the aspect ratio can change.
        targetWidth = this.width == -1 ? (int) (targetHeight / aspectRatio) : this.width;

        Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
        if (result != source) {
            // Same bitmap is returned if sizes are the same
            source.recycle();
        }

        return result;
    }

    @Override
    public String key() {
        // Both height and width are in the key, so the two constructor forms with the same height
        // never share a cache entry.
        return "VOD_LIST_COVER_" + maxSizePx + "_" + width;
    }
}
