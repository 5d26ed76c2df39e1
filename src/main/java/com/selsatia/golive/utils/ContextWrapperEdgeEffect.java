/*
 * Wraps a context so that its Resources answer requests for the platform's overscroll edge and
 * glow drawables with the app's own overscroll_glow drawable. The wrapper builds its own Resources
 * from the base context's assets, metrics and configuration. It looks up the two platform ids by
 * reflection once per instance and passes every other drawable request to the normal lookup.
 */
package com.selsatia.golive.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.selsatia.golive.R;

import java.lang.reflect.Field;

public class ContextWrapperEdgeEffect extends ContextWrapper {

    private static final String TAG = ContextWrapperEdgeEffect.class.getName();

    private ResourcesEdgeEffect resourcesEdgeEffect;

    public ContextWrapperEdgeEffect(Context base) {
        super(base);
        Resources resources = base.getResources();
        resourcesEdgeEffect = new ResourcesEdgeEffect(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration());
    }

    @Override
    public Resources getResources() {
        return resourcesEdgeEffect;
    }

    // Replaces the platform overscroll drawables with the app's own glow drawable.
    private class ResourcesEdgeEffect extends Resources {

        /**
         * These initializers run after the super constructor, so the ids are ready before any
         * getDrawable call on this instance; a failed lookup leaves the id at 0.
         */
        private int overscroll_edge  = getPlatformDrawableId("overscroll_edge");
        private int overscroll_glow  = getPlatformDrawableId("overscroll_glow");

        @SuppressWarnings("deprecation")
        public ResourcesEdgeEffect(AssetManager assets, DisplayMetrics metrics, Configuration config) {
            super(assets, metrics, config);
        }

        /**
         * Reads the static int field with the given name from the platform's internal drawable
         * class; each of the four failure kinds is logged and yields 0.
         */
        private int getPlatformDrawableId(String name) {
            try {
                Class<?> internalClass = Class.forName("com.android.internal.R$drawable");
                Field field = internalClass.getField(name);
                return (Integer) field.get(null);
            } catch (ClassNotFoundException e) {
                Log.e(TAG, "Cannot find internal resource class; e = ", e);
                return 0;
            } catch (NoSuchFieldException e) {
                Log.e(TAG, "Internal resource id does not exist: " + name + "; e = ", e);
                return 0;
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "Cannot access internal resource id: " + name + "; e = ", e);
                return 0;
            } catch (IllegalAccessException e) {
                Log.e(TAG, "Cannot access internal resource id: " + name + "; e = ", e);
                return 0;
            }
        }

        @Override
        public Drawable getDrawable(int id) throws NotFoundException {
            if (id == overscroll_glow || id == overscroll_edge) {
                // The replacement comes from the base context's resources, not this wrapper, so
                // the call cannot loop back into this override.
                return getBaseContext().getResources().getDrawable(R.drawable.overscroll_glow);
            }
            return super.getDrawable(id);
        }
    }
}
