/*
 * Wraps an inflated icon-plus-label layout in a ConstraintLayout and exposes setters that recolor
 * the icon and the text independently of each other.
 */
package com.selsatia.golive.ui.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.selsatia.golive.R

class CustomImageButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
): ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val ivIcon: ImageView
    private val tvText: TextView

    /**
     * Inflating with attachToRoot true adds the layout's views under this view, so both lookups
     * below must run after it.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_image_button, this, true)
        ivIcon = findViewById(R.id.iv_icon)
        tvText = findViewById(R.id.tv_text)
    }

    fun setColorIcon(color: Int) {
        ivIcon.drawable.setTint(color)
    }

    fun setColorText(color: Int) {
        tvText.setTextColor(color)
    }
}
