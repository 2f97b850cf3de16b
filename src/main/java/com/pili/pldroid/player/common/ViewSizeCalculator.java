/*
 * Computes a video view's measured size from the parent's measure specs, the video frame size and
 * an aspect-ratio mode. measure first narrows the content to the shown split band, replaces its
 * height for the 16:9 and 4:3 modes, takes the bounds from the specs, then keeps, covers or fits.
 * It holds no state; the result also carries the whole frame size.
 */
package com.pili.pldroid.player.common;

import android.view.View;

/**
 * Sizes a video view: the video (or, in split mode, the part of it that is shown) is fitted into
 * the measure specs according to the display aspect-ratio mode of VideoViewBase.
 */
public class ViewSizeCalculator {
    // aspect-ratio modes, the values of VideoViewBase.ASPECT_RATIO_*
    private static final int ASPECT_RATIO_ORIGIN = 0;
    private static final int ASPECT_RATIO_FIT_PARENT = 1;
    private static final int ASPECT_RATIO_PAVED_PARENT = 2;
    private static final int ASPECT_RATIO_16_9 = 3;
    private static final int ASPECT_RATIO_4_3 = 4;

    // split modes, the values of PLVideoTextureView.SPLIT_MODE_*
    private static final int SPLIT_MODE_HORIZONTAL = 5678;
    private static final int SPLIT_MODE_VERTICAL = 4567;

    /**
     * Output of measure: the view's measured size plus the full frame size passed in.
     */
    public static class MeasureResult {
        /** measured size of the view */
        public int width;
        public int height;
        /** size of the whole video frame */
        public int videoWidth;
        public int videoHeight;
    }

    /**
     * Horizontal split shows a horizontal band of the frame (full width, prefSplitH or half the
     * height); vertical split shows a vertical band (prefSplitW or half the width, full height).
     * Without a video size the view takes the size the specs give it.
     */
    public static MeasureResult measure(int aspectRatio, int widthSpec, int heightSpec, int videoW, int videoH,
                                        int splitMode, int prefSplitW, int prefSplitH) {
        MeasureResult result = new MeasureResult();
        result.videoWidth = videoW;
        result.videoHeight = videoH;
        // Before a video size is known, View.getDefaultSize(0, spec) gives the spec's size for
        // EXACTLY and AT_MOST and 0 for UNSPECIFIED.
        if (videoW <= 0 || videoH <= 0) {
            result.width = View.getDefaultSize(0, widthSpec);
            result.height = View.getDefaultSize(0, heightSpec);
            return result;
        }

        int contentW = videoW;
        int contentH = videoH;
        if (splitMode == SPLIT_MODE_HORIZONTAL) {
            // For example, 1280x720 with no preferred height shows a 1280x360 band.
            contentH = prefSplitH > 0 ? prefSplitH : videoH / 2;
        } else if (splitMode == SPLIT_MODE_VERTICAL) {
            contentW = prefSplitW > 0 ? prefSplitW : videoW / 2;
        }
        // These modes derive the height from the width: 1280 wide gives 720 for 16:9 and 960 for
        // 4:3.
        if (aspectRatio == ASPECT_RATIO_16_9) {
            contentH = contentW * 9 / 16;
        } else if (aspectRatio == ASPECT_RATIO_4_3) {
            contentH = contentW * 3 / 4;
        }

        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        // With UNSPECIFIED the content size itself is the bound, so fitting returns it unchanged.
        int maxW = widthMode == View.MeasureSpec.UNSPECIFIED ? contentW : View.MeasureSpec.getSize(widthSpec);
        int maxH = heightMode == View.MeasureSpec.UNSPECIFIED ? contentH : View.MeasureSpec.getSize(heightSpec);

        int width;
        int height;
        // ORIGIN content that does not fit falls through to the last branch and is scaled down
        // with its aspect kept.
        if (aspectRatio == ASPECT_RATIO_ORIGIN && contentW <= maxW && contentH <= maxH) {
            // the original size fits: keep it
            width = contentW;
            height = contentH;
        } else if (aspectRatio == ASPECT_RATIO_PAVED_PARENT) {
            // cover the whole parent; the overflow is cut off by the parent
            if ((long) contentW * maxH > (long) contentH * maxW) {
                // Cross-multiplying compares the two aspect ratios without division; long keeps
                // the products from overflowing int.
                height = maxH;
                // E.g. 1280x720 content in a 1000x1000 parent: 1280*1000 > 720*1000, so height
                // 1000 and width 1000*1280/720 = 1777, wider than the parent.
                width = (int) ((long) maxH * contentW / contentH);
            } else {
                width = maxW;
                height = (int) ((long) maxW * contentH / contentW);
            }
        } else {
            // the largest size with the content's aspect that fits into the parent
            if ((long) contentW * maxH > (long) contentH * maxW) {
                // Same example: width 1000 and height 1000*720/1280 = 562. FIT_PARENT, 16:9 and
                // 4:3 all end here.
                width = maxW;
                height = (int) ((long) maxW * contentH / contentW);
            } else {
                height = maxH;
                width = (int) ((long) maxH * contentW / contentH);
            }
        }
        result.width = width;
        result.height = height;
        return result;
    }
}
