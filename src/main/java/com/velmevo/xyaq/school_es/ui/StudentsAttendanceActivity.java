/*
 * Shows a paged list of attendance records for one chosen class and date, and links to the send,
 * detail, seat and statistics screens. initData starts two independent requests. getClassList
 * fills classList and className, selects the first class, and then calls initList from its success
 * callback, so the first list load waits for a successful class reply. initList sends
 * checkClassId, mDate and mPage, and either replaces or extends data, which backs the adapter.
 * Pull-to-refresh, a class change, a confirmed date and event code 5 all reset mPage to 1 before
 * reloading, while load-more increments it. initBZR only decides whether btnSubmit is visible.
 */
package com.velmevo.xyaq.school_es.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.adapter.CommonAdapter;
import com.velmevo.xyaq.school_es.adapter.MyViewHolder;
import com.velmevo.xyaq.school_es.base.BaseActivity;
import com.velmevo.xyaq.school_es.base.Event;
import com.velmevo.xyaq.school_es.base.EventBusUtil;
import com.velmevo.xyaq.school_es.model.Result;
import com.velmevo.xyaq.school_es.model.StudentsAttendanceModel;
import com.velmevo.xyaq.school_es.util.AppShareData;
import com.velmevo.xyaq.school_es.util.Constants;
import com.velmevo.xyaq.school_es.util.DateUtils;
import com.velmevo.xyaq.school_es.util.LogUtils;
import com.velmevo.xyaq.school_es.util.TextUtil;
import com.velmevo.xyaq.school_es.util.ToastUtils;
import com.velmevo.xyaq.school_es.view.CommonPopupWindow;
import com.velmevo.xyaq.school_es.view.EmptyView;
import com.velmevo.xyaq.school_es.view.LoadMoreListView;
import com.velmevo.xyaq.school_es.view.RefreshAndLoadMoreView;
import com.velmevo.xyaq.school_es.view.TitleBarView;
import com.velmevo.xyaq.school_es.view.alertview.AlertView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 学生考勤
 */
public class StudentsAttendanceActivity extends BaseActivity {

    @Bind(R.id.title_bar)
    TitleBarView titleBarView;
    @Bind(R.id.listView)
    LoadMoreListView listView;
    @Bind(R.id.emptyView)
    EmptyView emptyView;
    @Bind(R.id.tv_date)
    TextView tvDate;
    @Bind(R.id.tv_class)
    TextView tvClass;

    @Bind(R.id.btn_submit)
    TextView btnSubmit;

    @Bind(R.id.btn_submit_seat)
    TextView btnSubmitSeat; // 查看班级座次

    @Bind(R.id.mRefreshAndLoadMoreView)
    RefreshAndLoadMoreView mRefreshAndLoadMoreView;

    /**
     * Appended from the class reply in the same order as className, so a position from the class
     * picker indexes both.
     */
    List<StudentsAttendanceModel> classList = new ArrayList<>();
    /**
     * Stays null until a class reply has at least one entry; the class picker tests this null to
     * show its no-class message instead of opening.
     */
    private String[] className;
    /**
     * Page number sent to the server, starting at 1; the value 1 also tells initList to replace
     * the list rather than append to it.
     */
    private int mPage = 1;

    public StudentsAttendanceActivity() {
        super(R.layout.activity_students_attendance);
    }

    private CommonAdapter<StudentsAttendanceModel> adapter;
    /**
     * Backing list of the adapter: cleared and refilled for page 1, appended to for later pages,
     * and indexed directly by the row click handler.
     */
    List<StudentsAttendanceModel> data = new ArrayList<>();

    /**
     * Remains "0" until the class reply assigns the first class; the seat button refuses to open
     * while it still holds "0".
     */
    private String checkClassId = "0";  // 选中的班级

    /**
     * Starts as today's date from DateUtils and is sent as date_time. A day picked in the
     * calendar replaces it once confirmed.
     */
    String mDate = DateUtils.getToDate("");
    /** The day picked in the calendar; it becomes mDate when the user confirms. */
    String mPickedDate = mDate;

    /**
     * Created on the first initDate call and reused afterwards, so the calendar listeners are
     * wired only once.
     */
    CommonPopupWindow popupWindow;  // 选择日期

    @Override
    public int getTitleName() {
        return R.string.title_students_attendance;
    }

    @Override
    public void onClick(View view) {
        // One handler serves the date label, the class label and both buttons, because initView
        // registers this activity as the click listener on each of them.
        switch (view.getId()) {
            case R.id.btn_submit:
                skip(StudentsAttendanceSendActivity.class, SkipType.RIGHT_IN);
                break;
            case R.id.tv_class:
                if (className == null) {
                    ToastUtils.show("暂无班级");
                    return;
                }
                new AlertView("选择班级", null, "取消", className, null,
                        this, AlertView.Style.ActionSheet, (o, position) -> {
                    // Only non-negative positions change the selection; the index picks the id and
                    // the label from classList, and the list then reloads from its first page.
                    if (position >= 0) {
                        checkClassId = classList.get(position).class_id;
                        tvClass.setText(classList.get(position).class_name);
                        mPage = 1;
                        initList();
                    }
                }).show();
                break;
            case R.id.tv_date:
                initDate();
                break;
            case R.id.btn_submit_seat:
                // "0" means no class has been assigned yet, so the seat screen would have no
                // class_id to show.
                if (checkClassId.equals("0")) {
                    ToastUtils.show("暂无班级座次信息");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("class_id", checkClassId);
                // The seat screen receives the label currently shown rather than a value looked up
                // again from classList.
                bundle.putString("class_name", tvClass.getText().toString());
                skip(StudentSeatViewActivity.class, bundle, SkipType.RIGHT_IN);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(final Event event) {
        // An event with code 5 reloads the first page after 300 ms. The Handler is created on the
        // main thread, because EventBus delivers this event there, so the reload also runs on the
        // main thread.
        if (event.getCode() == 5) {
            new Handler().postDelayed(() -> {
                mPage = 1;
                initList();
            }, 300);
        }
    }

    @Override
    public void initView() {

        // Registration here is undone in onDestroy; without that, the bus would keep delivering
        // events to a finished activity.
        EventBusUtil.register(this);

        titleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        titleBarView.setBtnLeft(R.mipmap.back, TitleBarView.Orientation.LEFT);
        titleBarView.setTitleText(getTitleName());
        titleBarView.setBtnRight("考勤统计");

        titleBarView.setBtnLeftOnclickListener(v -> defaultFinish(SkipType.RIGHT_OUT));
        titleBarView.setBtnRightOnclickListener(view -> skip(StudentsAttendanceStatisticalActivity.class, SkipType.RIGHT_IN));

        listView.setEmptyView(emptyView);

        // The refresh view and the list are linked to each other in both directions, so that each
        // can drive the other's refresh or load-more state.
        mRefreshAndLoadMoreView.setLoadMoreListView(listView);
        listView.setRefreshAndLoadMoreView(mRefreshAndLoadMoreView);
        mRefreshAndLoadMoreView.setOnRefreshListener(() -> {
            mPage = 1;
            initList();
        });
        // Load-more asks for the next page, which initList appends after the rows already in data.
        listView.setOnLoadMoreListener(() -> {
            mPage++;
            initList();
        });

        // Each row formats the class, teacher, student count and submit time through string
        // resources, and its detail button opens the detail screen with that record's id.
        adapter = new CommonAdapter<StudentsAttendanceModel>(mContext, data, R.layout.list_item_students_attendance) {
            @Override
            public void convert(MyViewHolder holder, final StudentsAttendanceModel d) {
                holder.setText(R.id.tv_class_name, String.format(getResources().getString(R.string.tv17), d.class_name))
                        .setText(R.id.tv_name, String.format(getResources().getString(R.string.tv18), d.teacher_name))
                        .setText(R.id.tv_count, String.format(getResources().getString(R.string.tv19), d.student_num))
                        .setText(R.id.tv_time, String.format(getResources().getString(R.string.tv20), d.subtime));
                holder.getView(R.id.tv_detail).setOnClickListener(view -> {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", d.id);
                    skip(StudentsAttendanceDetailActivity.class, bundle, SkipType.RIGHT_IN);

                });
            }
        };
        listView.setAdapter(adapter);

        // position is used directly as an index into data, the list that backs the adapter.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Bundle bundle = new Bundle();
            bundle.putString("id", data.get(position).id);
            skip(StudentsAttendanceDetailActivity.class, bundle, SkipType.RIGHT_IN);
        });

        // The label starts with today's date, which is also what the first request sends as
        // date_time.
        tvDate.setText(mDate);

        tvDate.setOnClickListener(this);
        tvClass.setOnClickListener(this);

        btnSubmit.setOnClickListener(this);
        btnSubmitSeat.setOnClickListener(this);

        // Placeholder text until the class reply sets the first class name.
        tvClass.setText("暂无班级");


    }

    @Override
    public void initData() {
        // Both requests start at once and finish in any order; only getClassList goes on to load
        // the list.
        getClassList();
        initBZR();
    }

    /**
     * 请求列表
     */
    public void initList() {
        // Only first-page loads show the loading dialog, and they turn paging back on, because an
        // earlier short or failed page may have switched it off.
        if (mPage == 1) {
            loading.show();
            listView.setHaveMoreData(true);
        }
        RequestParams params = new RequestParams(AppShareData.getHost() + Constants.URL_STUDENT_ATTENDANCE);
        params.addQueryStringParameter("account_id", AppShareData.getEnterpriseId());
        params.addQueryStringParameter("class_id", checkClassId);
        params.addQueryStringParameter("date_time", mDate);
        params.addQueryStringParameter("page", String.valueOf(mPage));
        params.addQueryStringParameter("is_lead", AppShareData.getIdentity());

        LogUtils.i("host:" + params.getUri());
        LogUtils.i("params:" + params.toString());

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.i("学生考勤", s);
                Result<List<StudentsAttendanceModel>> result = JSON.parseObject(s, new
                        TypeReference<Result<List<StudentsAttendanceModel>>>() {
                        });

                // Clearing happens before the status check, so a failed first page leaves the list
                // empty and the empty view showing.
                if (mPage == 1) {
                    data.clear();
                }

                if (result.getStatus() == 1) {
                    data.addAll(result.getData());
                    // A page with fewer than 10 rows is treated as the last one. For example, 7
                    // rows on page 3 stops further load-more until the next first-page load.
                    if (result.getData().size() < 10) {
                        listView.setHaveMoreData(false);
                    }
                } else {
                    // A non-1 status stops paging and shows the server's message; the adapter is
                    // still notified so that a cleared first page is redrawn.
                    listView.setHaveMoreData(false);
                    ToastUtils.show(result.getMsg());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                ToastUtils.showException(throwable);
                listView.setHaveMoreData(false);
            }

            @Override
            public void onCancelled(CancelledException e) {
            }

            // Closes all three indicators whichever way the request ended: the dialog, the
            // load-more footer and the refresh spinner.
            @Override
            public void onFinished() {
                loading.dismiss();
                listView.onLoadComplete();
                mRefreshAndLoadMoreView.setRefreshing(false);
            }
        });
    }

    /**
     * 获取班级
     */
    public void getClassList() {

        RequestParams params = new RequestParams(AppShareData.getHost() + Constants.URL_STUDENT_CLASS);
        params.addQueryStringParameter("user_id", AppShareData.getUserId());
        params.addQueryStringParameter("is_lead", AppShareData.getIdentity());
        params.addQueryStringParameter("account_id", AppShareData.getEnterpriseId());

        LogUtils.i("host:" + params.getUri());
        LogUtils.i("params:" + params.toString());

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {

                LogUtils.i("获取当前用户的班级", s);
                Result<List<StudentsAttendanceModel>> result = JSON.parseObject(s, new
                        TypeReference<Result<List<StudentsAttendanceModel>>>() {
                        });
                // Only status 1 fills the classes; the first class becomes both the selected id
                // and the label.
                if (result.getStatus() == 1) {
                    classList.addAll(result.getData());
                    if (classList != null && classList.size() > 0) {
                        className = new String[classList.size()];
                        for (int i = 0; i < classList.size(); i++) {
                            className[i] = classList.get(i).class_name;
                        }

                        checkClassId = classList.get(0).class_id;
                        tvClass.setText(classList.get(0).class_name);
                    }
                }
                // The list loads after any successful class reply, even one with another status;
                // in that case checkClassId stays "0". After a request error the list is not
                // loaded.
                initList();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

                ToastUtils.showException(throwable);
            }

            @Override
            public void onCancelled(CancelledException e) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 查询班主任班级，控制发送按钮的显示
     */
    public void initBZR() {

        RequestParams params = new RequestParams(AppShareData.getHost() + Constants.URL_STUDENT_CLASS_LIST);
        params.addBodyParameter("user_id", AppShareData.getUserId());
        params.addBodyParameter("account_id", AppShareData.getEnterpriseId());

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.i("班主任班级:" + s);
                Result<String> result = JSON.parseObject(s, new TypeReference<Result<String>>() {
                });
                // Status 1 shows the send button. Any other status hides it and shows a message,
                // while a request error hides it without a message.
                if (result.getStatus() == 1) {
                    btnSubmit.setVisibility(View.VISIBLE);
                } else {
                    btnSubmit.setVisibility(View.GONE);
                    ToastUtils.show("未绑定班级");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                btnSubmit.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });


    }


    /**
     * 选择日期
     */
    public void initDate() {

        // The builder's view callback runs when the popup is created, and it wires the month
        // arrows, the year picker, confirm and cancel around a single CalendarView.
        if (popupWindow == null) {
            popupWindow = new CommonPopupWindow.Builder(this)
                    .setView(R.layout.layout_calendar_view)
                    .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setAnimationStyle(R.style.pullup_bottom_int)
                    .setBackGroundLevel(0.5f)
                    .setViewOnclickListener((view, layoutResId) -> {

                        ImageButton left = view.findViewById(R.id.ic_left);
                        ImageButton right = view.findViewById(R.id.ic_right);
                        CalendarView calendarView = view.findViewById(R.id.calendarView);
                        TextView tvMonth = view.findViewById(R.id.tv_month);
                        TextView tvSure = view.findViewById(R.id.tv_sure);
                        TextView tvCancel = view.findViewById(R.id.tv_cancel);

                        tvSure.setOnClickListener(v -> {
                            // Confirming copies the picked day into mDate and reloads from page 1;
                            // cancelling leaves mDate and the list as they were.
                            mDate = mPickedDate;
                            tvDate.setText(mDate);
                            mPage = 1;
                            initList();
                            popupWindow.dismiss();
                        });
                        tvCancel.setOnClickListener(v -> {
                            popupWindow.dismiss();
                        });

                        left.setOnClickListener(v -> calendarView.scrollToPre());

                        calendarView.setOnYearChangeListener(year -> {
                            // The header is rebuilt from the newly chosen year and the calendar's
                            // current month.
                            tvMonth.setText(year + "年" + TextUtil.getMonth(calendarView.getCurMonth()) + "月");
                        });
                        // Picking a day updates the month header. The date, its label and the list
                        // change only when the user confirms.
                        calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
                            @Override
                            public void onCalendarOutOfRange(Calendar calendar) {

                            }

                            @Override
                            public void onCalendarSelect(Calendar calendar, boolean isClick) {
                                tvMonth.setText(calendar.getYear() + "年" + TextUtil.getMonth(calendar.getMonth()) + "月");
                                // The picked date is the year, month and day joined by hyphens,
                                // with the month and day each passed through TextUtil.getMonth. It
                                // is only stored here; the request and the label change when the
                                // user confirms.
                                mPickedDate = calendar.getYear() + "-" + TextUtil.getMonth(calendar.getMonth()) + "-" + TextUtil.getMonth(calendar.getDay());
                            }
                        });

                        right.setOnClickListener(v -> calendarView.scrollToNext());
                        tvMonth.setOnClickListener(v -> calendarView.showYearSelectLayout(calendarView.getCurYear()));
                    })
                    .setOutsideTouchable(true)
                    .create();

        }
        // The popup is anchored to the view with id main and placed at the bottom edge, which
        // matches its pull-up animation style.
        popupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }
}
