/*
 * Lists school notices by title and opens a tapped notice as a web page. The title bar also gets a
 * right button that leads to the work notices.
 */
package com.velmevo.xyaq.school_es.ui;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.velmevo.xyaq.school_es.R;

/**
 * Notices of the school (the home page ticker and grid app_id 17). A row opens its page in
 * WebViewActivity.
 */
public class NoticeListActivity extends RowListActivity {

    public NoticeListActivity() {
        super(R.string.title_notice_list);
    }

    @Override
    public void initView() {
        super.initView();
        // This runs after super.initView, which left the right button hidden; the third VISIBLE
        // shows it again so the 工作通知 button appears.
        mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        mTitleBarView.setBtnRight("工作通知");
        mTitleBarView.setBtnRightOnclickListener(v -> skip(NoticeWorkActivity.class, SkipType.RIGHT_IN));
    }

    @Override
    protected void onRowClick(JSONObject row) {
        Bundle bundle = new Bundle();
        // The row's url becomes the link and its title the page title; singUrl is always passed as
        // false.
        bundle.putString("link", row.getString("url"));
        bundle.putString("title", row.getString("title"));
        bundle.putBoolean("singUrl", false);
        skip(WebViewActivity.class, bundle, SkipType.RIGHT_IN);
    }

    @Override
    public void initData() {
        loadRows("/Api/message/notice_list", row -> row.getString("title"));
    }
}
