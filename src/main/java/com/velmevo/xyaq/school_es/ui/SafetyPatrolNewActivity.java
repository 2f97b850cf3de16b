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
import com.velmevo.xyaq.school_es.util.PrefsHelper;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * Today's patrol tasks (grid app_id 2, the banner popup). A task not yet patrolled opens
 * SafetyPatrolActivity, a done one SafetyPatrolActivityDetail, with the task's extras. With pref
 * insp_nfc "1" the title button opens the NFC patrol.
 */
public class SafetyPatrolNewActivity extends BaseActivity {
    TitleBarView mTitleBarView;
    ListView lv_list;
    private final List<JSONObject> rows = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public SafetyPatrolNewActivity() {
        super(R.layout.activity_safety_patrol_new);
    }

    @Override
    public int getTitleName() {
        return R.string.title_safety_patrol_new;
    }

    @Override
    public void initView() {
        mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
        mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBarView.setBtnLeft(R.mipmap.back, TitleBarView.Orientation.LEFT);
        mTitleBarView.setTitleText(getTitleName());
        mTitleBarView.setBtnLeftOnclickListener(this);
        if ("1".equals(PrefsHelper.getPrefsHelper().getPref("insp_nfc", "0"))) {
            mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.VISIBLE);
            mTitleBarView.setBtnRight("NFC巡查");
            mTitleBarView.setBtnRightOnclickListener(v -> skip(NFCActivity.class, SkipType.RIGHT_IN));
        }
        lv_list = (ListView) findViewById(R.id.lv_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles);
        lv_list.setAdapter(adapter);
        lv_list.setOnItemClickListener((parent, view, position, id) -> {
            JSONObject row = rows.get(position);
            Bundle bundle = new Bundle();
            for (String key : new String[]{"task_time", "data_type", "task_name", "insp_id", "insp_name",
                    "flow_id", "date", "task_type", "is_valid"}) {
                if (row.getString(key) != null) {
                    bundle.putString(key, row.getString(key));
                }
            }
            String valid = row.getString("is_valid");
            if (valid == null || valid.equals("") || valid.equals("0")) {
                skip(SafetyPatrolActivity.class, 1, bundle, SkipType.RIGHT_IN);
            } else {
                skip(SafetyPatrolActivityDetail.class, bundle, SkipType.RIGHT_IN);
            }
        });
    }

    @Override
    public void initData() {
        loading.show();
        RequestParams params = new RequestParams(AppShareData.getHost() + "/Api/Inspection/new_list");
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
                        titles.add(row.getString("task_name") + "  " + row.getString("task_time"));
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

    /** A patrol sent from SafetyPatrolActivity (request 1): the list shows it done. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            initData();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_btn_left) {
            defaultFinish(SkipType.RIGHT_OUT);
        }
    }
}
