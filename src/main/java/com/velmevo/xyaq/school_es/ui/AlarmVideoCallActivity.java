package com.velmevo.xyaq.school_es.ui;

import android.os.Bundle;

import com.velmevo.xyaq.school_es.R;

/**
 * 视频报警, started from AlarmCallNewActivity (video alarm button), extra TYPE.
 */
public class AlarmVideoCallActivity extends PlainActivity {
    int type;

    public AlarmVideoCallActivity() {
        super(R.string.title_alarm_video_call);
    }

    @Override
    public void initData() {
        // AlarmCallNewActivity passes TYPE=100 (video alarm).
        Bundle b = getIntent().getExtras();
        type = b == null ? 0 : b.getInt("TYPE", 0);
    }
}
