package baidu.aip.fl.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the Baidu face demo's WaveView (baidu.aip.fl, not served): water in a circle or
 * square, drawn as two sine waves (behind and front colours) at half height, moved sideways by
 * the wave shift ratio (0..1, one wave length), with an optional border.
 */
public class WaveView extends View {

    public enum ShapeType {
        CIRCLE,
        SQUARE
    }

    private final Paint behindPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private final Path wave = new Path();
    private ShapeType shapeType = ShapeType.CIRCLE;
    private float waveShiftRatio;
    private static final float WATER_LEVEL_RATIO = 0.5f;
    private static final float AMPLITUDE_RATIO = 0.05f;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        behindPaint.setColor(0x28FFFFFF);
        frontPaint.setColor(0x3CFFFFFF);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(0);
    }

    public void setShapeType(ShapeType shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    public void setWaveColor(int behindWaveColor, int frontWaveColor) {
        behindPaint.setColor(behindWaveColor);
        frontPaint.setColor(frontWaveColor);
        invalidate();
    }

    public void setBorder(int width, int color) {
        borderPaint.setStrokeWidth(width);
        borderPaint.setColor(color);
        invalidate();
    }

    public void setWaveShiftRatio(float waveShiftRatio) {
        this.waveShiftRatio = waveShiftRatio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) return;
        float border = borderPaint.getStrokeWidth();
        clip.reset();
        if (shapeType == ShapeType.CIRCLE) {
            clip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f - border / 2f, Path.Direction.CW);
        } else {
            clip.addRect(border / 2f, border / 2f, w - border / 2f, h - border / 2f, Path.Direction.CW);
        }
        canvas.save();
        canvas.clipPath(clip);
        drawWave(canvas, w, h, waveShiftRatio + 0.25f, behindPaint);
        drawWave(canvas, w, h, waveShiftRatio, frontPaint);
        canvas.restore();
        if (border > 0) {
            canvas.drawPath(clip, borderPaint);
        }
    }

    private void drawWave(Canvas canvas, int w, int h, float shift, Paint paint) {
        float level = h * (1 - WATER_LEVEL_RATIO);
        float amplitude = h * AMPLITUDE_RATIO;
        wave.reset();
        wave.moveTo(0, h);
        for (int x = 0; x <= w; x += 2) {
            double angle = 2 * Math.PI * ((double) x / w + shift);
            wave.lineTo(x, level + amplitude * (float) Math.sin(angle));
        }
        wave.lineTo(w, h);
        wave.close();
        canvas.drawPath(wave, paint);
    }
}
