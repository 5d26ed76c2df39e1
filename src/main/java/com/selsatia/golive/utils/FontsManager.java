/*
 * Lazily creates one app-wide instance and caches each Typeface by its asset path, so a font asset
 * is read from the app's assets only once and later getFont calls for the same path return the
 * cached object.
 */
package com.selsatia.golive.utils;

import android.content.Context;
import android.graphics.Typeface;

import com.selsatia.golive.App;

import java.util.HashMap;

public class FontsManager {

    private static volatile FontsManager instance = null;
    private Context context;
    private HashMap<String, Typeface> typefaces;

    private FontsManager(Context context) {
        typefaces = new HashMap<String, Typeface>();
        if (this.context == null) {
            this.context = context;
        }
    }

    /**
     * Double-checked locking on the volatile field builds the instance once, taking its Context
     * from App.getContext() for asset access.
     */
    public static FontsManager getInstance() {
        if (instance == null) {
            synchronized (FontsManager.class) {
                if (instance == null) {
                    instance = new FontsManager(App.getContext());
                }
            }
        }
        return instance;
    }

    public Typeface getFont(String path) {
        Typeface typeface = typefaces.get(path);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getResources().getAssets(), path);
            typefaces.put(path, typeface);
        }
        return typeface;
    }
}
