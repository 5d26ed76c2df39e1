/*
 * Builds an array of Slide objects from parallel resource arrays, pairing the logo flag, title,
 * image, bottom image and text at each index. The image arrays chosen depend on whether App
 * reports a TV dongle. Positions 6 to 8 are dropped unless FeatureConfig enables the live feature.
 */
package com.selsatia.golive.utils;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import com.selsatia.golive.App;
import com.selsatia.golive.R;
import com.selsatia.golive.data.FeatureConfig;
import com.selsatia.golive.model.Slide;

import java.util.ArrayList;
import java.util.List;

public final class SlidesManager {

    private SlidesManager() {
        throw new IllegalAccessError("Utility class");
    }

    public static Slide[] createSlidesFromResources(Context context) {

        // A null context gives an empty array rather than an exception.
        if (null == context) {
            return new Slide[0];
        }

        Resources res = context.getResources();

        int[] isShowLogo = res.getIntArray(R.array.slide_need_show_logo);
        // A slide shows the logo only when its entry in the flag array equals this integer.
        int showLogoValue = res.getInteger(R.integer.slide_need_show_logo);
        final String[] titles = res.getStringArray(R.array.slide_title);
        final TypedArray images = res.obtainTypedArray(App.isTvDongle() ? R.array.slide_image_tv : R.array.slide_image);
        final TypedArray additionals = res.obtainTypedArray(App.isTvDongle() ? R.array.slide_image_bottom_tv : R.array.slide_image_bottom);
        final String[] subtitles = res.getStringArray(R.array.slide_text);

        // The count is the shortest of the five arrays, so extra entries are ignored; lengths 10,
        // 10, 9, 10, 10 give 9 slides.
        int slidesCount = Math.min(additionals.length(), Math.min(Math.min(isShowLogo.length, titles.length), Math.min(images.length(), subtitles.length)));
        List<Slide> slides = new ArrayList<>();
        for (int i = 0; i < slidesCount; i++) {
            //Here is hack for logic of Golive live features
            if (!((i == 6 || i == 7 || i == 8) && !FeatureConfig.isFeatureLiveEnabled())) {

                // getResourceId falls back to 0 when an entry holds no resource.
                Slide slide = new Slide(
                        isShowLogo[i] == showLogoValue,
                        titles[i],
                        images.getResourceId(i, 0),
                        additionals.getResourceId(i, 0),
                        subtitles[i]);
                slides.add(slide);
            }
        }
        // Both TypedArrays are recycled only after the loop has read every index from them.
        images.recycle();
        additionals.recycle();
        return slides.toArray(new Slide[0]);
    }
}
