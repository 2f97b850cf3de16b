package com.velmevo.xyaq.school_es.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.base.BaseActivity;
import com.velmevo.xyaq.school_es.model.ResponseVO;
import com.velmevo.xyaq.school_es.util.AppShareData;
import com.velmevo.xyaq.school_es.util.HttpUtils;
import com.velmevo.xyaq.school_es.view.TitleBarView;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * Work notices (push "notice_work"). A row is a reminder (NoticeNewModel JSON in "content",
 * "type" 1 task / 2 notice / 3 warning) and opens SendNoticeActivity to pass it on to colleagues.
 */
public class NoticeWorkActivity extends BaseActivity {
    TitleBarView mTitleBarView;
    ListView lv_list;
    private final List<JSONObject> rows = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private ArrayAdapter<String> adapter;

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
        loading.show();
        RequestParams params = new RequestParams(AppShareData.getHost() + "/api/noticeWork/lists");
        params.addQueryStringParameter("uid", AppShareData.getUserId());
        params.addQueryStringParameter("account_id", AppShareData.getEnterpriseId());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                ResponseVO res = HttpUtils.getRes(s);
                if ("1".equals(res.getStatus())) {
                    rows.clear();
                    titles.clear();
                    JSONArray array = JSON.parseArray(res.getHost());
                    for (int i = 0; array != null && i < array.size(); i++) {
                        JSONObject row = array.getJSONObject(i);
                        rows.add(row);
                        titles.add(row.getString("title"));
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    toast(res.getMsg());
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                toast("网络错误：" + throwable.getMessage());
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                loading.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_btn_left) {
            defaultFinish(SkipType.RIGHT_OUT);
        }
    }
}
