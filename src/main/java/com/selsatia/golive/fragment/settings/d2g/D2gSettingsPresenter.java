/*
 * Maps stored download settings to the controls, and user changes back to storage. Quality is kept
 * as a D2gQuality enum name and converted to and from radio button ids by two switch tables.
 * Wi-Fi-only is a boolean whose change is announced by a broadcast. The running-download warning
 * appears at most once per presenter.
 */
package com.selsatia.golive.fragment.settings.d2g;

import android.content.Intent;

import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.mvp.BasePresenter;
import com.selsatia.golive.player.d2g.D2gQuality;

public class D2gSettingsPresenter extends BasePresenter<D2gSettingsContract.View>{

    public D2gSettingsPresenter(D2gSettingsContract.View mvpView) {
        super(mvpView);
    }

    private final String DEFAULT_VIDEO_QUALITY_NAME = D2gQuality.MEDIUM.name();

    boolean isWarningMessageShow = false;

    void initUiState(Settings stg){
        // MEDIUM's name is passed as the default. valueOf throws IllegalArgumentException if the
        // stored string is not the exact name of an enum constant.
        D2gQuality d2gQuality = D2gQuality.valueOf(stg.getD2gQuality(DEFAULT_VIDEO_QUALITY_NAME));
        getMvpView().initVideoQualityUi(getVideoQualityBtnId(d2gQuality));

        getMvpView().initWifiOnlyUi(stg.isD2gWifiOnly(true));
    }

    void onVideoQualityItemClicked(Settings stg, int id, boolean isDownloadTaskRunning){
        // The warning is shown first, but the quality is saved whether or not a download is
        // running.
        checkDownloadingState(isDownloadTaskRunning);
        stg.saveD2gQuality(getQuality(id).name());
    }

    void onWifiOnlyItemClicked(Settings stg, boolean isChecked, boolean isDownloadTaskRunning){
        stg.setD2gWifiOnly(isChecked);
        // The broadcast is sent after the value is saved, so receivers that read Settings see the
        // new value.
        getMvpView().getContext().sendBroadcast(new Intent("selsatia.wifi.SETTINGS_CHANGED"));
    }


    private void checkDownloadingState(boolean isDownloadTaskRunning) {
        if (isDownloadTaskRunning && !isWarningMessageShow) {
            getMvpView().showOkDialog(R.string.settings_d2g_warning_message);
            isWarningMessageShow = true;
        }
    }

    private int getVideoQualityBtnId(D2gQuality quality){
        final int selectedItemId;
        // MEDIUM and any unlisted constant both select the medium button.
        switch (quality) {
            case HIGH:
                selectedItemId = R.id.rbtn_high;
                break;
            case MEDIUM:
            default:
                selectedItemId = R.id.rbtn_medium;
                break;
            case LOW:
                selectedItemId = R.id.rbtn_low;
                break;
        }
        return selectedItemId;
    }

    private D2gQuality getQuality(int id){
        D2gQuality quality;
        // Unknown ids, such as -1 when the group has no selection, fall back to MEDIUM; for
        // example, R.id.rbtn_low maps to LOW.
        switch (id){
            case R.id.rbtn_medium:
            default:
                quality =  D2gQuality.MEDIUM;
                break;
            case R.id.rbtn_high:
                quality =  D2gQuality.HIGH;
                break;
            case R.id.rbtn_low:
                quality =  D2gQuality.LOW;
                break;
        }
        return quality;
    }

}
