/*
 * Lists work notices by title and hands a tapped row's content and type, both as strings, to the
 * send screen.
 */
package com.velmevo.xyaq.school_es.ui;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.velmevo.xyaq.school_es.R;

/**
 * Work notices (push "notice_work"). A row is a reminder (NoticeNewModel JSON in "content",
 * "type" 1 task / 2 notice / 3 warning) and opens SendNoticeActivity to pass it on to colleagues.
 */
public class NoticeWorkActivity extends RowListActivity {

    public NoticeWorkActivity() {
        super(R.string.title_notice_work);
    }

    @Override
    protected void onRowClick(JSONObject row) {
        Bundle bundle = new Bundle();
        // content is passed on unparsed, and type stays a string even though it holds a number.
        bundle.putString("content", row.getString("content"));
        bundle.putString("type", row.getString("type"));
        skip(SendNoticeActivity.class, bundle, SkipType.RIGHT_IN);
    }

    @Override
    public void initData() {
        loadRows("/api/noticeWork/lists", row -> row.getString("title"));
    }
}
