/*
 * Base for screens that list rows fetched from the school host and react to taps. initView binds
 * the adapter to titles. Subclasses call loadRows from initData with a path and a RowLabel. On
 * success, rows and titles are refilled together, so a tap's position maps to the JSON of that
 * row. Subclasses supply onRowClick to decide what a tap opens.
 */
package com.velmevo.xyaq.school_es.ui;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.model.ResponseVO;
import com.velmevo.xyaq.school_es.util.AppShareData;
import com.velmevo.xyaq.school_es.util.HttpUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen listing the user's rows from the school host under its title bar: each row's JSON is
 * kept, one line of text per row is shown through the adapter, and a tap hands the row to onRowClick.
 */
public abstract class RowListActivity extends PlainActivity {
    ListView lv_list;
    /**
     * Same order and length as titles; item i in the list shows rows.get(i).
     */
    protected final List<JSONObject> rows = new ArrayList<>();
    /**
     * Backing list of the adapter. It is changed in place and never replaced, so the adapter keeps
     * seeing it.
     */
    protected final List<String> titles = new ArrayList<>();
    protected ArrayAdapter<String> adapter;

    /** The line a row shows. */
    protected interface RowLabel {
        String of(JSONObject row);
    }

    protected RowListActivity(int titleResId) {
        super(R.layout.activity_row_list, titleResId);
    }

    /** What a tap on a row opens. */
    protected abstract void onRowClick(JSONObject row);

    @Override
    public void initView() {
        super.initView();
        lv_list = (ListView) findViewById(R.id.lv_list);
        // This must run before loadRows, which notifies this adapter.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles);
        lv_list.setAdapter(adapter);
        // The click position indexes rows, which works because rows and titles are filled
        // together.
        lv_list.setOnItemClickListener((parent, view, position, id) -> onRowClick(rows.get(position)));
    }

    /** GETs host + path with the user's uid and account_id and shows the rows it answers. */
    protected void loadRows(String path, RowLabel label) {
        loading.show();
        RequestParams params = new RequestParams(AppShareData.getHost() + path);
        params.addQueryStringParameter("uid", AppShareData.getUserId());
        params.addQueryStringParameter("account_id", AppShareData.getEnterpriseId());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                ResponseVO res = HttpUtils.getRes(s);
                // Only status "1" replaces the list. Any other status shows the server's message
                // and keeps the old rows.
                if ("1".equals(res.getStatus())) {
                    // Both lists are cleared so a reload does not append to the previous result.
                    rows.clear();
                    titles.clear();
                    JSONArray array = JSON.parseArray(res.getData());
                    // When the data parses to null, the loop is skipped and the list stays empty.
                    for (int i = 0; array != null && i < array.size(); i++) {
                        JSONObject row = array.getJSONObject(i);
                        rows.add(row);
                        titles.add(label.of(row));
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    toast(res.getMsg());
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // On a network error the current rows stay on screen.
                toast("网络错误：" + throwable.getMessage());
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                // This runs after success, error and cancel alike, so the loading dialog always
                // closes.
                loading.dismiss();
            }
        });
    }
}
