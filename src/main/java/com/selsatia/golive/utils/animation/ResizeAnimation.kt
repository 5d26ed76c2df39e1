/*
 * Animates a view's layout size by interpolating width and height linearly between start and end
 * values on each frame, then requesting a new layout. The constructor takes each target value
 * before its start value.
 */
package com.selsatia.golive.utils.animation

import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation

class ResizeAnimation(private val view: View,
                      private val toHeight: Float,
                      private val fromHeight: Float,
                      private val toWidth: Float,
                      private val fromWidth: Float,
                      duration: Long) : Animation() {

    init {
        setDuration(duration)
    }

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        // For fromHeight 100, toHeight 300 and interpolatedTime 0.5 this gives 200. The toInt()
        // below truncates, so 200.7 becomes 200.
        val height = (this.toHeight - fromHeight) * interpolatedTime + fromHeight
        val width = (this.toWidth - fromWidth) * interpolatedTime + fromWidth
        val p = view.layoutParams
        p.height = height.toInt()
        p.width = width.toInt()
        view.requestLayout()
    }
}
