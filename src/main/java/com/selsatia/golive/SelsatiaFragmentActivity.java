/*
 * Hosts one fragment, named by class in the launching intent, in a screen that slides in and out
 * and can jump to a fullscreen player when a phone is tilted. The static starters open it for a
 * result, so onAuthError here sends RESULT_UNAUTHORIZED back to the caller's onActivityResult. On
 * TV dongles key presses go first to a fragment that supports D-pad navigation, and back presses
 * go to the category search fragment, then the main fragment, before the activity finishes.
 */
package com.selsatia.golive;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.selsatia.golive.data.Settings;
import com.selsatia.golive.dialog.ErrorDialog;
import com.selsatia.golive.dpad.DpadNavigable;
import com.selsatia.golive.model.Channel;
import com.selsatia.golive.model.EventItem;
import com.selsatia.golive.player.VideoPlayer;
import com.selsatia.golive.utils.Log;
import com.selsatia.golive.utils.image.ImageDownloadManager;

public class SelsatiaFragmentActivity extends BaseContentActivity {

    private static final String TAG = SelsatiaFragmentActivity.class.getSimpleName();
    private static final String DPAD = "DPAD";

    private static final String KEY_EXTRAS_FRAGMENT_NAME = "KEY_EXTRAS_FRAGMENT_NAME";
    private static final String KEY_EXTRAS_FRAGMENT_ARGS = "KEY_EXTRAS_FRAGMENT_ARGS";
    private static final String KEY_EXTRAS_CHANGE_ORIENTATION = "KEY_EXTRAS_CHANGE_ORIENTATION";

    /**
     * Time of the last onResume, used to ignore tilts within ROTATE_BLOCK_TIME of becoming
     * visible.
     */
    private long onResumeTime;

    /**
     * Always allows tilt to open fullscreen; the four-argument version lets the caller turn that
     * off.
     */
    public static void startActivityWithFragment(@NonNull Activity activity,
                                                 @NonNull String fragmentName,
                                                 @Nullable Bundle fragmentArguments) {
        Intent intent = new Intent(activity, SelsatiaFragmentActivity.class);

        intent.putExtra(KEY_EXTRAS_FRAGMENT_NAME, fragmentName);
        intent.putExtra(KEY_EXTRAS_FRAGMENT_ARGS, fragmentArguments);
        intent.putExtra(KEY_EXTRAS_CHANGE_ORIENTATION, true);

        // REQUEST_CODE_DEFAULT is the code BaseContentActivity.onActivityResult checks, so an
        // unauthorized result from this screen reaches the caller.
        activity.startActivityForResult(intent, REQUEST_CODE_DEFAULT);
    }

    public static void startActivityWithFragment(@NonNull Activity activity,
                                                 @NonNull String fragmentName,
                                                 boolean isChangeOrientation,
                                                 @Nullable Bundle fragmentArguments) {
        Intent intent = new Intent(activity, SelsatiaFragmentActivity.class);

        intent.putExtra(KEY_EXTRAS_FRAGMENT_NAME, fragmentName);
        intent.putExtra(KEY_EXTRAS_FRAGMENT_ARGS, fragmentArguments);
        intent.putExtra(KEY_EXTRAS_CHANGE_ORIENTATION, isChangeOrientation);

        activity.startActivityForResult(intent, REQUEST_CODE_DEFAULT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_fragment);
        overridePendingTransition(R.anim.enter_from_right, R.anim.no_change);

        Fragment fragment = getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);

        // On recreation the fragment manager already holds the fragment, so it is built from the
        // intent only on the first create; its class name also serves as its tag.
        if (fragment == null) {
            fragment = Fragment.instantiate(this, getIntent().
                    getStringExtra(KEY_EXTRAS_FRAGMENT_NAME));
            fragment.setArguments(getIntent().getBundleExtra(KEY_EXTRAS_FRAGMENT_ARGS));

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment,
                            getIntent().getStringExtra(KEY_EXTRAS_FRAGMENT_NAME))
                    .commit();
        }

        ImageDownloadManager.loadBackground(findViewById(R.id.iv_background),
                Settings.getInstance(this).getRemoteResources());

        // Defaults to RESULT_OK; onAuthError later replaces it with RESULT_UNAUTHORIZED.
        setResult(RESULT_OK);
    }

    @Override
    protected void onResume() {
        super.onResume();

        onResumeTime = System.currentTimeMillis();

        // The tilt listener is registered only on phones that are not TV dongles;
        // BaseContentActivity removes it in onPause.
        if (getResources().getBoolean(R.bool.device_is_phone) && !App.isTvDongle()) {
            registerOrientationListener();
        }
    }

    @Override
    protected void changeScreenOrientation(ScreenOrientation newOrientation) {
        // Each guard returns early: starter flag off, system auto-rotate off, tilt too soon after
        // resume, an error dialog showing, a non-phone device, or no channel in the player.
        if (!getIntent().getBooleanExtra(KEY_EXTRAS_CHANGE_ORIENTATION, true)) {
            return;
        }

        // Reads the system auto-rotate setting, taking 0 (off) when it is missing.
        final boolean autorotate = android.provider.Settings.System.getInt(getContentResolver(),
                android.provider.Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
        if (!autorotate) {
            return;
        }

        final long currentTime = System.currentTimeMillis();
        final long timeDiff = currentTime - onResumeTime;

        // A tilt 800 ms after onResume is ignored; one at 1200 ms goes on.
        if (timeDiff < ROTATE_BLOCK_TIME) {
            return;
        }

        if (getSupportFragmentManager().findFragmentByTag(ErrorDialog.TAG) != null) {
            return;
        }

        if (!App.getContext().getResources().getBoolean(R.bool.device_is_phone)) {
            return;
        }

        VideoPlayer player = VideoPlayer.getInstance(getApplicationContext());
        Channel channel = player.getChannel();
        if (channel == null) {
            Log.e(TAG, "gotoFullscreenByDeviceRotation() failed: player.channel is null");
            return;
        }

        // A catchup stream opens the catchup player with the channel's event; anything else opens
        // the live player for the channel id.
        if (player.isCatchupPlaying()) {
            EventItem program = EventItem.getFromChannel(channel);

            if (program != null) {
                goToFullscreen(program, Settings.getInstance(App.getContext()));
            } else {
                Log.e(TAG, "#gotoFullscreenByDeviceRotation() failed: EventItem.getFromChannel(channel) returned null; check the code!");
            }
        } else {
            goToLiveFullscreen(channel.getId(), Settings.getInstance(App.getContext()), false);
        }

    }

    /**
     * Sets the deny flag so the next checkAndStartCheckVersionLoader call skips the check and
     * clears it, and resets the error dialog counter.
     */
    private void goToLiveFullscreen(String channelId, Settings settings, boolean isFailover) {
        Intent intent = VideoPlayerActivity.prepareIntent(this, channelId, isFailover, true);
        settings.denyVersionCheck(true);
        settings.clearErrorMessageDialogCounter();
        startActivity(intent);
    }

    /**
     * Passes the event as a parcel, true under should_rotation_been_handled and false under
     * extra_start_playback, and resets the error dialog counter.
     */
    private void goToFullscreen(Parcelable eventItem, Settings settings) {
        Intent intent = new Intent(App.getContext(), VodCatchupPlayerActivity.class);
        intent.putExtra("event_item", eventItem);
        intent.putExtra("should_rotation_been_handled", true);
        intent.putExtra("extra_start_playback", false);
        settings.clearErrorMessageDialogCounter();

        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Outside TV dongles key handling stays the platform default.
        if (!App.isTvDongle()) {
            return super.onKeyDown(keyCode, event);
        }

        Log.d(DPAD, "onKeyDown. keyCode = " + keyCode + ", event = " + event);

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        // With no fragment the key is reported unhandled.
        if (fragment == null) {
            return false;
        }

        if (fragment instanceof DpadNavigable) {
            DpadNavigable dpadNavigable = (DpadNavigable) fragment;
            if (dpadNavigable.getDpadNavigation().processOnKeyDownEvent(keyCode, event)) {
                return true;
            }
        }

        // An uncancelled back key becomes onBackPressed so the fragment chain below gets it.
        if (keyCode == KeyEvent.KEYCODE_BACK && !event.isCanceled()) {
            onBackPressed();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        // if the category search handles back, pop it and return
        Fragment categorySearchFragment = fragmentManager.findFragmentById(R.id.category_search_container);
        if (categorySearchFragment instanceof SelsatiaFragmentActivity.OnBackPressedListener) {
            SelsatiaFragmentActivity.OnBackPressedListener categorySearchFragmentOnBackPressedListener = (SelsatiaFragmentActivity.OnBackPressedListener) categorySearchFragment;
            if (categorySearchFragmentOnBackPressedListener.onBackPressed()) {
                fragmentManager.popBackStackImmediate();
                return;
            }
        }

        // let the main fragment react to back
        Fragment fragment = fragmentManager.findFragmentById(R.id.fragment_container);

        if (fragment instanceof SelsatiaFragmentActivity.OnBackPressedListener) {
            SelsatiaFragmentActivity.OnBackPressedListener onBackPressedListener = (SelsatiaFragmentActivity.OnBackPressedListener) fragment;

            // The main fragment's return value does not change what follows: the activity still
            // finishes.
            onBackPressedListener.onBackPressed();
        }

        // then default behaviour
        super.onBackPressed();
        finish();
        // Sets the slide-out animation for this close, after finish.
        overridePendingTransition(R.anim.no_change, R.anim.exit_to_right);
    }

    public interface OnBackPressedListener {
        boolean onBackPressed();
    }

    @Override
    public void onAuthError() {
        // A caller that is a BaseContentActivity sees RESULT_UNAUTHORIZED in onActivityResult and
        // runs its own onAuthError, so the failure climbs every stacked screen of this kind.
        setResult(RESULT_UNAUTHORIZED);
        finish();
    }
}
