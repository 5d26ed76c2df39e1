/*
 * Loads a preview image for a channel into an ImageView and falls back to a solid preview color on
 * failure or reset. The activity and the view are held weakly, so each step first checks that they
 * still exist and otherwise does nothing.
 */
package com.selsatia.golive.loader.callback;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.selsatia.golive.R;
import com.selsatia.golive.loader.PreviewImageLoader;
import com.selsatia.golive.loader.result.LoadingResult;
import com.selsatia.golive.utils.image.ImageDownloadManager;

import java.lang.ref.WeakReference;

public class PreviewImageLoaderCallback implements LoaderManager.LoaderCallbacks<LoadingResult> {
    private final WeakReference<FragmentActivity> contextRef;
    private final String channelId;
    private final WeakReference<ImageView> imageViewReference;

    public PreviewImageLoaderCallback(FragmentActivity context, String channelId, ImageView imageView) {
        this.contextRef = new WeakReference<>(context);
        this.channelId = channelId;
        this.imageViewReference = new WeakReference<>(imageView);
    }

    @Override
    public Loader<LoadingResult> onCreateLoader(int id, Bundle args) {
        Context context = contextRef.get();
        if (context != null) {
            return (Loader<LoadingResult>) (Loader) new PreviewImageLoader(context, channelId);
        }
        // With the activity gone, no loader is created and null is returned to LoaderManager.
        return null;
    }

    @Override
    public void onLoadFinished(Loader<LoadingResult> loader, LoadingResult result) {
        FragmentActivity activity = contextRef.get();
        if (activity != null && loader != null) {
            // Destroying the loader once its result arrives means a later init with the same id
            // builds a fresh PreviewImageLoader instead of redelivering this result.
            LoaderManager.getInstance(activity).destroyLoader(loader.getId());
        }

        if (result != null && result.isSuccessful()) {
            ImageView imageView = imageViewReference.get();
            if (imageView != null && activity != null) {
                // The result data is cast to a String and passed to
                // ImageDownloadManager.showPreview.
                ImageDownloadManager.showPreview(activity, imageView, (String) result.getData(), true);
            }
        } else {
            showDefaultPreview();
        }
    }

    @Override
    public void onLoaderReset(Loader<LoadingResult> loader) {
        showDefaultPreview();
    }

    /**
     * Shared by the failure path and the reset path; both the activity and the view must still be
     * alive for the color to be set.
     */
    private void showDefaultPreview() {
        FragmentActivity activity = contextRef.get();
        ImageView imageView = imageViewReference.get();
        if (imageView != null && activity != null) {
            imageView.setImageResource(R.color.program_preview_color);
        }
    }
}
