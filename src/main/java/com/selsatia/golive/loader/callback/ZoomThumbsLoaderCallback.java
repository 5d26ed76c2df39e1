/*
 * Loads three zoom thumbnails around a scrub position and shows each one in the preview of the
 * matching ScrubInfo, where slot 1 is expected to be the zoom center. The load covers the first
 * slot's time up to one minute past the last slot's time. When results arrive, a thumb is shown
 * only if its preview is still tagged with the time its slot asked for. The center thumb's time is
 * then written onto the center preview's tag.
 */
package com.selsatia.golive.loader.callback;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.selsatia.golive.R;
import com.selsatia.golive.loader.ScrubLoader;
import com.selsatia.golive.loader.ThumbsLoader;
import com.selsatia.golive.loader.result.LoadingResult;
import com.selsatia.golive.model.Thumb;
import com.selsatia.golive.utils.Log;
import com.selsatia.golive.utils.image.ImageDownloadManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ZoomThumbsLoaderCallback implements LoaderManager.LoaderCallbacks<LoadingResult> {
    public static final int ZOOM_IMAGES_COUNT = 3;
    public static final String TAG = ZoomThumbsLoaderCallback.class.getName();
    private ArrayList<ScrubLoader.ScrubInfo> scrubInfoList;
    private final WeakReference<FragmentActivity> contextRef;
    private final String channelId;

    public ZoomThumbsLoaderCallback(FragmentActivity context, String channelId, ArrayList<ScrubLoader.ScrubInfo> scrubInfoList) {
        this.scrubInfoList = scrubInfoList;

        this.contextRef = new WeakReference<>(context);
        this.channelId = channelId;
    }

    @Override
    public Loader<LoadingResult> onCreateLoader(int id, Bundle args) {
        Context context = contextRef.get();
        ThumbsLoader thumbsLoader = null;

        // A loader is built only with a live activity and exactly ZOOM_IMAGES_COUNT entries;
        // otherwise null is returned.
        if (context != null && scrubInfoList.size() == ZOOM_IMAGES_COUNT) {
            if (scrubInfoList.get(1).scrubType == ScrubLoader.ScrubType.ZOOM_CENTER) {
                // The center's thumb-time tag is cleared while the load runs and is set again in
                // onLoadFinished once a center thumb arrives.
                scrubInfoList.get(1).preview.setTag(R.id.image_view_thumb_time, null);
            } else {
                Log.w(TAG, "onCreateLoader(..), scrubInfoList.get(1) type is not zoom center");
            }
            long startTime = scrubInfoList.get(0).time;
            // Adding 60 * 1000 ms extends the window one minute past the last slot. For example,
            // slot times 0, 60000 and 120000 give a range of 0 to 180000.
            long endTime = scrubInfoList.get(scrubInfoList.size() - 1).time + 60 * 1000;
            thumbsLoader = new ThumbsLoader(context, channelId, ZOOM_IMAGES_COUNT, startTime, endTime);
        }
        return (Loader<LoadingResult>) (Loader) thumbsLoader;
    }

    @Override
    public void onLoadFinished(Loader<LoadingResult> loader, LoadingResult thumbsResult) {
        if (loader != null && loader.isReset()) {
            Log.d(getClass().getName(), "onLoadFinished, loader.isReset()= true; loader.getId()=" + loader.getId());
            return;
        }

        FragmentActivity activity = contextRef.get();
        if (activity != null && loader != null) {
            // Destroying the loader after its result means the next init with this id starts a new
            // load.
            activity.getSupportLoaderManager().destroyLoader(loader.getId());
        }

        if (thumbsResult != null && thumbsResult.isSuccessful() && thumbsResult.getData() != null) {

            ArrayList<Thumb> thumbs = (ArrayList<Thumb>) thumbsResult.getData();
            for (int i = 0; i < thumbs.size(); ++i) {
                Thumb thumb = thumbs.get(i);

                if (scrubInfoList.size() > i) {
                    ScrubLoader.ScrubInfo scrubInfo = scrubInfoList.get(i);

                    Object zoomImageTag = scrubInfo.preview.getTag(R.id.zoom_image_time);
                    // Skips a slot whose preview has no Long tag or is now tagged with a different
                    // time, so a slow result does not overwrite the image of a newer request.
                    if (zoomImageTag == null || !(zoomImageTag instanceof Long) || (Long) zoomImageTag != scrubInfo.time) {
                        continue;
                    }

                    scrubInfo.preview.setVisibility(View.VISIBLE);
                    ImageDownloadManager.showThumb(activity, scrubInfo.preview, thumb, scrubInfo.scrubType);
                }
            }

            // At least two thumbs are needed so that index 1, the center, exists.
            if (thumbs.size() > 1) {
                if (scrubInfoList.get(1).scrubType == ScrubLoader.ScrubType.ZOOM_CENTER) {
                    Thumb zoomCenterThumb = thumbs.get(1);
                    scrubInfoList.get(1).preview.setTag(R.id.image_view_thumb_time, zoomCenterThumb.getTime());
                }
            }
        } else {
            Log.w(getClass().getName(), "onLoadFinished  thumbsResult.isSuccessful()=false");
        }
    }

    @Override
    public void onLoaderReset(Loader<LoadingResult> loader) {

    }
}
