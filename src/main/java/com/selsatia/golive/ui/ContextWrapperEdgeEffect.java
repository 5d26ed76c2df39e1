/*
 * Wraps a Context so that its Resources replace the platform's overscroll edge and glow drawables
 * with the app's own overscroll_glow drawable. The wrapper builds its Resources from the base
 * context's assets, metrics and configuration, and looks up the platform drawable ids once, by
 * reflection, when it is constructed. All other drawable requests pass through unchanged.
 */
package com.selsatia.golive.ui;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.selsatia.golive.R;
import com.selsatia.golive.utils.Log;

import java.lang.reflect.Field;

public class ContextWrapperEdgeEffect extends ContextWrapper {
    private static final String TAG = ContextWrapperEdgeEffect.class.getName();
    private ResourcesEdgeEffect resourcesEdgeEffect;

    public ContextWrapperEdgeEffect(Context base) {
        super(base);
        Resources resources = base.getResources();
        // Uses the base context's assets, metrics and configuration, so lookups resolve the same
        // as in the base context except for the overridden drawables.
        resourcesEdgeEffect = new ResourcesEdgeEffect(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration());
    }

    @Override
    public Resources getResources() {
        // Every caller of getResources on this wrapper gets the substituting instance.
        return resourcesEdgeEffect;
    }

    private class ResourcesEdgeEffect extends Resources {
        private int overscroll_edge, overscroll_glow;

        public ResourcesEdgeEffect(AssetManager assets, DisplayMetrics metrics, Configuration config) {
            super(assets, metrics, config);
            overscroll_edge = getPlatformDrawableId("overscroll_edge");
            overscroll_glow = getPlatformDrawableId("overscroll_glow");
        }

        /**
         * Reads the public static int field named resName from the platform's internal drawable id
         * class through reflection.
         */
        private int getPlatformDrawableId(String resName){
            try {
                Class d = Class.forName("com.android.internal.R$drawable");
                Field f = d.getField(resName);
                return  (Integer) f.get(null);
            } catch (ClassNotFoundException cnfe) {
                Log.e(TAG, "Cannot find internal resource class; e = ", cnfe);
            } catch (NoSuchFieldException nsfe) {
                Log.e(TAG, "Internal resource id does not exist: " + resName + "; e = ", nsfe);
            } catch (IllegalArgumentException iae) {
                Log.e(TAG, "Cannot access internal resource id: " + resName + "; e = ", iae);
            } catch (IllegalAccessException iae) {
                Log.e(TAG, "Cannot access internal resource id: " + resName + "; e = ", iae);
            }
            // Any lookup failure is logged and turns into 0, so that drawable is not substituted.
            return 0;
        }

        @Override
        public Drawable getDrawable(int id) throws NotFoundException {
            if (id == overscroll_glow || id == overscroll_edge) {
                // Loads the replacement through the base context's own Resources rather than this
                // instance, so the request does not loop back into this override.
                return getBaseContext().getResources().getDrawable(R.drawable.overscroll_glow);
            }
            return super.getDrawable(id);
        }
    }
}
