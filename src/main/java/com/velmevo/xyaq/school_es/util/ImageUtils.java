/*
 * Loads URL images into ImageViews with Glide and can pass them through Round, a
 * BitmapTransformation that redraws the decoded bitmap through a shader limited to a rounded
 * rectangle or a circle. Each display overload falls back to the plain load when no shaping is
 * asked for. The corner radius is converted from dp to pixels before Round receives it.
 */
package com.velmevo.xyaq.school_es.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Shows a network image in an ImageView (through Glide): as it is, with rounded corners, or as a
 * circle.
 */
public class ImageUtils {

    public static void display(ImageView imageView, String url) {
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }

    /** Rounded corners of the radius in dp (0 = square). */
    public static void display(ImageView imageView, String url, int radius) {
        Context context = imageView.getContext();
        // A zero or negative radius skips the transformation entirely instead of drawing corners
        // of radius 0.
        if (radius <= 0) {
            display(imageView, url);
            return;
        }
        // Util.dip2px turns dp into pixels; for example, 8 dp at density 2.0 gives 16 px.
        Glide.with(context).load(url).transform(new Round(context, Util.dip2px(context, radius), false)).into(imageView);
    }

    /** As a circle when circle is true. */
    public static void display(ImageView imageView, String url, boolean circle) {
        if (!circle) {
            display(imageView, url);
            return;
        }
        Context context = imageView.getContext();
        // The radius is ignored in circle mode, so 0 is passed.
        Glide.with(context).load(url).transform(new Round(context, 0, true)).into(imageView);
    }

    /** As a circle when circle is true, with a placeholder while loading and an image on error. */
    public static void display(ImageView imageView, String url, boolean circle, int placeholder, int error) {
        Context context = imageView.getContext();
        if (circle) {
            Glide.with(context).load(url).placeholder(placeholder).error(error)
                    .transform(new Round(context, 0, true)).into(imageView);
        } else {
            Glide.with(context).load(url).placeholder(placeholder).error(error).into(imageView);
        }
    }

    /** Clips the bitmap to rounded corners or to the largest centred circle. */
    private static class Round extends BitmapTransformation {

        /**
         * Corner radius in pixels, used only when circle is false.
         */
        private final float radius;
        private final boolean circle;

        Round(Context context, float radius, boolean circle) {
            super(context);
            this.radius = radius;
            this.circle = circle;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            // The requested outWidth and outHeight are not used; the output size comes from the
            // source bitmap alone.
            int w = source.getWidth();
            int h = source.getHeight();
            // A circle gets a square output with the length of the shorter side, so a 400x300
            // source gives 300x300; rounded corners keep the full size.
            int size = Math.min(w, h);
            int outW = circle ? size : w;
            int outH = circle ? size : h;
            Bitmap result = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The shader paints the source pixels wherever the shape is drawn, so the shape acts
            // as a mask, and the anti-alias flag smooths its edge.
            BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            if (circle) {
                android.graphics.Matrix m = new android.graphics.Matrix();
                // Shifts the source so its centre lies under the circle; for 400x300 with size
                // 300, it moves 50 px left and 0 px up.
                m.setTranslate(-(w - size) / 2f, -(h - size) / 2f);
                shader.setLocalMatrix(m);
                paint.setShader(shader);
                // A circle centred at size/2 with radius size/2 exactly fills the square bitmap.
                canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
            } else {
                paint.setShader(shader);
                canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
            }
            return result;
        }

        @Override
        public String getId() {
            // Glide caches transformed results under this id, so it must differ for each shape and
            // radius; for example, 16 px corners give "school_es.round.false.16.0".
            return "school_es.round." + circle + "." + radius;
        }
    }
}
