package com.velmevo.xyaq.school_es.ui;

import android.os.Bundle;

import com.velmevo.xyaq.school_es.R;

/**
 * Safety news (grid app_id 11, and 12 with extra state 1; the home page's "更多").
 */
public class SafeNewsActivity extends PlainActivity {
    int state;

    public SafeNewsActivity() {
        super(R.string.title_safe_news);
    }

    @Override
    public void initData() {
        Bundle b = getIntent().getExtras();
        state = b == null ? 0 : b.getInt("state", 0);
    }
}
