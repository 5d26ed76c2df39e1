/*
 * Draws an image view clipped to a rectangle with selectively rounded corners, and fills that
 * rectangle with a vertical black-to-secondary-color gradient when no drawable is set. Styled
 * attributes read once at construction give the radius and corner mask, and the secondary color
 * comes from Settings at that time. On each draw the clip path is rebuilt from the current size
 * and aspectRatio, applied, and then the image or gradient is painted inside it, using the same
 * cropping rule so both stay aligned.
 */
package com.selsatia.golive.ui.customview

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.selsatia.golive.R
import com.selsatia.golive.data.Settings

import kotlin.math.roundToInt

class GradientImageView @JvmOverloads constructor(
    context: Context,
    val attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * Zero means use the whole view; setting a value redraws so the clip path and gradient
     * rectangle follow the new ratio.
     */
    var aspectRatio: Float = 0f
        set(value) {
            field = value
            invalidate()
        }
    private var cornerRadius = 0
    private lateinit var colors: IntArray

    var CORNER_NONE = 0
        private set
    /**
     * Corner bits combine with or; CORNER_ALL is 15 and is the mask used when the attribute is
     * absent.
     */
    val CORNER_TOP_LEFT = 1
    val CORNER_TOP_RIGHT = 1 shl 1
    val CORNER_BOTTOM_RIGHT = 1 shl 2
    val CORNER_BOTTOM_LEFT = 1 shl 3
    val CORNER_ALL =
        CORNER_TOP_LEFT or CORNER_TOP_RIGHT or CORNER_BOTTOM_RIGHT or CORNER_BOTTOM_LEFT
    private var roundedCorners = 0
    /**
     * The order matches the top-left, top-right, bottom-right, bottom-left pairs that
     * Path.addRoundRect expects in its radii array.
     */
    private val CORNERS = intArrayOf(
        CORNER_TOP_LEFT,
        CORNER_TOP_RIGHT,
        CORNER_BOTTOM_RIGHT,
        CORNER_BOTTOM_LEFT
    )
    private val path = Path()

    init {
        init()
    }


    private fun init() {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.GradientImageView)
        // index 0: corner radius, index 1: rounded corner flags
        cornerRadius = typedArray.getDimensionPixelSize(
            0,
            context.resources.getDimensionPixelSize(R.dimen.picture_corner_radius)
        )
        roundedCorners = typedArray.getInt(1, CORNER_ALL)
        typedArray.recycle()
        colors = intArrayOf(
            ContextCompat.getColor(context, R.color.black),
            Settings.getInstance(context).getRemoteResources().secondaryColor
        )
    }

    override fun onDraw(canvas: Canvas?) {
        setPath()
        // Clipping before super.onDraw keeps both the drawable and the fallback gradient inside
        // the rounded shape; an empty path means no rounding and no clip.
        if (!path.isEmpty && canvas != null) {
            canvas.clipPath(path)
        }
        super.onDraw(canvas)

        if (drawable == null) {
            val w = width
            val h = height
            // The gradient spans the full view height with stops at 0.5 and 1, so with CLAMP the
            // upper half stays solid black and the lower half blends into the secondary color.
            val gradient = LinearGradient(
                0f,
                0f,
                0f,
                h.toFloat(),
                colors,
                floatArrayOf(0.5f, 1f),
                Shader.TileMode.CLAMP
            )
            val paint = Paint()
            paint.isDither = true
            paint.shader = gradient
            drawGradient(w, h, canvas, paint)
        }
    }

    /**
     * Same cropping as setPath: with w=300, h=200 and aspectRatio 2, croppedWidth is 100 and the
     * rect runs from x=100 to 200; with aspectRatio 0.5, cropHeight is 150 and the rect runs from
     * y=50 to 200.
     */
    private fun drawGradient(w: Int, h: Int, canvas: Canvas?, paint: Paint) {
        when {
            aspectRatio == 0f -> {
                canvas?.drawRect(0f, 0f, w.toFloat(), h.toFloat(), paint)
            }
            aspectRatio >= 1 -> {
                val croppedWidth = (h / aspectRatio).roundToInt()
                val leftMargin = (w - croppedWidth) / 2
                val rightMargin = w - leftMargin
                canvas?.drawRect(leftMargin.toFloat(), 0f, rightMargin.toFloat(), h.toFloat(), paint)
            }
            else -> {
                val cropHeight = (w * aspectRatio).roundToInt()
                val viewStartPos = h - cropHeight
                canvas?.drawRect(0f, viewStartPos.toFloat(), w.toFloat(), h.toFloat(), paint)
            }
        }
    }

    private fun setPath() {
        path.rewind()
        if (cornerRadius >= 1 && roundedCorners != CORNER_NONE) {
            // Each corner takes two entries, its x and y radius; corners missing from the mask
            // stay 0 and are drawn square.
            val radius = FloatArray(8)
            for (i in 0..3) {
                if (isCornerRounded(CORNERS[i])) {
                    radius[2 * i] = cornerRadius.toFloat()
                    radius[2 * i + 1] = cornerRadius.toFloat()
                }
            }
            when {
                aspectRatio == 0f -> {
                    path.addRoundRect(
                        RectF(0f, 0f, width.toFloat(), height.toFloat()),
                        radius,
                        Path.Direction.CW
                    )
                }
                this.aspectRatio >= 1 -> {
                    val croppedWidth = (height / aspectRatio).roundToInt()
                    val leftMargin = (width - croppedWidth) / 2
                    val rightMargin = width - leftMargin
                    path.addRoundRect(
                        RectF(leftMargin.toFloat(), 0f, rightMargin.toFloat(), height.toFloat()),
                        radius,
                        Path.Direction.CW
                    )
                }
                else -> {
                    val cropHeight = (width * aspectRatio).roundToInt()
                    val viewStartPos = height - cropHeight
                    path.addRoundRect(
                        RectF(0f, viewStartPos.toFloat(), width.toFloat(), height.toFloat()),
                        radius,
                        Path.Direction.CW
                    )
                }
            }
        }
    }

    /**
     * True only when every bit of corner is set, e.g. mask 3 with corner 4 gives 0 and so false.
     */
    fun isCornerRounded(corner: Int): Boolean {
        return roundedCorners and corner == corner
    }
}
