package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

/**
 * Stand-in for android-gif-drawable's GifDrawable (pl.droidsonroids.gif; the served AAR needs an
 * Android-only native library): draws the frame that Android's own decoder gives for the
 * resource (a GIF's first frame), and keeps the loop count without animating.
 */
public class GifDrawable extends BitmapDrawable {
    private int loopCount;

    private GifDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    /** The drawable of the resource, or null when it cannot be decoded. */
    public static GifDrawable createFromResource(Resources res, int id) {
        Bitmap bitmap = BitmapFactory.decodeResource(res, id);
        return bitmap == null ? null : new GifDrawable(res, bitmap);
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }
}
