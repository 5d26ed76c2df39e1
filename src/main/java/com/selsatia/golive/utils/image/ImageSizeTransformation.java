/*
 * Picasso transformation that scales a bitmap to a target width while keeping its aspect ratio.
 * Bitmaps at or above a byte limit are first shrunk by a sample-size re-decode. The source is
 * recycled whenever a new bitmap replaces it.
 */
package com.selsatia.golive.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.selsatia.golive.utils.Log;
import com.squareup.picasso.Transformation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ImageSizeTransformation implements Transformation {

    private static final String TAG = "ImageSizeTransformation";

    private static final int MAX_THRESHOLD_IMAGE_SIZE_BYTES = 126863220;

    private int mTargetWidth;

    public ImageSizeTransformation(int targetWidth) {
        mTargetWidth = targetWidth;
    }

    public void setTargetSize(int targetWidth) {
        mTargetWidth = targetWidth;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // reduce re-encodes the bitmap as lossless PNG and decodes it with inSampleSize 2, halving
        // width and height and so roughly quartering the bytes. The original is recycled only if a
        // different bitmap came back.
        if (source.getByteCount() >= MAX_THRESHOLD_IMAGE_SIZE_BYTES) {
            Log.e(TAG, "transform: source has too many bytes = " + source.getByteCount());
            Bitmap resizedBitmap = reduce(source);
            if (resizedBitmap != source) {
                source.recycle();
            }

            source = resizedBitmap;
        }

        int targetWidth = mTargetWidth;

        // A width of 0, as from a view not yet laid out, keeps the source at its current size.
        if (targetWidth == 0) {
            return source;
        }

        // Example: a 400x300 source with target 200 gives ratio 0.75 and height 150. A very wide
        // source can round the height down to 0, which returns the source unscaled.
        double aspectRatio = (double) source.getHeight() / source.getWidth();
        int targetHeight = (int) (targetWidth * aspectRatio);
        if (targetHeight == 0) {
            return source;
        }

        Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
        if (result != source) {
            // Same bitmap is returned if sizes are the same
            source.recycle();
        }

        return result;
    }

    private Bitmap reduce(Bitmap source) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;

        return BitmapFactory.decodeStream(bitmap2InputStream(source), null, options);
    }

    private InputStream bitmap2InputStream(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        byte[] bitmapData = bos.toByteArray();

        return new ByteArrayInputStream(bitmapData);
    }

    @Override
    public String key() {
        // The width is part of the key, so Picasso caches each target width as a separate entry.
        return "transformation" + " with mTargetWidth=" + mTargetWidth;
    }
}
