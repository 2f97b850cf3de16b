/*
 * Shows the current user's alarm call records as a paged list with pull-to-refresh and load-more.
 * initView wires the list, the empty view, the refresh control and the adapter. initData fetches
 * the page held in page and merges it into data, which the adapter renders. Refresh resets page to
 * 1 and load-more increments it before calling initData, so page must be set before each request.
 * Tapping a row opens AlarmDetailActivity with that record's flow_id.
 */
package com.velmevo.xyaq.school_es.ui;

import android.os.Bundle;
import android.view.View;

import butterknife.Bind;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.adapter.CommonAdapter;
import com.velmevo.xyaq.school_es.adapter.MyViewHolder;
import com.velmevo.xyaq.school_es.base.BaseActivity;
import com.velmevo.xyaq.school_es.model.AlarmCallModel;
import com.velmevo.xyaq.school_es.model.ResponseVO;
import com.velmevo.xyaq.school_es.util.AppShareData;
import com.velmevo.xyaq.school_es.util.HttpUtils;
import com.velmevo.xyaq.school_es.util.LogUtils;
import com.velmevo.xyaq.school_es.util.TextUtil;
import com.velmevo.xyaq.school_es.util.Util;
import com.velmevo.xyaq.school_es.view.EmptyView;
import com.velmevo.xyaq.school_es.view.LoadMoreListView;
import com.velmevo.xyaq.school_es.view.RefreshAndLoadMoreView;
import com.velmevo.xyaq.school_es.view.TitleBarView;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AlarmDetailListActivity extends BaseActivity {
    @Bind(R.id.title_bar)
    TitleBarView mTitleBarView;
    @Bind(R.id.base_listview)
    LoadMoreListView myListView;
    @Bind(R.id.empty_view)
    EmptyView empty_view;
    @Bind(R.id.mRefreshAndLoadMoreView)
    RefreshAndLoadMoreView mRefreshAndLoadMoreView;

    /**
     * 1-based number of the page to request next; 1 means a full reload that replaces data.
     */
    int page = 1;

    CommonAdapter<AlarmCallModel> adapter;
    /**
     * The adapter reads this list in place, so changes show only after notifyDataSetChanged.
     */
    List<AlarmCallModel> data = new ArrayList<AlarmCallModel>();
    int index = 0;

    public AlarmDetailListActivity() {
        super(R.layout.activity_alarm_detail_list);
    }

    @Override
    public int getTitleName() {
        return R.string.title_alarm_detail_list;
    }

    @Override
    public void initView() {
        mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBarView.setBtnLeft(R.mipmap.back, TitleBarView.Orientation.LEFT);
        mTitleBarView.setTitleText(getTitleName());
        mTitleBarView.setBtnLeftOnclickListener(v -> defaultFinish(SkipType.RIGHT_OUT));


        // With the empty view attached, the list shows it while data holds no rows.
        myListView.setEmptyView(empty_view);
        mRefreshAndLoadMoreView.setLoadMoreListView(myListView);
        myListView.setRefreshAndLoadMoreView(mRefreshAndLoadMoreView);
        mRefreshAndLoadMoreView.setOnRefreshListener(() -> {
            page = 1;
            initData();
        });
        myListView.setOnLoadMoreListener(() -> {
            page++;
            initData();
        });
        // position indexes data directly; for example, tapping the third row sends
        // data.get(2).flow_id.
        myListView.setOnItemClickListener((parent, view, position, id) -> {
            Bundle bundle = new Bundle();
            bundle.putString("flow_id", data.get(position).flow_id);
            skip(AlarmDetailActivity.class, bundle, SkipType.RIGHT_IN);
        });
        adapter = new CommonAdapter<AlarmCallModel>(this, data, R.layout.item_alarm_detail) {
            @Override
            public void convert(MyViewHolder holder, AlarmCallModel baseItem) {
                // An empty time, type or user name is shown as the fallback text instead of a
                // blank.
                holder.setText(R.id.tvTime, TextUtil.isEmptyText(baseItem.create_time, "未知"))
                        .setText(R.id.tvType, TextUtil.isEmptyText(baseItem.type_name, "未知"))
                        .setText(R.id.tvName, TextUtil.isEmptyText(baseItem.user_name, "未知")
                        );
            }
        };
        myListView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        // Only a full reload shows the loading dialog and re-enables load-more, which an earlier
        // short page may have turned off.
        if (page == 1) {
            loading.show();
            myListView.setHaveMoreData(true);
        }
        // user_id and account_id come from the shared app data and page from the field, so each
        // request reflects the page set by its caller.
        RequestParams params = new RequestParams(AppShareData.getHost() + "/api/callPolice/record");
        params.addQueryStringParameter("user_id", AppShareData.getUserId());
        params.addQueryStringParameter("account_id", AppShareData.getEnterpriseId());
        params.addQueryStringParameter("page", page + "");
        params.addQueryStringParameter("platform", "1");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.i("【一键告警记录】", s);
                if (!TextUtil.isEmpty(s)) {
                    try {
                        ResponseVO res = HttpUtils.getRes(s);
                        // Any status other than "1" marks the list as having no more data but
                        // keeps the rows already shown.
                        if (res.getStatus().equals("1")) {
                            if (page == 1) {
                                // Cleared only after a page-1 reply with status "1", so a failed
                                // refresh leaves the old rows in place.
                                data.clear();
                            }
                            List<AlarmCallModel> dataTemp = JSON.parseArray(res.getData(), AlarmCallModel.class);
                            data.addAll(dataTemp);
                            // Pages are treated as 10 rows: a reply with fewer, for example 7,
                            // marks the list as having no more data.
                            if (dataTemp.size() < 10) {
                                myListView.setHaveMoreData(false);
                            }
                        } else {
                            myListView.setHaveMoreData(false);
                        }
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Parse errors are reported through Util.showException, and
                        // notifyDataSetChanged is skipped for them.
                        Util.showException(e);
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // A failed load-more gives its page back, so the next load-more asks for it again.
                if (page > 1) {
                    page--;
                }
                Util.showException(throwable);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }

            @Override
            public void onFinished() {
                // Dismisses the dialog shown for page 1. The list and the refresh control end
                // their loading state after every request, whether it succeeded or failed.
                if (page == 1) {
                    loading.dismiss();
                }
                myListView.onLoadComplete();
                mRefreshAndLoadMoreView.setRefreshing(false);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }
}
