/*
 * Builds a present/absent report for each class and sends it. initData GETs the teacher's classes
 * into listStudent and expands every group. The adapter ticks every student not in absent, and a
 * tap on a student toggles that id in the set. submit sends one POST per class and counts down
 * pending, closing the screen only when every class has been accepted. absent is the only record
 * of the choices, so the ticks and the report always agree.
 */
package com.velmevo.xyaq.school_es.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.adapter.StudentAdapter;
import com.velmevo.xyaq.school_es.base.BaseActivity;
import com.velmevo.xyaq.school_es.base.Event;
import com.velmevo.xyaq.school_es.base.EventBusUtil;
import com.velmevo.xyaq.school_es.model.Result;
import com.velmevo.xyaq.school_es.model.StudentListModel;
import com.velmevo.xyaq.school_es.model.StudentModel;
import com.velmevo.xyaq.school_es.util.AppShareData;
import com.velmevo.xyaq.school_es.util.Constants;
import com.velmevo.xyaq.school_es.util.DateUtils;
import com.velmevo.xyaq.school_es.util.LogUtils;
import com.velmevo.xyaq.school_es.util.ToastUtils;
import com.velmevo.xyaq.school_es.util.Util;
import com.velmevo.xyaq.school_es.view.TitleBarView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Attendance report (StudentsAttendanceActivity's send button): the teacher's students by class,
 * each ticked present; a tap unticks an absent one. Submit posts each class's present and absent
 * ids for today, then tells the attendance list to reload (Event 5) and closes. The 学生名单
 * button opens the student list (StudentListActivity).
 */
public class StudentsAttendanceSendActivity extends BaseActivity {
    TitleBarView mTitleBarView;
    ExpandableListView expListView;
    /**
     * StudentAdapter subclass that adds a check box to each student row.
     */
    StudentAdapter adapter;
    /**
     * Classes with their students. It is refilled in place so the adapter bound to it sees every
     * reload.
     */
    List<StudentListModel> listStudent = new ArrayList<>();
    /** Ids of the unticked (absent) students; every other student is sent as present. */
    Set<String> absent = new HashSet<>();
    /** Classes whose report has not been accepted yet; the last one accepted closes the screen. */
    int pending;

    public StudentsAttendanceSendActivity() {
        super(R.layout.activity_students_attendance_send);
    }

    @Override
    public int getTitleName() {
        return R.string.title_students_attendance_send;
    }

    @Override
    public void initView() {
        mTitleBarView = findViewById(R.id.title_bar);
        mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBarView.setBtnLeft(R.mipmap.back, TitleBarView.Orientation.LEFT);
        mTitleBarView.setTitleText(getTitleName());
        mTitleBarView.setBtnLeftOnclickListener(this);
        findViewById(R.id.btn_students).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);

        expListView = findViewById(R.id.exp_listview);
        adapter = new StudentAdapter(this, listStudent) {
            @Override
            public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
                View view = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
                CheckBox check = view.findViewById(R.id.child_check);
                // The check box is made visible on every student row of this screen.
                check.setVisibility(View.VISIBLE);
                // Ticks are recomputed from absent on every bind, so a recycled row view never
                // keeps an old tick.
                check.setChecked(!absent.contains(listStudent.get(groupPosition).getListStudent().get(childPosition).getStudentId()));
                return view;
            }
        };
        expListView.setAdapter(adapter);
        expListView.setOnChildClickListener((ExpandableListView parent, View v, int groupPosition, int childPosition, long id) -> {
            String studentId = listStudent.get(groupPosition).getListStudent().get(childPosition).getStudentId();
            // remove returns false when the id was not in the set, so this single call toggles: a
            // present student becomes absent, and an absent one becomes present again.
            if (!absent.remove(studentId)) {
                absent.add(studentId);
            }
            // Redraws the rows so each tick follows the set.
            adapter.notifyDataSetChanged();
            // Returning true marks the click as handled.
            return true;
        });
    }

    @Override
    public void initData() {
        loading.setText("加载数据...");
        loading.show();
        RequestParams params = new RequestParams(AppShareData.getHost() + Constants.URL_STUDENT_LIST);
        // The teacher's user id is sent as PID.
        params.addBodyParameter("PID", AppShareData.getUserId());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String str) {
                LogUtils.i("学生信息：" + str);
                Result<List<StudentListModel>> res = JSON.parseObject(str, new TypeReference<Result<List<StudentListModel>>>() {
                });
                // The list is cleared before the status check, so a failed load shows an empty
                // list rather than the old classes.
                listStudent.clear();
                if (res.getStatus() == 1) {
                    for (StudentListModel datum : res.getData()) {
                        // Sets each class's count label from its list size; e.g. 30 students give
                        // 总人数：30.
                        datum.setClassCount("总人数：" + datum.getListStudent().size());
                    }
                    listStudent.addAll(res.getData());
                } else {
                    toast("暂无数据");
                }
                adapter.notifyDataSetChanged();
                // Groups are expanded after the adapter is notified, so every class shows its
                // students at once.
                for (int i = 0; i < listStudent.size(); i++) {
                    expListView.expandGroup(i);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Util.showException(ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                if (loading.isShowing())
                    loading.dismiss();
            }
        });
    }

    /** Posts each class's report for today: the ticked students as present, the others as absent. */
    public void submit() {
        loading.setText("正在提交...");
        // pending is set before any request goes out, so no answer can bring it to zero early.
        // With no classes loaded, nothing is sent and the screen stays open.
        pending = listStudent.size();
        for (StudentListModel group : listStudent) {
            StringBuilder present = new StringBuilder();
            StringBuilder away = new StringBuilder();
            for (StudentModel student : group.getListStudent()) {
                (absent.contains(student.getStudentId()) ? away : present).append(student.getStudentId()).append(",");
            }
            RequestParams params = new RequestParams(AppShareData.getHost() + Constants.URL_STUDENT_ATTENDANCE_ADD);
            params.addBodyParameter("user_id", AppShareData.getUserId());
            params.addBodyParameter("account_id", AppShareData.getEnterpriseId());
            params.addBodyParameter("class_id", group.getClassId());
            // Every class is reported for the date returned by DateUtils.getToDate.
            params.addBodyParameter("date_time", DateUtils.getToDate(""));
            params.addBodyParameter("present", present.toString());
            params.addBodyParameter("absent", away.toString());
            loading.show();
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    LogUtils.i("考勤填报", s);
                    Result<String> result = JSON.parseObject(s, new TypeReference<Result<String>>() {
                    });
                    // A rejected class shows the server's message and does not count down pending,
                    // so the screen stays open.
                    if (result.getStatus() != 1) {
                        ToastUtils.show(result.getMsg());
                    } else if (--pending == 0) {
                        ToastUtils.show("提交成功");
                        EventBusUtil.sendEvent(new Event(5));
                        defaultFinish(SkipType.RIGHT_OUT);
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    // A failed request also leaves pending above zero.
                    Util.showException(throwable);
                }

                @Override
                public void onCancelled(CancelledException e) {
                }

                @Override
                public void onFinished() {
                    // Each finished request dismisses the loading dialog.
                    loading.dismiss();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_btn_left) {
            defaultFinish(SkipType.RIGHT_OUT);
        }
        if (v.getId() == R.id.btn_students) {
            skip(StudentListActivity.class, SkipType.RIGHT_IN);
        }
        if (v.getId() == R.id.btn_submit) {
            submit();
        }
    }
}
