/*
 * Shows a pull-to-refresh list screen with a title bar whose left button closes the activity.
 * Pulling down sets page to 1, and pulling up increments it. Both gestures rerun initData, which
 * shows the loading dialog and requests that page with account_id and page from a fixed path on
 * the configured host. The reply is parsed into a Result holding a list of AirModel. Request
 * errors are shown as a toast.
 */
package com.velmevo.xyaq.school_es.ui;

import android.view.View;

import butterknife.Bind;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.adapter.CommonAdapter;
import com.velmevo.xyaq.school_es.base.BaseActivity;
import com.velmevo.xyaq.school_es.model.AirModel;
import com.velmevo.xyaq.school_es.model.Result;
import com.velmevo.xyaq.school_es.util.AppShareData;
import com.velmevo.xyaq.school_es.util.LogUtils;
import com.velmevo.xyaq.school_es.util.ToastUtils;
import com.velmevo.xyaq.school_es.view.EmptyView;
import com.velmevo.xyaq.school_es.view.LoadingView;
import com.velmevo.xyaq.school_es.view.MyListView;
import com.velmevo.xyaq.school_es.view.TitleBarView;
import com.velmevo.xyaq.school_es.view.pullableview.PullToRefreshLayout;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 详情
 */
public class StudentsAttendanceDetailActivity extends BaseActivity {

    @Bind(R.id.title_bar)
    TitleBarView titleBarView;

    @Bind(R.id.refresh_view)
    PullToRefreshLayout layout;
    @Bind(R.id.base_listview)
    MyListView listView;
    @Bind(R.id.loading_view)
    LoadingView loadingView;
    @Bind(R.id.empty_view)
    EmptyView emptyView;

    public StudentsAttendanceDetailActivity() {
        // The shared list layout supplies the refresh layout, list, loading and empty views that
        // the binder looks up.
        super(R.layout.common_mylistview_activity);
    }

    @Override
    public int getTitleName() {
        return R.string.title_students_attendance;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 1-based page number sent as the page parameter; refresh resets it and load-more increments
     * it before each request.
     */
    int page = 1;
    CommonAdapter adapter;

    @Override
    public void initView() {

        titleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        titleBarView.setBtnLeft(R.mipmap.back, TitleBarView.Orientation.LEFT);
        titleBarView.setTitleText(getTitleName());
        titleBarView.setBtnRight("考勤统计");

        titleBarView.setBtnLeftOnclickListener(view -> defaultFinish(SkipType.RIGHT_OUT));

        // The list shows emptyView whenever it has no rows.
        listView.setEmptyView(emptyView);
        // Both gestures go through initData, so they share its loading dialog and the indicator
        // cleanup in onFinished.
        layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                page = 1;
                initData();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                page += 1;
                initData();
            }
        });
    }

    @Override
    public void initData() {
        // The dialog is shown on every call, including refresh and load-more, and onFinished
        // dismisses it.
        loading.show();
        RequestParams params = new RequestParams(
                AppShareData.getHost() + "/api/AirdetectionData/index.html");
        // Only the account id and the page are sent with this request.
        params.addQueryStringParameter("account_id", AppShareData.getEnterpriseId());
        params.addQueryStringParameter("page", String.valueOf(page));

        //网络获取
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.i("值班排班", s);
                Result<List<AirModel>> result = JSON.parseObject(s, new
                        TypeReference<Result<List<AirModel>>>() {
                        });
                // Only a status of 1 enters this branch; other statuses are not reported to the
                // user.
                if (result.getStatus() == 1) {


                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Request failures are shown as a toast; the pull indicators are still closed in
                // onFinished.
                ToastUtils.showException(throwable);
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            // This runs after success, error or cancel, so the spinner shown at the start and the
            // pull indicator are always closed.
            @Override
            public void onFinished() {
                loading.dismiss();
                layout.refreshFinish(PullToRefreshLayout.SUCCEED);
                layout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            }
        });
    }


}
