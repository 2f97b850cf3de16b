package com.youth.banner.listener;

/**
 * Stand-in for the Banner library's click listener (com.youth.banner, not served): told the
 * 0-based position of the page tapped.
 */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
