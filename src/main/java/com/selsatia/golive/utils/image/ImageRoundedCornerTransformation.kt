/*
 * Picasso transformation that copies a bitmap into a new ARGB_8888 bitmap with its corners rounded
 * to cornerRadius pixels. It draws a rounded rectangle first, then draws the source only within
 * that rectangle.
 */
package com.selsatia.golive.utils.image

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF

import com.squareup.picasso.Transformation

class ImageRoundedCornerTransformation(private var cornerRadius: Int = 0) : Transformation {

    override fun transform(source: Bitmap?): Bitmap {
        val width = source?.width ?: 0
        val height = source?.height ?: 0
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(bitmap)

        val paint = Paint()
        val rect = Rect(0, 0, width, height)
        val rectF = RectF(rect)
        val roundPX = cornerRadius.toFloat()

        paint.isAntiAlias = true
        canvas.drawARGB(0, 0, 0, 0)

        paint.color = -0xbdbdbe
        canvas.drawRoundRect(rectF, roundPX, roundPX, paint)

        // SRC_IN keeps source pixels only where the rounded rectangle was drawn, which leaves the
        // corners transparent.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        source?.let {
            canvas.drawBitmap(it, rect, rect, paint)
        }
        if (bitmap != source) {
            source?.recycle() ?: throw NullPointerException()
        }

        return bitmap
    }

    override fun key(): String {
        // The radius is part of the key, so Picasso caches results for different radii separately.
        return "IMAGE_CORNER_RADIUS$cornerRadius"
    }
}
