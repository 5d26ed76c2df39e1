/*
 * Shows a countdown popup with a title, a loading spinner, a progress wheel, a close cross and a
 * cancel button. Every constructor inflates the same layout and wires the click listeners once,
 * and user actions are forwarded to one Callback supplied later through setCallback. The other
 * setters only push values into the child views, so they can be called in any order after
 * construction.
 */
package com.selsatia.golive.ui.customview.player

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.constraintlayout.widget.ConstraintLayout

import com.selsatia.golive.R
import com.selsatia.golive.data.Settings
import com.selsatia.golive.ui.customview.ProgressWheelView
import com.selsatia.golive.ui.customview.externalfont.ExternalFontTextView

class CountdownPopup : ConstraintLayout {

    private lateinit var tvTitle: ExternalFontTextView
    private lateinit var circleProgressBar: ProgressBar
    private lateinit var btnCloseCross: ImageView
    private lateinit var pwNextEpisode: ProgressWheelView
    private lateinit var btnCancel: ExternalFontTextView
    private lateinit var callback: Callback

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs
    ) {
        initView()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        initView()
    }

    /**
     * View.inflate with this as root attaches the layout's children here, so the lookups search
     * inside the popup; the wheel's bar color comes from the remote resources held by Settings.
     */
    private fun initView() {
        val view =
            View.inflate(context, R.layout.player_view_countdown_popup, this)
        val settings = Settings.getInstance(context)
        val resources = settings.getRemoteResources()
        tvTitle = view.findViewById(R.id.tv_popup_title)
        circleProgressBar = view.findViewById(R.id.popup_loading_view)
        btnCloseCross = view.findViewById(R.id.iv_close_popup_cross)
        // clicks are ignored until a callback has been set
        btnCloseCross.setOnClickListener {
            if (this::callback.isInitialized) callback.onClose()
        }
        pwNextEpisode = view.findViewById(R.id.pw_progress)
        // Tapping the progress wheel itself triggers onNext, not a separate button.
        pwNextEpisode.setOnClickListener {
            if (this::callback.isInitialized) callback.onNext()
        }
        pwNextEpisode.setBarColor(resources.secondaryColor)

        btnCancel = view.findViewById(R.id.btn_cancel)
        btnCancel.setOnClickListener { if (this::callback.isInitialized) callback.onCancel() }
    }

    fun setPopupTitle(title: CharSequence) {
        tvTitle.text = title
    }

    fun setLoadingIndicatorVisibility(visibility: Int) {
        circleProgressBar.visibility = visibility
    }

    fun setProgress(progress: Float) {
        pwNextEpisode.progress = progress
    }
    fun setInstantProgress(progress: Float) {
        pwNextEpisode.setInstantProgress(progress)
    }

    /**
     * Replaces any earlier callback, so only the latest one receives clicks; until this is called
     * all three listeners do nothing.
     */
    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    /**
     * One method per control: onNext for the progress wheel, onClose for the cross and onCancel
     * for the cancel button.
     */
    interface Callback {
        fun onNext()
        fun onClose()
        fun onCancel()
    }
}
