/*
 * An empty screen titled title_safe_news, with only a back button.
 */
package com.velmevo.xyaq.school_es.ui;

import com.velmevo.xyaq.school_es.R;

/**
 * Safety news (grid app_id 11 and 12; the home page's "更多").
 */
public class SafeNewsActivity extends PlainActivity {

    public SafeNewsActivity() {
        super(R.string.title_safe_news);
    }
}
