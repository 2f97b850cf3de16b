/*
 * Tab fragment with three tappable entries in its layout. initView sets up the title bar and
 * registers the fragment as the listener for each entry, and onClick maps the tapped id to an
 * activity opened with the RIGHT_IN transition.
 */
package com.velmevo.xyaq.school_es.fragment;

import android.view.View;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.base.BaseFragment;
import com.velmevo.xyaq.school_es.ui.AboutXGActivity;
import com.velmevo.xyaq.school_es.ui.MyDataActivity;
import com.velmevo.xyaq.school_es.ui.MyHeadActivity;
import com.velmevo.xyaq.school_es.ui.SkipType;
import com.velmevo.xyaq.school_es.view.TitleBarView;

/**
 * MainActivity's "me" tab: profile, avatar and about.
 */
public class SettingFragment extends BaseFragment {
    TitleBarView mTitleBarView;

    public SettingFragment() {
        // The layout must contain title_bar, tv_my_data, tv_my_head and tv_about. Otherwise the
        // lookups in initView return null and the next call throws.
        super(R.layout.fragment_setting);
    }

    @Override
    public int getTitleName() {
        return R.string.title_setting;
    }

    @Override
    protected void initView(View view) {
        mTitleBarView = (TitleBarView) view.findViewById(R.id.title_bar);
        mTitleBarView.setCommonTitle(View.GONE, View.VISIBLE, View.GONE);
        mTitleBarView.setTitleText(getTitleName());
        view.findViewById(R.id.tv_my_data).setOnClickListener(this);
        view.findViewById(R.id.tv_my_head).setOnClickListener(this);
        view.findViewById(R.id.tv_about).setOnClickListener(this);
    }

    @Override
    public void getData() {

    }

    @Override
    public void onClick(View v) {
        // Any other id is ignored.
        switch (v.getId()) {
            case R.id.tv_my_data:
                skip(MyDataActivity.class, SkipType.RIGHT_IN);
                break;
            case R.id.tv_my_head:
                skip(MyHeadActivity.class, SkipType.RIGHT_IN);
                break;
            case R.id.tv_about:
                skip(AboutXGActivity.class, SkipType.RIGHT_IN);
                break;
        }
    }
}
