/*
 * Hosts one fragment whose class name and arguments come from the launching intent, and reports
 * RESULT_OK to the caller unless an auth error replaces it with RESULT_UNAUTHORIZED. Callers start
 * it through startActivityWithFragment, which packs the name, arguments and a rotation flag into
 * extras. On phones, turning the device to landscape opens a fullscreen player activity for
 * whatever VideoPlayer is playing, either catchup/VOD or live. When the catchup player returns,
 * the hosted fragment is told if it implements OnCatchupActivityClosedListener. Back goes first to
 * a search fragment, then to the main fragment, before the activity finishes with an exit
 * animation.
 */
package com.selsatia.golive.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.selsatia.golive.App;
import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.model.Channel;
import com.selsatia.golive.model.EventItem;
import com.selsatia.golive.player.VideoPlayer;
import com.selsatia.golive.ui.dialog.ErrorDialog;
import com.selsatia.golive.utils.Log;
import com.selsatia.golive.utils.image.ImageDownloadManager;

public class SelsatiaFragmentActivity extends BaseContentActivity {
    /**
     * These codes tell the two player launches apart in onActivityResult, which acts only on the
     * catchup code.
     */
    public static final int START_CATCHUP_PLAYER_ACTIVITY_REQUEST_CODE = 1002;
    public static final int START_LIVE_PLAYER_ACTIVITY_REQUEST_CODE = 1004;

    public interface OnCatchupActivityClosedListener {
        void onCatchupActivityClosed();
    }

    private static final String TAG = SelsatiaFragmentActivity.class.getSimpleName();
    private static final String KEY_EXTRAS_FRAGMENT_NAME = "KEY_EXTRAS_FRAGMENT_NAME";
    private static final String KEY_EXTRAS_FRAGMENT_ARGS = "KEY_EXTRAS_FRAGMENT_ARGS";
    private static final String KEY_EXTRAS_CHANGE_ORIENTATION = "KEY_EXTRAS_CHANGE_ORIENTATION";
    /**
     * Time of the last onResume, used to ignore rotation right after resuming.
     */
    private long onResumeTime;

    /**
     * Always enables rotation-to-fullscreen; both overloads use REQUEST_CODE_DEFAULT.
     */
    public static void startActivityWithFragment(Activity activity, String fragmentName, Bundle bundle) {
        Intent intent = new Intent(activity, SelsatiaFragmentActivity.class);
        intent.putExtra(KEY_EXTRAS_FRAGMENT_NAME, fragmentName);
        intent.putExtra(KEY_EXTRAS_FRAGMENT_ARGS, bundle);
        intent.putExtra(KEY_EXTRAS_CHANGE_ORIENTATION, true);
        activity.startActivityForResult(intent, REQUEST_CODE_DEFAULT);
    }

    /**
     * Passing false for needChangeOrientation turns off rotation-to-fullscreen, because
     * changeScreenOrientation checks this extra first.
     */
    public static void startActivityWithFragment(Activity activity, String fragmentName, boolean needChangeOrientation,
                                                 Bundle bundle) {
        Intent intent = new Intent(activity, SelsatiaFragmentActivity.class);
        intent.putExtra(KEY_EXTRAS_FRAGMENT_NAME, fragmentName);
        intent.putExtra(KEY_EXTRAS_FRAGMENT_ARGS, bundle);
        intent.putExtra(KEY_EXTRAS_CHANGE_ORIENTATION, needChangeOrientation);
        activity.startActivityForResult(intent, REQUEST_CODE_DEFAULT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_fragment);
        overridePendingTransition(R.anim.enter_from_right, R.anim.no_change);


        // Builds the fragment only when the container is empty; after recreation the restored
        // fragment is kept. The class name also serves as the fragment tag.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra(KEY_EXTRAS_FRAGMENT_NAME));
            fragment.setArguments(getIntent().getBundleExtra(KEY_EXTRAS_FRAGMENT_ARGS));
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment,
                            getIntent().getStringExtra(KEY_EXTRAS_FRAGMENT_NAME)).commit();
        }

        ImageDownloadManager.loadBackground((ImageView)findViewById(R.id.iv_background),
                Settings.getInstance(this).getRemoteResources());

        // Set at creation as the default result; onAuthError overwrites it.
        setResult(RESULT_OK);
    }

    @Override
    protected void onResume() {
        super.onResume();
        onResumeTime = System.currentTimeMillis();
        if (getResources().getBoolean(R.bool.device_is_phone)) {
            registerOrientationListener();
        }
    }

    @Override
    protected void changeScreenOrientation(ScreenOrientation orientation) {
        // A missing extra counts as true, so rotation stays on by default.
        if (!getIntent().getBooleanExtra(KEY_EXTRAS_CHANGE_ORIENTATION, true)) {
            return;
        }
        // check rotate preferences (system setting)
        boolean isDeviceRotateEnable = ( 1 == android.provider.Settings.System.getInt(getContentResolver(),
                android.provider.Settings.System.ACCELEROMETER_ROTATION, 0));
        if (!isDeviceRotateEnable) {
            return;
        }
        long delta = System.currentTimeMillis() - onResumeTime;
        if (delta < ROTATE_BLOCK_TIME) { // Ignore event within amount of seconds, after onResume executed.
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        Fragment dialog = fm.findFragmentByTag(ErrorDialog.TAG);
        if (dialog != null) {
            return;
        }

        boolean isDeviceHasTelephoneDimen = App.getContext().getResources().getBoolean(R.bool.device_is_phone);
        if (!isDeviceHasTelephoneDimen) {
            //this rotation is supported only on phones
            return;
        }

        // The mode of the shared player decides the target. For on-demand playback, an EventItem
        // is built from the channel and the catchup/VOD player opens; otherwise the live player
        // opens by channel id, marked as not coming from a notification.
        VideoPlayer player = VideoPlayer.getInstance(this.getApplicationContext());
        Channel channel = player.getChannel();
        if (channel == null) {
            Log.e(TAG, "gotoFullscreenByDeviceRotation() failed: player.channel is null");
            return;
        }

        if (player.isOnDemandPlaying()) {
            EventItem eventItem = EventItem.getFromChannel(channel);
            if (eventItem != null)  {
                goToFullscreen(eventItem, Settings.getInstance(App.getContext()));
            } else {
                Log.e(TAG, "#gotoFullscreenByDeviceRotation() failed: EventItem.getFromChannel(channel) " +
                        "returned null; check the code!");
            }
        } else {
            boolean isFromNotification = false;
            goToLiveFullscreen(channel.getId(), Settings.getInstance(App.getContext()), isFromNotification);
        }
    }

    /**
     * Launch the activity for the current live/tv player with needed flags, arguments, etc.
     */
    private void goToLiveFullscreen(String channelId, Settings settings, boolean isFromNotification) {
        Intent intent = VideoPlayerActivity.prepareIntent(this, channelId, isFromNotification, true);
        settings.denyVersionCheck(true);
        startActivityForResult(intent, START_LIVE_PLAYER_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Launch the activity for the current catchup player or vod player with needed flags, arguments, etc.
     */
    private void goToFullscreen(Parcelable eventItem, Settings settings) {
        // The extras pass the event, say that rotation is handled by the player, and ask it not to
        // start playback on its own.
        Intent intent = new Intent(App.getContext(), VodCatchupPlayerActivity.class);
        intent.putExtra("event_item", eventItem);
        intent.putExtra("should_rotation_been_handled", true);
        intent.putExtra("extra_start_playback", false);
        startActivityForResult(intent, START_CATCHUP_PLAYER_ACTIVITY_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Only the return of the catchup player is forwarded; a return from the live player does
        // not notify the fragment.
        if (f instanceof OnCatchupActivityClosedListener &&
                requestCode == START_CATCHUP_PLAYER_ACTIVITY_REQUEST_CODE) {
            ((OnCatchupActivityClosedListener)f).onCatchupActivityClosed();
        }
    }

    @Override
    public void onBackPressed() {

        FragmentManager fm = getSupportFragmentManager();
        // A search fragment that returns true from onBackPressed has its back stack entry popped,
        // and the activity stays open.
        Fragment fragment = fm.findFragmentById(R.id.category_search_container);

        if(fragment != null && fragment instanceof OnBackPressedListener
                && ((OnBackPressedListener) fragment).onBackPressed()){
            fm.popBackStackImmediate();
            return;
        } else {
            // In the other case the main fragment is told about the press and its return value is
            // ignored; the activity then closes with the exit animation.
            fragment = fm.findFragmentById(R.id.fragment_container);
            if(fragment instanceof OnBackPressedListener) {
                ((OnBackPressedListener) fragment).onBackPressed();
            }
        }
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.no_change, R.anim.exit_to_right);
    }

    public interface OnBackPressedListener {
        /**
         * return false if need to close activity.
         */
        boolean onBackPressed();
    }

    @Override
    public void onAuthError() {
        // RESULT_UNAUTHORIZED reports the auth error to the caller in place of the RESULT_OK set
        // in onCreate.
        setResult(RESULT_UNAUTHORIZED);
        // Finishing right away sends the unauthorized result back to the caller.
        finish();
    }

}
