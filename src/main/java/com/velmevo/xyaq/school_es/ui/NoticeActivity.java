package com.velmevo.xyaq.school_es.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.view.TitleBarView;

/**
 * Message centre: the voice alarms sent to this user. Push notifications open it; a row opens
 * AlarmDetailNoticeActivity with its "id".
 */
public class NoticeActivity extends RowListActivity {
    TitleBarView mTitleBarView;
    ListView lv_list;

    public NoticeActivity() {
        super(R.layout.activity_notice);
    }

    @Override
    public int getTitleName() {
        return R.string.title_notice;
    }

    @Override
    public void initView() {
        mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
        mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBarView.setBtnLeft(R.mipmap.back, TitleBarView.Orientation.LEFT);
        mTitleBarView.setTitleText(getTitleName());
        mTitleBarView.setBtnLeftOnclickListener(this);
        lv_list = (ListView) findViewById(R.id.lv_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles);
        lv_list.setAdapter(adapter);
        lv_list.setOnItemClickListener((parent, view, position, id) -> {
            JSONObject row = rows.get(position);
            Bundle bundle = new Bundle();
            bundle.putString("id", row.getString("id"));
            skip(AlarmDetailNoticeActivity.class, bundle, SkipType.RIGHT_IN);
        });
    }

    @Override
    public void initData() {
        loadRows("/api/voiceAlarm/lists", row -> row.getString("keywords") + "  " + row.getString("alarm_time"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_btn_left) {
            defaultFinish(SkipType.RIGHT_OUT);
        }
    }
}
