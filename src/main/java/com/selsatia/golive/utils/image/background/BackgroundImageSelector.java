package com.selsatia.golive.utils.image.background;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.selsatia.golive.R;
import com.selsatia.golive.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.ListIterator;

/**
 * Selects a background image from predefined list and returns it's size
 */

public class BackgroundImageSelector {

    /**
     * Fallbacks used when every listed size is under 90% of the screen. They match the first entry
     * of the phone and tablet lists.
     */
    private final BackgroundImage PHONE_BIGGEST_IMAGE = new BackgroundImage(1440, 2560, "9:16");
    private final BackgroundImage TABLET_BIGGEST_IMAGE = new BackgroundImage(2560, 1600, "16:10");

    private Context context;

    public BackgroundImageSelector(Context context) {
        this.context = context;
    }

    /**
     * Returns background image size according to the screen size of device.
     *
     * @param isPhone market marker
     * @return background image
     */
    public BackgroundImage getDeviceScreen(boolean isPhone) {
        int width;
        int height;

        DisplayMetrics metric = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metric);

        // Phones are always portrait and tablets always landscape, whatever the rotation, so a
        // 1920x1080 reading on a phone becomes 1080x1920.
        if (isPhone) {
            width = Math.min(metric.widthPixels, metric.heightPixels);
            height = Math.max(metric.widthPixels, metric.heightPixels);
        } else {
            width = Math.max(metric.widthPixels, metric.heightPixels);
            height = Math.min(metric.widthPixels, metric.heightPixels);
        }
        Log.d("SCREEN_SIZE", "[" + width + ", " + height + "]");

        // This tag matches no tag in either list, so the narrowest-of-tag pass in findProperImage
        // never picks the screen entry. It also keeps equals from matching a list entry.
        return new BackgroundImage(width, height, "dummy_screen_ratio");
    }

    /**
     * Selects proper background image size.
     *
     * @param targetScreen device screen that requires background image
     * @param isPhone      market marker
     * @return best suited background image size for specific screen size
     */
    public BackgroundImage select(BackgroundImage targetScreen, boolean isPhone) {
        // get available sizes of background images
        ArrayList<BackgroundImage> availableBackgroundImages = getAvailableBackgroundImages(isPhone);

        // remove sizes that are smaller than 90% of the target screen
        filterSmallImages(targetScreen, availableBackgroundImages);

        if (availableBackgroundImages.isEmpty()) {
            // if we don't have suitable background image then take largest one
            if (isPhone) {
                return PHONE_BIGGEST_IMAGE;
            } else {
                return TABLET_BIGGEST_IMAGE;
            }
        }

        return findProperImage(targetScreen, availableBackgroundImages);
    }

    public boolean isPhone() {
        return context.getResources().getBoolean(R.bool.device_is_phone);
    }

    /**
     * A fresh list on every call, so filtering and sorting it changes nothing shared.
     */
    private ArrayList<BackgroundImage> getAvailableBackgroundImages(boolean isPhone) {
        ArrayList<BackgroundImage> backgroundImages;
        if (isPhone) {
            backgroundImages = new PhoneBackgroundImageList();
        } else {
            backgroundImages = new TabletBackgroundImageList();
        }
        return backgroundImages;
    }

    /**
     * Filters out background images that are too small for the screen
     *
     * @param targetScreen screen sizes
     * @param backgrounds  list of backgrounds
     */
    private void filterSmallImages(BackgroundImage targetScreen, ArrayList<BackgroundImage> backgrounds) {
        // Keeps images at least 90% of the screen in both sides; the cast truncates. For 1080x1920
        // the limits are 972x1728, so 1080x1920 stays and 720x1280 is dropped.
        int scaledDownWidth = (int) (targetScreen.getWidth() * 0.9);
        int scaledDownHeight = (int) (targetScreen.getHeight() * 0.9);

        ListIterator<BackgroundImage> imageListIterator = backgrounds.listIterator();
        while (imageListIterator.hasNext()) {
            final BackgroundImage image = imageListIterator.next();

            if ((scaledDownWidth > image.getWidth() || scaledDownHeight > image.getHeight())) {
                imageListIterator.remove();
            }
        }
    }

    /**
     * Finds proper graphic image
     *
     * @param targetScreen screen sizes
     * @param backgrounds  list of backgrounds
     * @return proper graphic image for target screen
     */
    private BackgroundImage findProperImage(BackgroundImage targetScreen, ArrayList<BackgroundImage> backgrounds) {
        if (backgrounds.isEmpty()) {
            throw new IllegalArgumentException("Array with backgrounds can't be empty");
        }

        // The screen is sorted in with the images so its neighbours are the nearest ratios. The
        // filter left at least one image, so the list now has two or more entries and indexes 1
        // and size - 2 are valid.
        backgrounds.add(targetScreen);
        Collections.sort(backgrounds, new SortImagesByRatio());

        BackgroundImage bestImage;

        if (backgrounds.indexOf(targetScreen) == 0) {
            // it's the lowest ratio
            bestImage = backgrounds.get(1);
        } else if (backgrounds.indexOf(targetScreen) == backgrounds.size() - 1) {
            // it's the largest ratio
            bestImage = backgrounds.get(backgrounds.size() - 2);
        } else {
                /*
                 compare ratios with neighbours to find out closest one
                */
            int targetImageIndex = backgrounds.indexOf(targetScreen);
            BackgroundImage previousRatioImage = backgrounds.get(targetImageIndex - 1);
            BackgroundImage nextRatioImage = backgrounds.get(targetImageIndex + 1);

            // On an equal distance the lower-ratio neighbour wins.
            if (targetScreen.getRatio() - previousRatioImage.getRatio() > nextRatioImage.getRatio() - targetScreen.getRatio()) {
                bestImage = nextRatioImage;
            } else {
                bestImage = previousRatioImage;
            }
        }

        // compare selected image with the rest ones choosing one with the smallest width
        for (BackgroundImage image : backgrounds) {
            // Among images that share the chosen ratio tag, the narrowest wins. All of them have
            // already passed the 90% filter.
            if (image.getRatioTag().equals(bestImage.getRatioTag()) && image.getWidth() < bestImage.getWidth()) {
                bestImage = image;
            }
        }
        return bestImage;
    }

    /**
     * Ascending by ratio. It never returns 0, so images with equal ratios have no fixed order
     * between them.
     */
    private class SortImagesByRatio implements Comparator<BackgroundImage> {
        @Override
        public int compare(BackgroundImage image1, BackgroundImage image2) {
            if (image1.getRatio() - image2.getRatio() > 0) {
                return 1;
            } else {
                return -1;
            }
        }
    }
}
