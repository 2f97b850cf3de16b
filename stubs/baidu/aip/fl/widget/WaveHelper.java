package baidu.aip.fl.widget;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

/**
 * Stand-in for the Baidu face demo's WaveHelper (baidu.aip.fl, not served): moves the waves of a
 * WaveView, one wave length a second, from start until cancel.
 */
public class WaveHelper {
    private final WaveView waveView;
    private ValueAnimator animator;

    public WaveHelper(WaveView waveView) {
        this.waveView = waveView;
    }

    public void start() {
        cancel();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> waveView.setWaveShiftRatio((Float) a.getAnimatedValue()));
        animator.start();
    }

    public void cancel() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
