/*
 * Wraps a Glide image load in a check on the activity's lifecycle, through one shared instance
 * that is created on first use.
 */
package com.velmevo.xyaq.school_es.util;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Glide loads that are skipped when the activity is already going away (Glide refuses those).
 */
public class GlideLoadUtils {

    private static GlideLoadUtils instance;

    public static GlideLoadUtils getInstance() {
        if (instance == null) {
            instance = new GlideLoadUtils();
        }
        return instance;
    }

    public void glideLoad(Activity activity, String url, ImageView imageView, int placeholder) {
        // Glide.with on a finishing or destroyed activity would throw, so the load is dropped and
        // the view keeps its current image.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // The same resource id is shown both while loading and when the load fails.
        Glide.with(activity).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }
}
