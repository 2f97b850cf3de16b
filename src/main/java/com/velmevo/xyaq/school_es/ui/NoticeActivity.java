/*
 * Lists the voice alarms fetched from /api/voiceAlarm/lists, one line per alarm, and opens the
 * detail screen for the tapped one.
 */
package com.velmevo.xyaq.school_es.ui;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.velmevo.xyaq.school_es.R;

/**
 * Message centre: the voice alarms sent to this user. Push notifications open it; a row opens
 * AlarmDetailNoticeActivity with its "id".
 */
public class NoticeActivity extends RowListActivity {

    public NoticeActivity() {
        super(R.string.title_notice);
    }

    @Override
    protected void onRowClick(JSONObject row) {
        Bundle bundle = new Bundle();
        // Only the row's id is passed on; the row's other fields are not put in the bundle.
        bundle.putString("id", row.getString("id"));
        skip(AlarmDetailNoticeActivity.class, bundle, SkipType.RIGHT_IN);
    }

    @Override
    public void initData() {
        // Each line joins keywords and alarm_time with two spaces, e.g. "fire  08:30".
        loadRows("/api/voiceAlarm/lists", row -> row.getString("keywords") + "  " + row.getString("alarm_time"));
    }
}
