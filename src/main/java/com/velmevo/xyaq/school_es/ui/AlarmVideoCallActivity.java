/*
 * Title-only screen: its only code passes the title string resource to PlainActivity.
 */
package com.velmevo.xyaq.school_es.ui;

import com.velmevo.xyaq.school_es.R;

/**
 * 视频报警, started from AlarmCallNewActivity (video alarm button).
 */
public class AlarmVideoCallActivity extends PlainActivity {

    public AlarmVideoCallActivity() {
        super(R.string.title_alarm_video_call);
    }
}
