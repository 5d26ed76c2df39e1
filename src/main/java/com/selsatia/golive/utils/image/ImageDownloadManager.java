/*
 * Loads images into views with Picasso. The login background, logo and preview are fetched through
 * initCache or resetCache, and the background and logo bitmaps are kept in static fields.
 * loadBackground and showLogo then reuse those bitmaps instead of requesting them again. Channel
 * logos, previews and VOD covers go through the private showImage overloads, which check the URL,
 * choose placeholder and error images, add transformations and can bypass the memory cache, while
 * base64 PNG logos are decoded directly. Scrub thumbnails use a separate, lazily built Picasso
 * instance and one shared tag, so their pending requests can be cancelled together.
 */
package com.selsatia.golive.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.URLUtil;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.selsatia.golive.App;
import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.model.Thumb;
import com.selsatia.golive.model.vod.Cover;
import com.selsatia.golive.ui.listener.ScrubListener;
import com.selsatia.golive.utils.Log;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.picasso.transformations.BlurTransformation;

public class ImageDownloadManager {

    /**
     * Prefix that marks a URL string as inline PNG data; isBase64ImageContent tests for it, and
     * showBase64Image strips exactly this many characters before decoding the rest.
     */
    private static final String CONTENT_BASE64_START = "data:image/png;base64,";

    private static final String TAG = "ImageDownloadManager";
    private static final String SCRUB_TAG = "scrub";
    /**
     * Cached login background; null until initCache delivers it and reset to null by resetCache,
     * and loadBackground shows it instead of loading from the network when it is set.
     */
    private static Bitmap background;
    /**
     * Cached login logo, filled and cleared the same way as background; the multi-view showLogo
     * uses it when present.
     */
    private static Bitmap logo;
    /**
     * Picasso instance used only for scrub thumbnails, created on first use by
     * getPicassoForThumbs, so cancelTag on it touches only thumbnail requests.
     */
    private static Picasso picassoForThumbs;

    /**
     * One target per login image. Picasso holds targets by weak reference, so keeping them in
     * static fields keeps them alive until the load ends. Each also carries the emitter of the
     * latest fetch for its image.
     */
    private static FetchingCallback bkgFetching = new FetchingCallback();
    private static FetchingCallback logoFetching = new FetchingCallback();
    private static FetchingCallback previewFetching = new FetchingCallback();

    private ImageDownloadManager() {
        throw new IllegalAccessError("Utility class");
    }

    private static boolean isBase64ImageContent(String imageUrl) {
        return imageUrl != null && imageUrl.startsWith(CONTENT_BASE64_START);
    }

    private static void showBase64Image(String imageUrlCropFormat, ImageView imageView) {
        // Starts as an empty array, so a failed decode passes zero bytes to decodeByteArray, which
        // yields no bitmap and leaves the view as it was.
        byte[] imgBytesDecoded = new byte[0];
        try {
            imgBytesDecoded = Base64.decode(imageUrlCropFormat.substring(CONTENT_BASE64_START.length()), Base64.DEFAULT);
        } catch (IllegalArgumentException iae) {
            Log.e(TAG, "#showBase64Image() -> Error while Base64 decode, e: ", iae);
        }

        Bitmap bitmap = BitmapFactory.decodeByteArray(imgBytesDecoded, 0, imgBytesDecoded.length);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    //region Utils
    private static void showImage(Context context, ImageView imageView, Drawable placeholderDrawable,
                                  Drawable errorDrawable, String url, boolean volatileCache, Transformation transformation) {
        // Wraps the single transformation in a list so this overload shares the list-based request
        // path.
        final List<Transformation> transformations = new ArrayList<>();
        transformations.add(transformation);
        showImage(context, imageView, placeholderDrawable, errorDrawable, url, volatileCache, transformations);
    }

    private static void showImage(Context context, ImageView imageView, int placeholderResId,
                                  int errorResId, String url, boolean volatileCache, Transformation transformation) {
        final List<Transformation> transformations = new ArrayList<>();
        transformations.add(transformation);
        showImage(context, imageView, placeholderResId, errorResId, url, volatileCache, transformations);
    }

    /**
     * Resource-id variant: an id of 0 or less means none. In that case the view's current drawable
     * serves as both placeholder and error image, so the old image stays visible until the new one
     * arrives, or if the load fails.
     */
    private static void showImage(Context context, ImageView imageView, int placeholderResId,
                                  int errorResId, String url, boolean volatileCache, List<Transformation> transformations) {
        Log.d(TAG, "#showImage(..) url = " + url);

        if (imageView != null && context != null) {
            if (!URLUtil.isValidUrl(url)) {
                Log.w(TAG, "#showImage(..) failed: url is invalid");
                // With an invalid URL no request is made; the placeholder resource is shown if one
                // was given, otherwise the view keeps its current drawable.
                imageView.setImageDrawable(placeholderResId > 0 ?
                        ContextCompat.getDrawable(context, placeholderResId) : imageView.getDrawable());
            } else {
                RequestCreator requestCreator = Picasso.get().load(url);

                if (transformations != null) {
                    requestCreator.transform(transformations);
                }

                if (placeholderResId > 0) {
                    requestCreator.placeholder(placeholderResId);
                } else {
                    Drawable productPreviousDrawable = imageView.getDrawable();
                    if (productPreviousDrawable != null) {
                        requestCreator.placeholder(productPreviousDrawable);
                    }
                }

                if (errorResId > 0) {
                    requestCreator.error(errorResId);
                } else {
                    Drawable productPreviousDrawable = imageView.getDrawable();
                    if (productPreviousDrawable != null) {
                        requestCreator.error(productPreviousDrawable);
                    }
                }


                // NO_CACHE skips the memory-cache lookup and NO_STORE keeps the result out of it,
                // so every call reloads and the decoded bitmap takes no memory-cache space.
                if (volatileCache) {
                    requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
                }

                // Starting a request into a view cancels any earlier request for the same view, so
                // a reused view ends up showing only its latest URL.
                requestCreator.into(imageView);
            }

        } else {
            Log.w(TAG, "#showImage(..) failed: (imageView||context) == null");
        }
    }

    /**
     * Drawable variant: a null placeholder or error drawable leaves Picasso's defaults in place,
     * with no fallback to the view's current drawable. On an invalid URL it sets the placeholder
     * even when it is null, which clears the view.
     */
    private static void showImage(Context context, ImageView imageView, Drawable placeholderDrawable,
                                  Drawable errorDrawable, String url, boolean volatileCache, List<Transformation> transformations) {
        Log.d(TAG, "#showImage(..) url = " + url);

        if (imageView != null && context != null) {
            if (!URLUtil.isValidUrl(url)) {
                Log.w(TAG, "#showImage(..) failed: url is invalid");
                imageView.setImageDrawable(placeholderDrawable);
            } else {
                RequestCreator requestCreator =
                        Picasso.get()
                                .load(url);

                if (transformations != null) {
                    requestCreator.transform(transformations);
                }

                if (placeholderDrawable != null) {
                    requestCreator.placeholder(placeholderDrawable);
                }

                if (errorDrawable != null) {
                    requestCreator.error(errorDrawable);
                }

                if (volatileCache) {
                    requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
                }

                requestCreator.into(imageView);
            }
        } else {
            Log.w(TAG, "#showImage(..) failed: (imageView||context) == null");
        }
    }

    /**
     * Unlike showImage, it checks neither the view nor a context and always passes
     * placeholderResId to Picasso.
     */
    private static void loadBackgroundImage(ImageView imageView, String url, int placeholderResId, boolean volatileCache) {
        Log.d(TAG, "#loadBackgroundImage(..) url = " + url);

        if (!URLUtil.isValidUrl(url)) {
            Log.w(TAG, "#loadBackgroundImage(..) failed: url is invalid");
        } else {
            RequestCreator requestCreator =
                    Picasso.get()
                            .load(url)
                            .placeholder(placeholderResId);

            if (volatileCache) {
                requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
            }

            requestCreator.into(imageView);
        }
    }
    //endregion

    //region Login images
    public static void resetCache(String background, String logo, String preview, Runnable onComplete) {
        ImageDownloadManager.background = null;
        ImageDownloadManager.logo = null;
        initCache(background, logo, preview).subscribe(new CompletableObserver() {
            private Disposable disposable;

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onComplete() {
                disposable.dispose();
                onComplete.run();
            }

            @Override
            public void onError(Throwable e) {
                disposable.dispose();
                onComplete.run();
            }
        });
    }

    /**
     * Merges three single-image fetches. The background and logo are stored in the static fields
     * as they arrive, and the preview bitmap is discarded after Picasso loads it. ignoreElements
     * yields a Completable that completes once all three complete and errors as soon as any one
     * fails, for example on an empty logo URL.
     */
    public static Completable initCache(String background, String logo, String preview) {
        return Observable.mergeArray(
                Observable.<Bitmap>create(subscriber -> fetchImage(background, bkgFetching, subscriber))
                        .flatMap(bitmap -> {
                            ImageDownloadManager.background = bitmap;
                            return Observable.just(bitmap);
                        }),
                Observable.<Bitmap>create(subscriber -> fetchImage(logo, logoFetching, subscriber))
                        .flatMap(bitmap -> {
                            ImageDownloadManager.logo = bitmap;
                            return Observable.just(bitmap);
                        }),
                Observable.<Bitmap>create(subscriber -> fetchImage(preview, previewFetching, subscriber))
                        .flatMap(Observable::just))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .ignoreElements();
    }

    /**
     * An empty URL fails the stream at once. Otherwise the emitter is handed to the shared target
     * before the load starts, so the target reports to this subscriber; a later fetch for the same
     * image replaces the emitter.
     */
    private static void fetchImage(String url, FetchingCallback target, ObservableEmitter<Bitmap> subscriber) {
        if (TextUtils.isEmpty(url)) {
            subscriber.onError(new IllegalStateException("Empty URL for image"));
        } else {
            target.setEmitter(subscriber);
            Picasso.get()
                    .load(url)
                    .into(target);
        }
    }

    /**
     * Loads through Picasso with the given transformation and never looks at the cached logo
     * field.
     */
    public static void showLogo(String url, ImageView imageView, Transformation transformation) {
        Picasso.get().load(url).transform(transformation).into(imageView);
    }

    /**
     * Uses the logo cached by initCache when set; otherwise it loads url into every view passed.
     * At least one view is required, because the first one holds the target in its tag.
     */
    public static void showLogo(String url, ImageView... imageView) {
        if (logo != null) {
            for (ImageView view : imageView) {
                view.setImageBitmap(logo);
            }
        } else {
            Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    for (ImageView view : imageView) {
                        view.setImageBitmap(bitmap);
                    }
                    // Clearing the tag drops the last strong reference to the target once it has
                    // delivered.
                    imageView[0].setTag(null);
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    imageView[0].setTag(null);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };
            // The tag keeps a strong reference to the target while Picasso loads it
            imageView[0].setTag(target);
            Picasso.get().load(url).into(target);
        }
    }

    /**
     * Bridges a Picasso Target to an RxJava emitter: a successful load emits the bitmap and then
     * completes, and a failure emits an error unless the subscriber is already disposed.
     * setEmitter must be called before the load it serves starts.
     */
    private static class FetchingCallback implements Target {

        private ObservableEmitter<Bitmap> emitter;

        private FetchingCallback() {

        }

        private void setEmitter(ObservableEmitter<Bitmap> emitter) {
            this.emitter = emitter;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            emitter.onNext(bitmap);
            emitter.onComplete();
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            if (!emitter.isDisposed()) {
                emitter.onError(e);
            }
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    }
    //endregion

    //region Concrete images

    public static void preloadChannelLogo(Context context, String imageUrlChannelLogo) {
        if (!isBase64ImageContent(imageUrlChannelLogo)) {
            if (context != null && URLUtil.isValidUrl(imageUrlChannelLogo)) {
                Picasso.get().load(imageUrlChannelLogo).fetch();
            } else {
                Log.w(TAG, "showImage(..) failed: context == null OR url is invalid");
            }
        }
    }

    /**
     * Same as the plain preload, but the transformation's key becomes part of the cache key, so
     * the warmed entry only matches a later load with an equal key.
     */
    public static void preloadChannelLogo(Context context, String imageUrlChannelLogo, Transformation transformation) {
        if (!isBase64ImageContent(imageUrlChannelLogo)) {
            if (context != null && URLUtil.isValidUrl(imageUrlChannelLogo)) {
                Picasso.get()
                        .load(imageUrlChannelLogo)
                        .transform(transformation)
                        .fetch();
            } else {
                Log.w(TAG, "showImage(..) failed: context == null OR url is invalid");
            }
        }
    }

    /**
     * Base64 logos are decoded synchronously. URLs load resized to the view's current width, with
     * the login logo as placeholder and error image. A view not yet laid out has width 0, which
     * makes ImageSizeTransformation keep the bitmap's own size.
     */
    public static void showChannelLogo(Context context, ImageView imageView, String imageUrlChannelLogo) {
        if (isBase64ImageContent(imageUrlChannelLogo)) {
            showBase64Image(imageUrlChannelLogo, imageView);
        } else {
            showImage(context, imageView, R.drawable.ic_login_logo, R.drawable.ic_login_logo, imageUrlChannelLogo, false,
                    new ImageSizeTransformation(imageView.getWidth()));
        }
    }

    public static void showChannelLogoWithTransparent(Context context, ImageView imageView, String imageUrlChannelLogo) {
        if (isBase64ImageContent(imageUrlChannelLogo)) {
            showBase64Image(imageUrlChannelLogo, imageView);
        } else {
            // Transparent colour ids serve as placeholder and error image, so nothing is drawn
            // while loading or after a failure.
            showImage(context, imageView, android.R.color.transparent, android.R.color.transparent, imageUrlChannelLogo, false,
                    new ImageSizeTransformation(imageView.getWidth()));
        }
    }

    /**
     * Null drawables leave Picasso's default placeholder and error handling. Resizing runs before
     * rounding, so the corner radius applies at the displayed size.
     */
    public static void showPreview(Context context, ImageView imageView, String currentImageUrl,
                                   int previewHeaderImageWidth, int previewRoundRad) {
        final List<Transformation> transformations = new ArrayList<>();
        transformations.add(new ImageSizeTransformation(previewHeaderImageWidth));
        transformations.add(new ImageRoundedCornerTransformation(previewRoundRad));

        showImage(context, imageView, null, null, currentImageUrl, false, transformations);
    }

    /**
     * Ids of 0 make showImage keep the view's current drawable as placeholder and error image;
     * withoutCaching bypasses the memory cache.
     */
    public static void showPreview(Context context, ImageView imageView, String currentImageUrl, boolean withoutCaching,
                                   int previewHeaderImageWidth, int previewHeaderImageHeight, int previewRoundRad) {
        final List<Transformation> transformations = new ArrayList<>();
        transformations.add(new ImageSizeTransformation(previewHeaderImageWidth));
        transformations.add(new ImageRoundedCornerTransformation(previewRoundRad));

        showImage(context, imageView, 0, 0, currentImageUrl, withoutCaching, transformations);
    }

    /**
     * Scales to a fixed height of size, deriving the width from the aspect ratio, then rounds the
     * corners with radius.
     */
    public static void showVodCover(Context context, ImageView imageView, String currentImageUrl, int size, int radius) {
        final List<Transformation> transformations = new ArrayList<>();
        transformations.add(new VodCoverTransformation(size));
        transformations.add(new ImageRoundedCornerTransformation(radius));

        showImage(context, imageView, 0, 0, currentImageUrl, false, transformations);
    }

    /**
     * Goes to Picasso directly, without the URL, view or context checks of showImage, and bypasses
     * the memory cache, so each call decodes and transforms again.
     */
    public static void showVodCoverWithFadeAnimation(ImageView imageView, String currentImageUrl, int size, int radius) {
        final List<Transformation> transformations = new ArrayList<>();
        transformations.add(new VodCoverTransformation(size));
        transformations.add(new ImageRoundedCornerTransformation(radius));

        Picasso.get()
                .load(currentImageUrl)
                .memoryPolicy(MemoryPolicy.NO_STORE, MemoryPolicy.NO_CACHE)
                .transform(transformations)
                .into(imageView);
    }

    /**
     * Shrinks the cover resolution to fit the limits while keeping its aspect ratio; -1 disables a
     * limit, and a cover already inside is unchanged. Width is fitted first, then height. Example:
     * 1920x1080 with limits 960x400 becomes 960x540 after the width step, then 711x400.
     */
    public static Cover adjustCover(Cover cover, int maxWidth, int maxHeight) {
        int coverWidth = cover.getResolution().width;
        int coverHeight = cover.getResolution().height;

        if (maxWidth != -1 && coverWidth > maxWidth) {
            coverHeight = (int) (((float) maxWidth / coverWidth) * coverHeight);
            coverWidth = maxWidth;
        }

        if (maxHeight != -1 && coverHeight > maxHeight) {
            coverWidth = (int) (((float) maxHeight / coverHeight) * coverWidth);
            coverHeight = maxHeight;
        }

        return new Cover(cover.getId(), cover.getUri(), new Cover.Resolution(coverWidth, coverHeight));
    }

    public static void showBlurBackgroundWithAnimation(ImageView imageView, String currentImageUrl) {
        // The current drawable stays as placeholder, so the old background remains visible until
        // the blurred image replaces it.
        Drawable previousDrawable = imageView.getDrawable();

        Picasso.get()
                .load(currentImageUrl)
                .placeholder(previousDrawable)
                .memoryPolicy(MemoryPolicy.NO_STORE, MemoryPolicy.NO_CACHE)
                .transform(new BlurTransformation(imageView.getContext(), 100, 1))
                .into(imageView);
    }

    /**
     * Uses the bitmap cached by initCache when present; otherwise it loads the remote background
     * URL with the default login background as placeholder.
     */
    public static void loadBackground(ImageView imageView, Settings.RemoteResources remoteResources) {
        if (background != null) {
            imageView.setImageBitmap(background);
        } else {
            loadBackgroundImage(imageView, remoteResources.getBackground(), R.drawable.back_login, false);
        }
    }

    /**
     * Lazy creation with a second null check inside the lock, so two threads racing past the first
     * check still build only one instance.
     */
    private static Picasso getPicassoForThumbs() {
        if (picassoForThumbs == null) {
            synchronized (ImageDownloadManager.class) {
                if (picassoForThumbs == null) {
                    picassoForThumbs = new Picasso.Builder(App.getContext()).build();
                }
            }
        }
        return picassoForThumbs;
    }

    /**
     * Like showImage, but it runs on the thumbnail instance, tags the request for group
     * cancellation and uses the view's current drawable as placeholder and error image. Scrubbing
     * therefore keeps showing the last frame rather than a blank. An invalid URL does nothing at
     * all.
     */
    private static void showThumbImage(Context context, ImageView imageView, String currentImageUrl,
                                       Transformation transformation, Callback callback, Object tag) {
        Log.d(TAG, "#showThumbImage(..) url = " + currentImageUrl);

        if (imageView != null && context != null) {
            if (!URLUtil.isValidUrl(currentImageUrl)) {
                Log.w(TAG, "#showThumbImage(..) failed: url is invalid");
            } else {
                RequestCreator requestCreator =
                        getPicassoForThumbs().load(currentImageUrl);

                if (tag != null) {
                    requestCreator.tag(tag);
                }

                if (transformation != null) {
                    requestCreator.transform(transformation);
                }

                final Drawable previousDrawable = imageView.getDrawable();

                if (previousDrawable != null) {
                    requestCreator.placeholder(previousDrawable);
                }

                if (previousDrawable != null) {
                    requestCreator.error(previousDrawable);
                }

                if (callback == null) {
                    requestCreator.into(imageView);
                } else {
                    requestCreator.into(imageView, callback);
                }
            }

        } else {
            Log.w(TAG, "#showThumbImage(..) failed: (imageView||context) == null");
        }
    }

    /**
     * Non-zoom scrubbing records the thumb time on the view and sizes to the layout width. Zoom
     * types size to the measured width and use a callback that paints black on failure.
     * ZOOM_CENTER also records the time, while other zoom types start from a black view.
     */
    public static void showThumb(Context context, ImageView imageView, Thumb thumb, ScrubListener.ScrubType scrubType) {
        if (!scrubType.isZoom()) {
            imageView.setTag(R.id.image_view_thumb_time, thumb.getTime());
            showThumbImage(context, imageView, thumb.getUrl(), new ImageSizeTransformation(imageView.getLayoutParams().width), null, SCRUB_TAG);
        } else {
            if (scrubType == ScrubListener.ScrubType.ZOOM_CENTER) {
                imageView.setTag(R.id.image_view_thumb_time, thumb.getTime());
                showLoadingAnimation(imageView);
            } else {
                imageView.setImageResource(android.R.color.black);
            }

            final Callback callback = new Callback() {
                @Override
                public void onSuccess() {
                    clearLoadingAnimation(imageView);
                }

                @Override
                public void onError(Exception e) {
                    clearLoadingAnimation(imageView);
                    imageView.setImageResource(android.R.color.black);
                }
            };

            showThumbImage(context, imageView, thumb.getUrl(), new ImageSizeTransformation(imageView.getWidth()), callback, SCRUB_TAG);
        }
    }

    /**
     * Cancels every pending showThumb request, since all of them carry SCRUB_TAG on the thumbnail
     * instance.
     */
    public static void cancelThumbRequests() {
        getPicassoForThumbs().cancelTag(SCRUB_TAG);
    }

    public static void showLoadingAnimation(ImageView imageView) {
        imageView.setImageResource(android.R.color.black);
    }

    public static void clearLoadingAnimation(ImageView imageView) {
    }
    //endregion
}
