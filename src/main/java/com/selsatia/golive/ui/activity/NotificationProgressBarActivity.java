/*
 * Shows a progress layout while a named StartPlayContract presenter resolves the data URI of the
 * launching intent, then hands off to a live, catch-up or EPG screen and closes itself.
 */
package com.selsatia.golive.ui.activity;

import android.os.Build;
import android.os.Bundle;

import com.selsatia.golive.R;
import com.selsatia.golive.data.model.EpgEventResponse;
import com.selsatia.golive.model.EventItem;
import com.selsatia.golive.ui.activity.startplay.StartPlayContract;
import com.selsatia.golive.ui.customview.epg.model.EpgItemChannel;
import com.selsatia.golive.ui.customview.epg.model.EpgItemProgram;
import com.selsatia.golive.utils.PlayEventHelper;

import javax.inject.Inject;
import javax.inject.Named;

public class NotificationProgressBarActivity extends OrientationBlockActivity implements StartPlayContract.View {

    //region Injection
    @Inject
    @Named("NotificationProgressBarActivity")
    StartPlayContract.Presenter presenter;
    //endregion

    //region Methods from SuperClass
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_progress_bar);
        // The URI given to the presenter is whatever launched this activity, and it may be null if
        // the intent carried no data.
        presenter.startPlayUri(getIntent().getData());
    }

    @Override
    protected void setOrientation() {
        // On API 26 the base orientation lock is skipped entirely, so isNeedToRecreateActivity
        // keeps its default false.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O)
            super.setOrientation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter's pending loads are cancelled and the presenter is dropped.
        presenter.onDestroy();
        presenter = null;
    }

    /**
     * Back is swallowed, so the user cannot leave during loading; the screen closes through
     * finish() in the start methods below.
     */
    @Override
    public void onBackPressed() {
    }
    //endregion

    //region Methods from StartPlayContract.View
    @Override
    public void startLiveEvent(String channelId, boolean isTimeshiftEnabled) {
        PlayEventHelper.startLiveEvent(this, channelId, isTimeshiftEnabled);
        // Finishing after the launch keeps this progress screen off the back stack, so returning
        // from playback does not land here.
        finish();
    }

    @Override
    public void startCatchupEvent(EventItem catchupEvent) {
        PlayEventHelper.transferToCatchupFullscreen(this, catchupEvent);
        finish();
    }

    @Override
    public void startEpgScreenWithStartEventTimer(EpgItemChannel epgItemChannel, EpgItemProgram epgItemProgram, EpgEventResponse epgEvent) {
        PlayEventHelper.showEpgScreenWithStartEventTimer(this, epgItemChannel, epgItemProgram, epgEvent);
        finish();
    }
    //endregion
}
