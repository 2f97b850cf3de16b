package com.velmevo.xyaq.school_es.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.view.TitleBarView;

/**
 * Work notices (push "notice_work"). A row is a reminder (NoticeNewModel JSON in "content",
 * "type" 1 task / 2 notice / 3 warning) and opens SendNoticeActivity to pass it on to colleagues.
 */
public class NoticeWorkActivity extends RowListActivity {
    TitleBarView mTitleBarView;
    ListView lv_list;

    public NoticeWorkActivity() {
        super(R.layout.activity_notice_work);
    }

    @Override
    public int getTitleName() {
        return R.string.title_notice_work;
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
            bundle.putString("content", row.getString("content"));
            bundle.putString("type", row.getString("type"));
            skip(SendNoticeActivity.class, bundle, SkipType.RIGHT_IN);
        });
    }

    @Override
    public void initData() {
        loadRows("/api/noticeWork/lists", row -> row.getString("title"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_btn_left) {
            defaultFinish(SkipType.RIGHT_OUT);
        }
    }
}
