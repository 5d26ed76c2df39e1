/*
 * Base for content screens, built on the Cast activity: it loads program previews and scrub
 * thumbnails into image views, fetches channel information for listeners, checks the app version,
 * and turns orientation-sensor readings into a ScreenOrientation that subclasses apply through
 * changeScreenOrientation. Every RxJava result is delivered on the main thread and kept in one of
 * two CompositeDisposable sets. Thumbnail requests go in one set, which stopScrubLoading can
 * cancel alone; all other requests go in the second. Both sets are disposed in onDestroy.
 * onStart/onStop drive the PlayerLifecycleListener UI counter, and onResume/onPause bracket the
 * error handler, isActive and the orientation listener.
 */
package com.selsatia.golive.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.selsatia.golive.BuildConfig;
import com.selsatia.golive.R;
import com.selsatia.golive.data.LoadDataException;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.domain.usecase.CheckAppVersionUseCase;
import com.selsatia.golive.domain.usecase.GetChannelsUseCase;
import com.selsatia.golive.domain.usecase.GetPreviewUseCase;
import com.selsatia.golive.domain.usecase.GetThumbUseCase;
import com.selsatia.golive.model.CheckVersionRequest;
import com.selsatia.golive.model.CheckVersionResponse;
import com.selsatia.golive.model.Error.Codes;
import com.selsatia.golive.model.Thumb;
import com.selsatia.golive.player.PlayerLifecycleListener;
import com.selsatia.golive.ui.dialog.CheckVersionDialog;
import com.selsatia.golive.ui.fragment.vod.downloads.DownloadsFragment;
import com.selsatia.golive.ui.fragment.vod.iteminfo.movie.MovieItemInfoFragment;
import com.selsatia.golive.ui.listener.ChannelsInformationUpdatedListener;
import com.selsatia.golive.ui.listener.ChannelsInformationUpdaterListener;
import com.selsatia.golive.ui.listener.OnAuthErrorHandlerListener;
import com.selsatia.golive.ui.listener.PreviewListener;
import com.selsatia.golive.ui.listener.ScrubListener;
import com.selsatia.golive.utils.BasErrorHandler;
import com.selsatia.golive.utils.Log;
import com.selsatia.golive.utils.image.ImageDownloadManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.inject.Inject;

public abstract class BaseContentActivity extends BaseCastActivity
   implements PreviewListener, ScrubListener, ChannelsInformationUpdaterListener,
   OnAuthErrorHandlerListener {

  public static final int ROTATE_BLOCK_TIME = 1_000;
  protected static final int REQUEST_CODE_DEFAULT = 99;
  /**
   * A child activity started with REQUEST_CODE_DEFAULT that finishes with this result makes
   * onActivityResult call onAuthError.
   */
  protected static final int RESULT_UNAUTHORIZED = 10;

  private static final String TAG = BaseContentActivity.class.getSimpleName();
  private static final int ZOOM_IMAGES_COUNT = 3;
  /**
   * Five minutes in milliseconds (300000), the span a forced update pushes availableUpdateChannels
   * ahead.
   */
  private static final int UPDATE_MINIMUM_TIME_MILLS = 5 * 60 * 1_000;
  private static final String ARG_FORCED_LOAD = "forced_load";

  protected SensorManager sensorManager;
  protected boolean isActive;
  /**
   * Exists only between onResume and onPause, so callbacks that can arrive outside that window
   * check it for null.
   */
  protected BasErrorHandler errorHandlerMsg;
  /**
   * Maps orientation angles to a ScreenOrientation and calls changeScreenOrientation only when the
   * result differs from the last one; it receives events only after registerOrientationListener
   * and stops at each onPause.
   */
  protected SensorEventListener orientationListener = new SensorEventListener() {
    // Starts as null, so the first reading that matches a rule always triggers a change, while
    // readings matching none keep it null and trigger nothing.
    private ScreenOrientation currentOrientation = null;

    public void onSensorChanged(SensorEvent event) {

      if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {

        ScreenOrientation newOrientation = currentOrientation;
        final float z = event.values[2];
        final float y = event.values[1];
        final float x = event.values[0];

        // a pitch between 45 and 135 degrees keeps the current orientation
        if (y < -45 && y > -135)
          newOrientation = ScreenOrientation.PORTRAIT;
        else if (!(y > 45 && y < 135)) {
          // With pitch outside both bands, roll decides: z=60 gives LANDSCAPE, z=-60 gives
          // LANDSCAPE_REVERSE and z=10 keeps the current value, whereas a pitch such as y=-90
          // never reaches this branch and yields PORTRAIT.
          if (z > 45)
            newOrientation = ScreenOrientation.LANDSCAPE;
          else if (z < -45)
            newOrientation = ScreenOrientation.LANDSCAPE_REVERSE;
        }

        if (currentOrientation != newOrientation) {
          currentOrientation = newOrientation;
          changeScreenOrientation(newOrientation);
        }
      }
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
  };

  @Inject GetPreviewUseCase getPreviewUseCase;
  @Inject GetThumbUseCase getThumbUseCase;
  @Inject GetChannelsUseCase getChannelsUseCase;
  @Inject CheckAppVersionUseCase checkAppVersionUseCase;

  private long availableUpdateChannels;
  private CompositeDisposable compositeDisposable;
  private CompositeDisposable thumbsCompositeDisposable;
  private boolean channelLoadingInProgress = false;
  private Lock lockUpdate = new ReentrantLock();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
    compositeDisposable = new CompositeDisposable();
    thumbsCompositeDisposable = new CompositeDisposable();
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Each onStart increments and each onStop decrements, keeping the shared counter balanced
    // across all activities that use the singleton.
    PlayerLifecycleListener.getInstance(getApplicationContext()).incrementUiCounter();
  }

  @Override
  protected void onResume() {
    super.onResume();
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
      // Unregistered on every pause, so a subclass that wants rotation events must call
      // registerOrientationListener again after resuming.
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

  @Override
  protected void onDestroy() {
    compositeDisposable.dispose();
    thumbsCompositeDisposable.dispose();
    super.onDestroy();
  }

  protected void registerOrientationListener() {
    if (sensorManager != null) {
      List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
      Sensor sensor = sensors.isEmpty() ? null : sensors.get(0);
      if (sensor == null) {
        Log.e(TAG, "#registerOrientationListener() failed: Orientation sensor not present");
      }
      sensorManager.registerListener(orientationListener, sensor, SensorManager.SENSOR_DELAY_NORMAL, null);
    }
  }

  @Override
  public void loadImagePreview(String url, ImageView view) {
    // Each subscription joins compositeDisposable so it is disposed with the activity; a non-empty
    // preview is drawn at the view's current size with rounded corners, while an empty preview or
    // any error falls back to the preview color.
    compositeDisposable.add(getPreviewUseCase.getPreview(url)
       .observeOn(AndroidSchedulers.mainThread())
       .subscribe(preview -> {
          if (!preview.isEmpty()) {
            ImageDownloadManager.showPreview(BaseContentActivity.this, view, preview, true, view.getWidth(),
               view.getHeight(),
               getResources().getDimensionPixelSize(R.dimen.picture_corner_radius));
          } else {
            showDefaultPreview(view);
          }
       }, e -> showDefaultPreview(view)));
  }

  private void showDefaultPreview(ImageView view) {
    if (view != null) {
      view.setImageResource(R.color.program_preview_color);
    }
  }

  @Override
  public void loadZoomScrubs(String url, ArrayList<ScrubInfo> list) {

    // Any list size other than three does nothing and makes no request.
    if (list.size() == ZOOM_IMAGES_COUNT) {

      if (list.get(1).getScrubType() == ScrubType.ZOOM_CENTER) {
        // Clears the center view's recorded thumb time before loading so it holds no stale value
        // while the request is pending; zoomThumbsLoaded sets it again.
        list.get(1)
           .getPreview()
           .setTag(R.id.image_view_thumb_time, null);
      } else {
        Log.w(TAG, "onCreateLoader(..), scrubInfoList.get(1) type is not zoom center");
      }

      long startTime = list.get(0)
         .getTime();
      // The window ends one minute (60000 ms) after the last entry's time: with times 0, 60000 and
      // 120000, three thumbs are requested over 0 to 180000.
      long timeToLoad = list.get(2)
         .getTime() + 60000;

      thumbsCompositeDisposable.add(getThumbUseCase.getThumbs(url, ZOOM_IMAGES_COUNT, startTime, timeToLoad)
         .observeOn(AndroidSchedulers.mainThread())
         .subscribe(result -> zoomThumbsLoaded(result, list)));
    }
  }

  /**
   * Pairs thumbs with scrub entries by index and shows a thumb only while its view's
   * zoom_image_time tag still equals that entry's time, so a view already moved to another time
   * keeps its current image instead of a stale one.
   */
  public void zoomThumbsLoaded(ArrayList<Thumb> thumbsResult, ArrayList<ScrubInfo> scrubInfoList) {
    if (!thumbsResult.isEmpty()) {
      for (int i = 0, length = thumbsResult.size(); i < length; i++) {
        Thumb thumb = thumbsResult.get(i);
        if (scrubInfoList.size() > i) {
          ScrubInfo scrubInfo = scrubInfoList.get(i);
          Object imageViewTimeMs = scrubInfo.getPreview()
             .getTag(R.id.zoom_image_time);

          if (imageViewTimeMs != null && imageViewTimeMs instanceof Long) {
            if (((Long) imageViewTimeMs).longValue() == scrubInfo.getTime()) {
              scrubInfo.getPreview()
                 .setVisibility(View.VISIBLE);
              ImageDownloadManager.showThumb(BaseContentActivity.this, scrubInfo.getPreview(), thumb,
                 scrubInfo.getScrubType());
            }
          }
        }
      }
      // Records the center thumb's own time on the center view, replacing the value loadZoomScrubs
      // cleared before the request.
      if (thumbsResult.size() > 1 && scrubInfoList.get(1)
         .getScrubType() == ScrubType.ZOOM_CENTER) {
        scrubInfoList.get(1)
           .getPreview()
           .setTag(R.id.image_view_thumb_time, thumbsResult.get(1)
              .getTime());
      }
    } else {
      Log.w(getClass().getName(), "onLoadFinished  thumbsResult.isSuccessful()=false");
    }
  }

  @Override
  public void loadThumbs(String url, ArrayList<ImageView> list, long startTime, long endTime) {
    // One thumb is requested per image view across the given time range; an error hides every
    // view.
    thumbsCompositeDisposable.add(getThumbUseCase.getThumbs(url, list.size(), startTime, endTime)
       .observeOn(AndroidSchedulers.mainThread())
       .subscribe(thumbs -> thumbsLoaded(thumbs, list), e -> thumbsLoadFailed(list)));
  }

  private void thumbsLoaded(ArrayList<Thumb> thumbsResult, List<ImageView> imagesList) {
    if (!thumbsResult.isEmpty()) {
      for (int i = 0, length = thumbsResult.size(); i < length; i++) {
        Thumb thumb = thumbsResult.get(i);
        if (imagesList.size() > i) {
          ImageView imageView = imagesList.get(i);
          if (thumb != null && imageView != null) {
            imageView.setVisibility(View.VISIBLE);
            ImageDownloadManager.showThumb(BaseContentActivity.this, imageView, thumb, ScrubType.THUMB);
          }
        }
      }
      // Views beyond the number of thumbs returned are hidden: with five views and three thumbs,
      // views 3 and 4 become INVISIBLE.
      for (int i = thumbsResult.size(), length = imagesList.size(); i < length; i++) {
        ImageView imageView = imagesList.get(i);
        if (imageView != null) {
          imageView.setVisibility(View.INVISIBLE);
        }
      }
    } else {
      // An empty result hides every view, the same as a failed request.
      thumbsLoadFailed(imagesList);
      Log.w(getClass().getName(), "onLoadFinished  thumbsResult.isSuccessful()=false");
    }
  }

  private void thumbsLoadFailed(List<ImageView> imagesList) {
    for (int i = 0; i < imagesList.size(); i++) {
      ImageView imageView = imagesList.get(i);
      if (imageView != null) {
        imageView.setVisibility(View.INVISIBLE);
      }
    }
  }

  @Override
  public void stopScrubLoading() {
    // clear cancels pending thumb requests but, unlike dispose, leaves the set usable for later
    // loads; requests held in compositeDisposable keep running.
    thumbsCompositeDisposable.clear();
  }

  @Override
  public void updateChannelsInformation(boolean forceUpdate,
      final ChannelsInformationUpdatedListener listener) {

    // A forced update moves the deadline five minutes ahead only once it has passed: a forced call
    // at time 0 sets it to 300000, and another at 100000 leaves it there.
    if (forceUpdate && availableUpdateChannels < System.currentTimeMillis()) {
      availableUpdateChannels = System.currentTimeMillis() + UPDATE_MINIMUM_TIME_MILLS;
    }

    // Only one channel request runs at a time; a call made while one is pending starts nothing and
    // never notifies its listener.
    if (!channelLoadingInProgress) {
      channelLoadingInProgress = true;

      compositeDisposable.add(getChannelsUseCase.getChannels(forceUpdate)
         .observeOn(AndroidSchedulers.mainThread())
         .doOnEvent((res, e) -> channelLoadingInProgress = false)
         .subscribe(channelsInfo -> {
            if (listener != null) {
              listener.channelsInformationUpdated(new ArrayList<>(channelsInfo));
            }
         }, error -> {
            Codes errorCode = ((LoadDataException) error).getError();
            if (listener != null) {
              listener.channelsInformationUpdateError(errorCode);
            }
         }));
    }
  }

  protected abstract void changeScreenOrientation(ScreenOrientation newOrientation);

  protected void checkAppVersion() {
    final CheckVersionRequest request = new CheckVersionRequest(BuildConfig.VERSION_NAME);
    compositeDisposable.add(checkAppVersionUseCase.checkVersion(request).observeOn(AndroidSchedulers.mainThread())
       .subscribe(response -> {
          Fragment prev = getSupportFragmentManager().findFragmentByTag(CheckVersionDialog.TAG);
          // The dialog appears only for a status other than VERSION_OK and only if no dialog with
          // the same tag is already attached, so repeated checks do not stack dialogs.
          if (response.status != CheckVersionResponse.Status.VERSION_OK && prev == null) {
            CheckVersionDialog.getInstance(response.appStoreUrl)
               .show(getSupportFragmentManager(), CheckVersionDialog.TAG);
          }
       }, (Throwable throwable) -> {
          // The handler exists only between onResume and onPause, so a failure arriving while
          // paused is only logged.
          if (errorHandlerMsg != null) {
            Codes error = ((LoadDataException) throwable).getError();
            errorHandlerMsg.sendErrorMessage(error);
          } else {
            Log.e(TAG, "Check app version response failed because errorHandlerMsg == null");
          }
       }));
  }

  protected void checkAndStartCheckVersionLoader(FragmentActivity activity) {
    // The check is skipped entirely while a DownloadsFragment or MovieItemInfoFragment is
    // attached.
    for (Fragment fragment : getSupportFragmentManager().getFragments()) {
      if (fragment instanceof DownloadsFragment || fragment instanceof MovieItemInfoFragment) {
        return;
      }
    }

    // A set deny flag suppresses exactly one check: it is reset to false here, and the next call
    // checks again.
    if (!Settings.getInstance(activity).isDenyCheckVersion()) {
      checkAppVersion();
    } else {
      Settings.getInstance(activity).denyVersionCheck(false);
    }
  }

  protected enum ScreenOrientation {
    PORTRAIT, LANDSCAPE, LANDSCAPE_REVERSE
  }

}
