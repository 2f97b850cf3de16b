package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Stand-in for the Banner library's page animations (com.youth.banner, not served): the page
 * transformers Banner.setBannerAnimation takes. Default leaves ViewPager's plain slide.
 */
public final class Transformer {
    /**
     * This is a transformer object; the library's Transformer fields are transformer classes,
     * which setBannerAnimation instantiates.
     */
    public static final ViewPager.PageTransformer Default = new ViewPager.PageTransformer() {
        @Override
        public void transformPage(View page, float position) {
        }
    };

    private Transformer() {
    }
}
