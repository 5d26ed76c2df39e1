/*
 * Reads the stored download quality and Wi-Fi-only flag into the view, then writes the user's
 * changes back to Settings. The Settings instance is obtained in initUiState, so that method must
 * run before either click handler. A quality change during a running download triggers a one-time
 * warning dialog.
 */
package com.selsatia.golive.ui.fragment.settings.d2g

import android.content.Intent
import com.selsatia.golive.R
import com.selsatia.golive.data.Settings
import com.selsatia.golive.player.d2g.D2gQuality
import com.selsatia.golive.ui.mvp.BasePresenter
import javax.inject.Inject

class D2gSettingsPresenter @Inject constructor(
    mvpView: D2gSettingsContract.View
) : BasePresenter<D2gSettingsContract.View>(mvpView), D2gSettingsContract.Presenter {

    /**
     * Used when no quality has been stored yet.
     */
    private val DEFAULT_VIDEO_QUALITY_NAME = D2gQuality.MEDIUM.name

    /**
     * Set only in initUiState; calling a click handler first would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var settings: Settings

    /**
     * Stays true for this presenter's lifetime, so the warning appears at most once per presenter.
     */
    private var isWarningMessageShow: Boolean = false

    override fun initUiState() {
        settings = Settings.getInstance(mvpView!!.getContext())
        val qualityName = settings.getD2gQuality(DEFAULT_VIDEO_QUALITY_NAME)
        // The stored name must match a D2gQuality constant exactly, or enumValueOf throws
        // IllegalArgumentException.
        val enumValueOf = enumValueOf<D2gQuality>(qualityName)
        val btnId = getVideoQualityBtnId(enumValueOf)
        mvpView!!.initVideoQualityUi(btnId)
        // Wi-Fi-only defaults to true when nothing is stored.
        mvpView!!.initWifiOnlyUi(settings.isD2gWifiOnly(true))
    }

    override fun onWifiOnlyItemClicked(isChecked: Boolean, isDownloadInProgress: Boolean) {
        settings.setD2gWifiOnly(isChecked)
        val context = mvpView!!.getContext()
        // The new value is saved before the broadcast, so any receiver reading Settings sees it.
        context!!.sendBroadcast(Intent("selsatia.wifi.SETTINGS_CHANGED"))
    }

    override fun onVideoQualityItemClicked(checkedId: Int, isDownloadInProgress: Boolean) {
        // The warning only informs the user: the quality is saved whether or not the dialog is
        // shown. For example, with a download running, the first change shows the dialog and a
        // second change saves silently.
        checkDownloadingState(isDownloadInProgress)
        val quality = getQuality(checkedId)
        settings.saveD2gQuality(quality.name)
    }

    private fun checkDownloadingState(isDownloadInProgress: Boolean) {
        if (isDownloadInProgress && !isWarningMessageShow) {
            mvpView!!.showOkDialog(R.string.settings_d2g_warning_message)
            isWarningMessageShow = true
        }
    }

    private fun getQuality(btnId: Int): D2gQuality {
        // Any unrecognised id falls back to MEDIUM, so the saved name is always a valid constant.
        return when (btnId) {
            R.id.rbtn_high -> D2gQuality.HIGH
            R.id.rbtn_medium -> D2gQuality.MEDIUM
            R.id.rbtn_low -> D2gQuality.LOW
            else -> D2gQuality.MEDIUM
        }
    }

    private fun getVideoQualityBtnId(quality: D2gQuality): Int {
        // Exhaustive over D2gQuality and the inverse of getQuality, so each stored value maps to
        // exactly one radio button.
        return when (quality) {
            D2gQuality.HIGH -> R.id.rbtn_high
            D2gQuality.MEDIUM -> R.id.rbtn_medium
            D2gQuality.LOW -> R.id.rbtn_low
        }
    }

}
