package com.velmevo.xyaq.school_es.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.view.TitleBarView;

/**
 * Notices of the school (the home page ticker and grid app_id 17). A row opens its page in
 * WebViewActivity.
 */
public class NoticeListActivity extends RowListActivity {
    TitleBarView mTitleBarView;
    ListView lv_list;

    public NoticeListActivity() {
        super(R.layout.activity_notice_list);
    }

    @Override
    public int getTitleName() {
        return R.string.title_notice_list;
    }

    @Override
    public void initView() {
        mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
        mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBarView.setBtnLeft(R.mipmap.back, TitleBarView.Orientation.LEFT);
        mTitleBarView.setTitleText(getTitleName());
        mTitleBarView.setBtnLeftOnclickListener(this);
        mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        mTitleBarView.setBtnRight("工作通知");
        mTitleBarView.setBtnRightOnclickListener(v -> skip(NoticeWorkActivity.class, SkipType.RIGHT_IN));
        lv_list = (ListView) findViewById(R.id.lv_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles);
        lv_list.setAdapter(adapter);
        lv_list.setOnItemClickListener((parent, view, position, id) -> {
            JSONObject row = rows.get(position);
            Bundle bundle = new Bundle();
            bundle.putString("link", row.getString("url"));
            bundle.putString("title", row.getString("title"));
            bundle.putBoolean("singUrl", false);
            skip(WebViewActivity.class, bundle, SkipType.RIGHT_IN);
        });
    }

    @Override
    public void initData() {
        loadRows("/Api/message/notice_list", row -> row.getString("title"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_btn_left) {
            defaultFinish(SkipType.RIGHT_OUT);
        }
    }
}
