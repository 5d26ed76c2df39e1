/*
 * Picasso transformation that scales a bitmap so its longer side equals a given maximum, keeping
 * the aspect ratio, and recycles the source when a new bitmap is made.
 */
package com.selsatia.golive.utils.image;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

public class MenuLogoTransformation implements Transformation {

    private int logoMaxSize;

    public MenuLogoTransformation(int maxSize) {
        this.logoMaxSize = maxSize;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        double aspectRatio = (double) source.getHeight() / source.getWidth();
        int targetWidth;
        int targetHeight;
        // Taller-than-wide images fix the height, all others fix the width. Example: 100x200 with
        // max 50 gives ratio 2, so height 50 and width 25.
        if (aspectRatio > 1) {
            targetHeight = logoMaxSize;
            targetWidth = (int) ((double) targetHeight / aspectRatio);
        } else {
            targetWidth = logoMaxSize;
            targetHeight = (int) (targetWidth * aspectRatio);
        }

        Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
        if (result != source) {
            // Same bitmap is returned if sizes are the same
            source.recycle();
        }

        return result;
    }

    @Override
    public String key() {
        // The size is in the key, so each maximum is cached separately.
        return "menu_logo_" + logoMaxSize;
    }
}
