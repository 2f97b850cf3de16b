/*
 * Shows the seat grid of one class. initView reads class_id and class_name from the launching
 * intent and sets up the title bar and table, then initData requests the seat layout for that
 * class and the current enterprise account. On status 1, the response's row and col strings size
 * the table, each column gets a header with its 1-based number, and the list fills the cells. Any
 * other status only shows a toast. The title bar's back button finishes the activity through
 * onClick.
 */
package com.velmevo.xyaq.school_es.ui;

import android.os.Bundle;
import android.view.View;

import butterknife.Bind;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.base.BaseActivity;
import com.velmevo.xyaq.school_es.model.Result;
import com.velmevo.xyaq.school_es.model.StudentAttendanceDetail;
import com.velmevo.xyaq.school_es.util.AppShareData;
import com.velmevo.xyaq.school_es.util.Constants;
import com.velmevo.xyaq.school_es.util.LogUtils;
import com.velmevo.xyaq.school_es.util.TextUtil;
import com.velmevo.xyaq.school_es.util.ToastUtils;
import com.velmevo.xyaq.school_es.view.TitleBarView;
import com.velmevo.xyaq.school_es.view.tablbeview.TableView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 座次管理
 */
public class StudentSeatViewActivity extends BaseActivity {
    String classId;
    String className;
    @Bind(R.id.title_bar)
    TitleBarView mTitleBarView;
    private TableView tableView;

    @Override
    public int getTitleName() {
        // No title resource is given here. The title text is set from className in initView.
        return 0;
    }

    public StudentSeatViewActivity() {
        super(R.layout.activity_student_seat);
    }

    @Override
    public void initView() {
        // The launching intent must carry extras, because getExtras is dereferenced without a null
        // check. A missing class_id leaves classId null for the request.
        Bundle bundle = getIntent().getExtras();
        classId = bundle.getString("class_id");
        className = bundle.getString("class_name");

        mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        mTitleBarView.setBtnLeft(R.mipmap.back, TitleBarView.Orientation.LEFT);
        mTitleBarView.setTitleText(TextUtil.isEmptyText(className, "座次管理"));
        // The activity itself is the listener, and onClick matches the back button's id.
        mTitleBarView.setBtnLeftOnclickListener(this);

        tableView = findViewById(R.id.tabview);
        // Cell taps are received but ignored.
        tableView.setTable((row, col) -> {
        });
    }

    @Override
    public void initData() {
        loading.show();
        RequestParams params = new RequestParams(AppShareData.getHost() + Constants.URL_STUDENT_SEAT);
        params.addQueryStringParameter("account_id", AppShareData.getEnterpriseId());
        params.addQueryStringParameter("class_id", classId);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.i("座次管理：" + s);
                Result<StudentAttendanceDetail> result = JSON.parseObject(s, new TypeReference<Result<StudentAttendanceDetail>>() {
                });
                if (result.getStatus() == 1) {
                    // The row and column counts arrive as strings. A non-numeric value makes
                    // Integer.valueOf throw a NumberFormatException inside onSuccess.
                    int row = Integer.valueOf(result.getData().row);
                    int cols = Integer.valueOf(result.getData().col);
                    tableView.setRows(row);
                    tableView.setColnums(cols);
                    String[] heads = new String[cols];
                    for (int i = 0; i < heads.length; i++) {
                        // For example, a col value of "3" produces the headers "第1列", "第2列" and
                        // "第3列".
                        heads[i] = "第" + (i + 1) + "列";
                    }
                    tableView.setTableHead(heads);
                    tableView.setTableContent(result.getData().list);
                } else {
                    ToastUtils.show("暂无座位详情");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                throwable.printStackTrace();
                // Errors are printed and shown as a toast. The table keeps whatever it showed
                // before.
                ToastUtils.showException(throwable);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                // Runs after success and error alike, so the loading dialog never stays open.
                loading.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_left:
                defaultFinish(SkipType.RIGHT_OUT);
                break;
        }
    }
}
