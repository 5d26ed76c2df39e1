/*
 * Shows a progress screen while StartPlayPresenter resolves the URI in the launching intent, then
 * opens live playback, catch-up or the EPG screen through PlayEventHelper. The presenter reaches
 * the screen through the StartPlayContract.View callbacks. Each callback finishes the activity
 * after launching, and the back button is ignored while it waits.
 */
package com.selsatia.golive;

import android.os.Build;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;

import com.selsatia.golive.activity.startplay.StartPlayContract;
import com.selsatia.golive.activity.startplay.StartPlayPresenter;
import com.selsatia.golive.activity.startplay.StartPlayRepository;
import com.selsatia.golive.data.model.EpgEventResponse;
import com.selsatia.golive.model.EventItem;
import com.selsatia.golive.ui.epg.model.EpgItemChannel;
import com.selsatia.golive.ui.epg.model.EpgItemProgram;
import com.selsatia.golive.utils.PlayEventHelper;

public class NotificationProgressBarActivity extends OrientationBlockActivity implements StartPlayContract.View {

    private StartPlayPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notification_progress_bar);

        StartPlayRepository repository = new StartPlayRepository(this, LoaderManager.getInstance(this));
        presenter = new StartPlayPresenter(this, repository);
        presenter.startPlayUri(getIntent().getData());

    }

    @Override
    protected void setOrientation() {
        // Skips the orientation lock from the base class on API 26 only; on every other level the
        // lock is applied.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O)
            super.setOrientation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the presenter reference once the activity is destroyed.
        presenter = null;
    }

    @Override
    public void startLiveEvent(String eventId) {
        PlayEventHelper.startLiveEvent(this, eventId);
        // Finishing after the launch removes this screen, so returning from the next one does not
        // land on the progress bar.
        finish();
    }

    @Override
    public void startCatchupEvent(EventItem eventItem) {
        PlayEventHelper.transferToCatchupFullscreen(this, eventItem);
        finish();
    }

    @Override
    public void startEpgScreenWithStartEventTimer(EpgItemChannel channel, EpgItemProgram program, EpgEventResponse event) {
        PlayEventHelper.showEpgScreenWithStartEventTimer(this, channel, program, event);
        finish();
    }

    @Override
    public void onBackPressed() {
        // disable back button for this screen
    }
}
