/*
 * Shared base for content screens. It drives preview, thumbnail and zoom scrub image loading
 * through the activity's LoaderManager, refreshes the channel list, runs the app version check and
 * reacts to device tilt. Each job is keyed by a loader id: 11 for channels, 16 for thumbs, 19 for
 * the version check, a value built from the picture and view for previews, and values from the
 * first scrub's time for zoom scrubs. Callbacks destroy their finished loader and pass the result
 * to a weakly held listener or to the error handler. Lifecycle methods keep the UI counter, error
 * handler and tilt listener matched to the visible state.
 */
package com.selsatia.golive;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.selsatia.golive.data.Settings;
import com.selsatia.golive.dialog.CheckVersionDialog;
import com.selsatia.golive.fragment.vod.downloads.DownloadsFragment;
import com.selsatia.golive.fragment.vod.iteminfo.VodItemInfoFragment;
import com.selsatia.golive.loader.ChannelsInformationUpdater;
import com.selsatia.golive.loader.ChannelsLoader;
import com.selsatia.golive.loader.PreviewLoader;
import com.selsatia.golive.loader.ScrubLoader;
import com.selsatia.golive.loader.callback.ChannelsInformationUpdatedListener;
import com.selsatia.golive.loader.callback.CheckVersionCallback;
import com.selsatia.golive.loader.callback.CheckVersionInterface;
import com.selsatia.golive.loader.callback.PreviewImageLoaderCallback;
import com.selsatia.golive.loader.callback.ThumbsLoaderCallback;
import com.selsatia.golive.loader.callback.ZoomThumbsLoaderCallback;
import com.selsatia.golive.loader.result.ChannelsResult;
import com.selsatia.golive.loader.result.CheckVersionResult;
import com.selsatia.golive.loader.result.LoadingResult;
import com.selsatia.golive.model.Channel;
import com.selsatia.golive.model.CheckVersionResponse;
import com.selsatia.golive.player.PlayerLifecycleListener;
import com.selsatia.golive.utils.BasErrorHandler;
import com.selsatia.golive.utils.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class BaseContentActivity extends BaseCastActivity
        implements PreviewLoader, ScrubLoader, ChannelsInformationUpdater, CheckVersionInterface, OnAuthErrorHandler {

    private static final String TAG = BaseContentActivity.class.getSimpleName();

    /**
     * Result code a child activity returns on an auth failure; onActivityResult turns it into
     * onAuthError when the child was started with REQUEST_CODE_DEFAULT, so the failure moves back
     * through each screen that opened the next.
     */
    protected static final int RESULT_UNAUTHORIZED = 10;
    protected static final int REQUEST_CODE_DEFAULT = 99;
    /**
     * Upper bound on zoom scrub loaders kept at once; loadZoomScrubs destroys the oldest ids
     * before adding another.
     */
    public static final int MAX_LOADS_COUNT_PER_ZOOM_IMAGE = 5;
    /**
     * Used by subclasses to ignore tilt this many milliseconds after resuming.
     */
    public static final int ROTATE_BLOCK_TIME = 1000; // ms

    private static final String ARG_FORCED_LOAD = "forced_load";
    private static final int UPDATE_MINIMUM_TIME_MILLS = 30 * 1000; // 30sec

    /**
     * Weak, so a listener whose screen has gone can be collected; each update call with a listener
     * replaces it, and a null callback keeps the previous one.
     */
    private WeakReference<ChannelsInformationUpdatedListener> callbackReference;

    protected BasErrorHandler errorHandlerMsg;
    protected boolean isActive;

    protected SensorManager sensorManager;
    /**
     * Maps the orientation sensor's angles in degrees to a ScreenOrientation and calls
     * changeScreenOrientation only when the result differs from the last one seen.
     */
    protected SensorEventListener orientationListener = new SensorEventListener() {

        // Null until the first reading falls in a range, so the first matching reading always
        // counts as a change.
        private ScreenOrientation currentOrientation = null;

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
                ScreenOrientation newOrientation = currentOrientation;
                final float x = event.values[0];
                final float y = event.values[1];
                final float z = event.values[2];

                // values[1] is pitch and values[2] is roll: y = -90 gives PORTRAIT, y = 10 with z
                // = 60 gives LANDSCAPE, and y = 90 keeps the last value, so upside-down portrait
                // never triggers a change.
                if (y < -45 && y > -135) {
                    newOrientation = ScreenOrientation.PORTRAIT;
                } else if (y > 45 && y < 135) {
                    // changeOrientation portrait_reverse is disabled.
                } else if (z > 45) {
                    newOrientation = ScreenOrientation.LANDSCAPE;
                } else if (z < -45) {
                    newOrientation = ScreenOrientation.LANDSCAPE_REVERSE;
                }

                if (currentOrientation != newOrientation) {
                    currentOrientation = newOrientation;
                    changeScreenOrientation(currentOrientation);
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {
        }
    };

    /**
     * Queue of zoom scrub loader ids in start order; the head is the oldest and is destroyed
     * first.
     */
    LinkedList<Integer> zoomScrubLoadTasks = new LinkedList<>();

    /**
     * Set when a channel load starts and cleared in UpdateChannelsCallback.onLoadFinished;
     * together with an existing loader 11 it prevents a second start while one runs.
     */
    private boolean channelLoadingInProgress = false;

    /**
     * Taken with tryLock, so a call that finds it held skips starting a load instead of waiting.
     */
    private Lock lockUpdate = new ReentrantLock();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the decrement in onStop, so each started screen counts once toward the
        // player's UI counter.
        PlayerLifecycleListener.getInstance(getApplicationContext()).incrementUiCounter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The error handler exists only while resumed; version results that arrive after onPause
        // find it null and are only logged.
        errorHandlerMsg = new BasErrorHandler(this);
        isActive = true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (errorHandlerMsg != null) {
            errorHandlerMsg.clearContext();
            errorHandlerMsg = null;
        }

        if (sensorManager != null) {
            // Undoes registerOrientationListener, which subclasses call from onResume.
            sensorManager.unregisterListener(orientationListener);
        }
        isActive = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        PlayerLifecycleListener.getInstance(getApplicationContext()).decrementUiCounter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_DEFAULT && resultCode == RESULT_UNAUTHORIZED) {
            onAuthError();
        }
    }

    protected enum ScreenOrientation {
        PORTRAIT,
        LANDSCAPE,
        LANDSCAPE_REVERSE
    }

    protected abstract void changeScreenOrientation(ScreenOrientation orientation);

    /**
     * Registers the tilt listener on the first orientation sensor the device lists, at normal
     * rate; when none is listed an error is logged before the register call.
     */
    protected void registerOrientationListener() {
        if (sensorManager != null) {
            Sensor orientationSensor = null;
            List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
            if (!sensors.isEmpty()) {
                orientationSensor = sensors.get(0);
            } else {
                Log.e(TAG, "#registerOrientationListener() failed: Orientation sensor not present");
            }

            sensorManager.registerListener(orientationListener, orientationSensor,
                    SensorManager.SENSOR_DELAY_NORMAL, null);
        }
    }

    /**
     * Adds the picture id hash to the view id, or uses the view id alone for an empty id, so each
     * view and picture pair gets its own loader; a view id of 100 with an empty url gives 100.
     */
    private int generatePreviewLoaderId(String pictureId, ImageView container) {
        if (TextUtils.isEmpty(pictureId)) {
            return container.getId();
        } else {
            return pictureId.hashCode() + container.getId();
        }
    }

    @Override
    public void loadImagePreview(String url, ImageView container) {
        int previewId = generatePreviewLoaderId(url, container);
        // restartLoader drops any earlier load under the same id, so asking again for the same
        // view and url starts over.
        LoaderManager.getInstance(this).restartLoader(previewId, null, new PreviewImageLoaderCallback(this, url, container));
    }

    @Override
    public void loadZoomScrubs(String baseUrlScrub, ArrayList<ScrubLoader.ScrubInfo> scrubsUrls) {
        // For a first scrub at time 42000 ms the id is 18 + 42 = 60, and scrubs whose first times
        // fall in the same second share an id; scrubsUrls must not be empty, or get(0) throws
        // IndexOutOfBoundsException.
        int id;

        // loader id derived from the time of the first zoom scrub
        id = (int) (18 + scrubsUrls.get(0).time / 1000);
        LoaderManager loaderManager;
        loaderManager = LoaderManager.getInstance(this);

        // destroy the oldest zoom loaders while the limit is reached
        while (zoomScrubLoadTasks.size() >= MAX_LOADS_COUNT_PER_ZOOM_IMAGE) {
            Integer prev_id = zoomScrubLoadTasks.poll();
            if (prev_id != null) {
                loaderManager.destroyLoader(prev_id);
            }
        }

        // Added after the cleanup, so with five ids queued the oldest is destroyed and the new id
        // becomes the fifth.
        zoomScrubLoadTasks.add(id);

        loaderManager.restartLoader(id, null, new ZoomThumbsLoaderCallback(this, baseUrlScrub, scrubsUrls));
    }

    @Override
    public void loadThumbs(String baseUrlScrub, List<ImageView> thumbsList, long time, long currentPreviewsPosition) {
        LoaderManager loaderManager;
        loaderManager = LoaderManager.getInstance(this);
        // One fixed id means each new thumbs request replaces the one still running.
        loaderManager.restartLoader(16, null,
                new ThumbsLoaderCallback(this, baseUrlScrub, thumbsList, time, currentPreviewsPosition));
    }

    @Override
    public void stopScrubLoading() {
        LoaderManager loaderManager;
        loaderManager = LoaderManager.getInstance(this);
        // Destroys loaders 15 and 16 and every queued zoom loader, leaving the queue empty.
        loaderManager.destroyLoader(15);
        loaderManager.destroyLoader(16);

        while (!zoomScrubLoadTasks.isEmpty()) {
            Integer id = zoomScrubLoadTasks.poll();
            if (id != null) {
                loaderManager.destroyLoader(id);
            }
        }
    }

    /**
     * Builds a ChannelsLoader from the forced-load flag in the args and hands its result to the
     * listener held in callbackReference.
     */
    private class UpdateChannelsCallback implements LoaderManager.LoaderCallbacks<LoadingResult<ArrayList<Channel>>> {
        @Override
        public Loader<LoadingResult<ArrayList<Channel>>> onCreateLoader(int loaderId, Bundle loaderArgs) {
            // Relies on non-null args, which updateChannelsInformation always supplies with the
            // flag set.
            return new ChannelsLoader(BaseContentActivity.this,
                    loaderArgs.getBoolean(ARG_FORCED_LOAD, false));
        }

        @Override
        public void onLoadFinished(Loader<LoadingResult<ArrayList<Channel>>> loader, LoadingResult<ArrayList<Channel>> data) {
            // Destroying loader 11 first lets the next updateChannelsInformation call start a
            // fresh load.
            LoaderManager.getInstance(BaseContentActivity.this).destroyLoader(11);

            if (data != null && callbackReference != null) {
                ChannelsInformationUpdatedListener callback = callbackReference.get();
                if (callback != null) {
                    if (data.isSuccessful()) {
                        // Only a ChannelsResult is passed on as data; any other successful result
                        // type is logged and not delivered.
                        if (data instanceof ChannelsResult) {
                            callback.channelsInformationUpdated(data.getData());
                        } else {
                            Log.e(TAG, "UpdateChannelsCallback.onLoadFinished() failed: data instanceof ChannelsResult");
                        }
                    } else {
                        callback.channelsInformationUpdateError(data.getError());
                    }
                }
            }

            // Cleared even when the result is null or the listener is gone, so later updates are
            // not blocked.
            channelLoadingInProgress = false;
        }

        @Override
        public void onLoaderReset(Loader<LoadingResult<ArrayList<Channel>>> loader) {
        }
    }

    @Override
    public void updateChannelsInformation(boolean isIgnoreLoadTimeLimitation, ChannelsInformationUpdatedListener callback) {
        if (callback != null) {
            callbackReference = new WeakReference<>(callback);
        }

        if (lockUpdate.tryLock()) {
            try {
                boolean activeLoaderExists = LoaderManager.getInstance(this).getLoader(11) != null;

                // A new load starts unless loader 11 exists and a load is flagged as running; a
                // destroyed loader or a cleared flag each lets it start.
                if (!activeLoaderExists || !channelLoadingInProgress) {
                    channelLoadingInProgress = true;

                    Bundle loaderArgs = new Bundle();
                    loaderArgs.putBoolean(ARG_FORCED_LOAD, isIgnoreLoadTimeLimitation);

                    LoaderManager.getInstance(this).restartLoader(11, loaderArgs,
                            new UpdateChannelsCallback());

                    Log.d("UpdateChannelsCallback", "forcedUpdate = " + isIgnoreLoadTimeLimitation);
                }

            } finally {
                lockUpdate.unlock();
            }
        }
    }

    @Override
    public void onCheckVersionResponse(LoadingResult loadingResult) {
        // Destroys the finished check loader before acting on its result.
        LoaderManager.getInstance(this).destroyLoader(19);

        if (loadingResult != null && errorHandlerMsg != null) {
            // A failed load or missing data goes to the error handler; otherwise the result is
            // cast to CheckVersionResult, which assumes loader 19 produced it.
            if (!loadingResult.isSuccessful() || loadingResult.getData() == null) {
                errorHandlerMsg.sendErrorMessage(loadingResult.getError());
            } else {
                CheckVersionResult result = (CheckVersionResult) loadingResult;
                CheckVersionResponse data = result.getData();

                Fragment dialog = getSupportFragmentManager().findFragmentByTag(CheckVersionDialog.TAG);

                // The update dialog opens only when the status is not VERSION_OK and no dialog is
                // already attached under its tag, and it is shown through the error handler's
                // post.
                if (data.status != CheckVersionResponse.Status.VERSION_OK && dialog == null) {
                    errorHandlerMsg.post(() -> CheckVersionDialog
                            .getInstance(data.appStoreUrl)
                            .show(getSupportFragmentManager(), CheckVersionDialog.TAG));
                }

            }
        } else {
            Log.e(TAG, "onCheckVersionResponse() failed because (data == null || errorHandlerMsg == null)");
        }
    }

    protected void startCheckLoader() {
        LoaderManager.getInstance(this).restartLoader(19, null, new CheckVersionCallback(this));
    }

    /**
     * Skips the check entirely while a DownloadsFragment or VodItemInfoFragment is attached.
     * Otherwise the deny flag acts once: when set, this call only clears it and the next call runs
     * the check; goToLiveFullscreen sets it before opening the live player.
     */
    protected void checkAndStartCheckVersionLoader(FragmentActivity activity) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();

        for (Fragment fragment : fragments) {
            if (!(fragment instanceof DownloadsFragment) && !(fragment instanceof VodItemInfoFragment)) {
                continue;
            }

            return;
        }

        if (!Settings.getInstance(activity).isDenyCheckVersion()) {
            startCheckLoader();
        } else {
            Settings.getInstance(activity).denyVersionCheck(false);
        }
    }
}
