/*
 * Tab fragment whose layout holds four tappable entries, each opening its own activity. initView
 * sets up the title bar and makes the fragment the click listener for all four views, and onClick
 * maps the tapped view id to the target class, which is passed to the inherited skip with the
 * RIGHT_IN transition.
 */
package com.velmevo.xyaq.school_es.fragment;

import android.view.View;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.base.BaseFragment;
import com.velmevo.xyaq.school_es.ui.NoticeActivity;
import com.velmevo.xyaq.school_es.ui.NoticeListActivity;
import com.velmevo.xyaq.school_es.ui.NoticeWorkActivity;
import com.velmevo.xyaq.school_es.ui.SafeNewsActivity;
import com.velmevo.xyaq.school_es.ui.SkipType;
import com.velmevo.xyaq.school_es.view.TitleBarView;

/**
 * MainActivity's news tab: the notice and news screens.
 */
public class NewsFragment extends BaseFragment {
    TitleBarView mTitleBarView;

    public NewsFragment() {
        // The layout must contain title_bar and the four tv_ ids used below. If one is missing,
        // findViewById returns null and the next call on it throws.
        super(R.layout.fragment_news);
    }

    @Override
    public int getTitleName() {
        return R.string.title_news;
    }

    @Override
    protected void initView(View view) {
        mTitleBarView = (TitleBarView) view.findViewById(R.id.title_bar);
        // Of the three visibility flags, only the middle one is VISIBLE. Unlike VideoActivity, no
        // left button is set here.
        mTitleBarView.setCommonTitle(View.GONE, View.VISIBLE, View.GONE);
        mTitleBarView.setTitleText(getTitleName());
        view.findViewById(R.id.tv_notice_list).setOnClickListener(this);
        view.findViewById(R.id.tv_notice_work).setOnClickListener(this);
        view.findViewById(R.id.tv_notice).setOnClickListener(this);
        view.findViewById(R.id.tv_safe_news).setOnClickListener(this);
    }

    @Override
    public void getData() {

    }

    @Override
    public void onClick(View v) {
        // Ids not listed fall through and do nothing.
        switch (v.getId()) {
            case R.id.tv_notice_list:
                skip(NoticeListActivity.class, SkipType.RIGHT_IN);
                break;
            case R.id.tv_notice_work:
                skip(NoticeWorkActivity.class, SkipType.RIGHT_IN);
                break;
            case R.id.tv_notice:
                skip(NoticeActivity.class, SkipType.RIGHT_IN);
                break;
            case R.id.tv_safe_news:
                skip(SafeNewsActivity.class, SkipType.RIGHT_IN);
                break;
        }
    }
}
