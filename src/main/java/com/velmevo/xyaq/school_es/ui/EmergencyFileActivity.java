/*
 * Shows one emergency drill document passed in through the starting intent: a plain title and an
 * HTML body rendered into text views, with a back button in the title bar. Nothing is loaded over
 * the network, so initData does nothing.
 */
package com.velmevo.xyaq.school_es.ui;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.base.BaseActivity;
import com.velmevo.xyaq.school_es.view.TitleBarView;

public class EmergencyFileActivity extends BaseActivity{

    @Bind(R.id.title_bar)
    TitleBarView mTitleBarView;
    @Bind(R.id.tv_content)
    TextView tv_content;
    @Bind(R.id.tv_title)
    TextView tv_title;

    /**
     * Callers put the document body under this key, while the title is read from the literal key
     * title.
     */
    public static final String EME_FILE = "content";
    private String content;

    public EmergencyFileActivity() {
        super(R.layout.activity_emergency_file);
    }

    @Override
    public int getTitleName() {
        return R.string.t_30;
    }

    @Override
    public void initView() {

        mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE,View.GONE);
        mTitleBarView.setBtnLeft(R.mipmap.back, TitleBarView.Orientation.LEFT);
        mTitleBarView.setTitleText(getTitleName());
        mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultFinish(SkipType.RIGHT_OUT);
            }
        });
        // getExtras is dereferenced directly, so the starting intent must carry extras. A missing
        // body or title falls back to a fixed default text.
        content = getIntent().getExtras().getString(EME_FILE, "暂无演练文件");
        tv_title.setText(getIntent().getExtras().getString("title","无"));
        // Html.fromHtml turns markup in the body into styled text instead of showing the tags.
        tv_content.setText(Html.fromHtml(content));
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }
}
