package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Stand-in for the Banner library's ImageLoader (com.youth.banner, not served): the app's
 * subclass puts the image of one page (a URL, resource id, ...) into the view Banner made for it.
 */
public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);

    /** The view of one page; full size and cropped to fill by default. */
    public ImageView createImageView(Context context) {
        // This stub sets CENTER_CROP here; the library's returns a plain ImageView and leaves the
        // scale type to Banner.
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
