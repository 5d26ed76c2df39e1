/*
 * Fills a row of ImageViews with thumbnails for one channel over a time window. One ThumbsLoader
 * is created asking for as many thumbs as there are views, and its result list is mapped onto the
 * views by index. The context and the views are held weakly, so any of them may be gone when
 * results arrive and is then skipped.
 */
package com.selsatia.golive.loader.callback;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.selsatia.golive.loader.ScrubLoader;
import com.selsatia.golive.loader.ThumbsLoader;
import com.selsatia.golive.loader.result.LoadingResult;
import com.selsatia.golive.model.Thumb;
import com.selsatia.golive.utils.Log;
import com.selsatia.golive.utils.image.ImageDownloadManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ThumbsLoaderCallback implements LoaderManager.LoaderCallbacks<LoadingResult> {
    private final WeakReference<Context> contextRef;
    private final String channelId;
    /**
     * Keeps the order of the list given to the constructor; the view at index i receives thumb i.
     */
    private final ArrayList<WeakReference<ImageView>> imageViewReferences;
    private final long startDate;
    private final long endDate;

    public ThumbsLoaderCallback(Context context, String channelId, List<ImageView> images, long startDate, long endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.contextRef = new WeakReference<>(context);
        this.channelId = channelId;
        this.imageViewReferences = new ArrayList<>(images.size());
        for (ImageView iv : images) {
            this.imageViewReferences.add(new WeakReference<>(iv));
        }
    }

    @Override
    public Loader<LoadingResult> onCreateLoader(int id, Bundle args) {
        Context context = contextRef.get();
        if (context != null) {
            // The requested count equals the number of views, so four views ask for four thumbs
            // between startDate and endDate.
            return (Loader<LoadingResult>) (Loader) new ThumbsLoader(context, channelId, imageViewReferences.size(),
                    startDate, endDate);
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<LoadingResult> loader, LoadingResult thumbsResult) {
        // Results from a loader that has already been reset are logged and ignored, and the views
        // are left untouched.
        if (loader != null && loader.isReset()) {
            Log.d(getClass().getName(), "onLoadFinished, loader.isReset()= true; loader.getId()=" + loader.getId());
            return;
        }

        Context context = contextRef.get();
        if (thumbsResult != null && thumbsResult.isSuccessful() && thumbsResult.getData() != null && context != null) {
            ArrayList<Thumb> thumbs = (ArrayList<Thumb>) thumbsResult.getData();
            for (int i = 0; i < thumbs.size(); ++i) {
                Thumb thumb = thumbs.get(i);

                // Thumbs beyond the number of views are ignored. A null thumb or a collected view
                // leaves that slot as it was.
                if (imageViewReferences.size() > i) {
                    ImageView preview = imageViewReferences.get(i).get();

                    if (thumb != null && preview != null) {
                        preview.setVisibility(View.VISIBLE);
                        ImageDownloadManager.showThumb(context, preview, thumb, ScrubLoader.ScrubType.THUMB);
                    }
                }
            }

            // Views left without a thumb are hidden. For example, five views and three thumbs hide
            // the views at indexes 3 and 4.
            for (int k = thumbs.size(); k < imageViewReferences.size(); ++k) {
                ImageView preview = imageViewReferences.get(k).get();
                if (preview != null) {
                    preview.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            // A failure, null data or a lost context hides every view rather than leaving earlier
            // images on screen.
            for (int j = 0; j < imageViewReferences.size(); ++j) {
                ImageView preview = imageViewReferences.get(j).get();
                if (preview != null) {
                    preview.setVisibility(View.INVISIBLE);
                }
            }
            Log.w(getClass().getName(), "onLoadFinished  thumbsResult.isSuccessful()=false");
        }
    }

    @Override
    public void onLoaderReset(Loader<LoadingResult> loader) {

    }
}
