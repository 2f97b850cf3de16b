/*
 * Alarm-centre screen built on PlainActivity, with its title bar reworked to add a right-hand
 * button that opens the recipient picker.
 */
package com.velmevo.xyaq.school_es.ui;

import android.view.View;

import com.velmevo.xyaq.school_es.R;

/**
 * Alarm centre (grid app_id 7). The title button picks the staff who receive alarm notices
 * (SelectAlarmUserActivity).
 */
public class AlarmActivity extends PlainActivity {

    public AlarmActivity() {
        super(R.string.title_alarm);
    }

    @Override
    public void initView() {
        super.initView();
        // Shows all three title slots, so the right button set on the next lines is visible.
        mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        mTitleBarView.setBtnRight("接警人员");
        mTitleBarView.setBtnRightOnclickListener(v -> skip(SelectAlarmUserActivity.class, SkipType.RIGHT_IN));
    }
}
