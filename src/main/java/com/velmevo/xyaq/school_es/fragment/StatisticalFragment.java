/*
 * Tab fragment with three entries that each open a separate activity. initView sets up the title
 * bar and registers the fragment as click listener for the three views, and onClick turns the
 * tapped view id into a skip call with the RIGHT_IN transition.
 */
package com.velmevo.xyaq.school_es.fragment;

import android.view.View;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.base.BaseFragment;
import com.velmevo.xyaq.school_es.ui.DangerManageActivity;
import com.velmevo.xyaq.school_es.ui.InspectionSchedulingMeActivity;
import com.velmevo.xyaq.school_es.ui.StudentsAttendanceStatisticalActivity;
import com.velmevo.xyaq.school_es.ui.SkipType;
import com.velmevo.xyaq.school_es.view.TitleBarView;

/**
 * MainActivity's statistics tab (hidden for identity "0"): the statistics screens.
 */
public class StatisticalFragment extends BaseFragment {
    TitleBarView mTitleBarView;

    public StatisticalFragment() {
        super(R.layout.fragment_statistical);
    }

    @Override
    public int getTitleName() {
        return R.string.title_statistical;
    }

    @Override
    protected void initView(View view) {
        mTitleBarView = (TitleBarView) view.findViewById(R.id.title_bar);
        mTitleBarView.setCommonTitle(View.GONE, View.VISIBLE, View.GONE);
        mTitleBarView.setTitleText(getTitleName());
        // Each id must exist in fragment_statistical. If one is missing, findViewById returns null
        // and setOnClickListener throws.
        view.findViewById(R.id.tv_inspection).setOnClickListener(this);
        view.findViewById(R.id.tv_danger).setOnClickListener(this);
        view.findViewById(R.id.tv_attendance).setOnClickListener(this);
    }

    @Override
    public void getData() {

    }

    @Override
    public void onClick(View v) {
        // A switch on R.id values compiles because they are constants in an application module.
        // Ids not listed do nothing.
        switch (v.getId()) {
            case R.id.tv_inspection:
                skip(InspectionSchedulingMeActivity.class, SkipType.RIGHT_IN);
                break;
            case R.id.tv_danger:
                skip(DangerManageActivity.class, SkipType.RIGHT_IN);
                break;
            case R.id.tv_attendance:
                skip(StudentsAttendanceStatisticalActivity.class, SkipType.RIGHT_IN);
                break;
        }
    }
}
