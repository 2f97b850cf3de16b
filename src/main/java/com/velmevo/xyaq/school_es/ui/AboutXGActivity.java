/*
 * About screen on BaseActivity using the activity_about_xg layout. initView gives the title bar a
 * back button whose clicks reach this activity's onClick, and makes the remark text open
 * WebViewActivity with a user-agreement and privacy-policy link and title. initData does nothing.
 */
package com.velmevo.xyaq.school_es.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.base.BaseActivity;
import com.velmevo.xyaq.school_es.view.TitleBarView;

public class AboutXGActivity extends BaseActivity {
    /**
     * The generated ViewBinder writes these fields directly, so they must stay non-private.
     */
    @Bind(R.id.title_bar)
    TitleBarView mTitleBarView;
    @Bind(R.id.tv_remark)
    TextView tv_remark;

    public AboutXGActivity() {
        super(R.layout.activity_about_xg);
    }

    @Override
    public int getTitleName() {
        return R.string.title_about_xg;
    }

    @Override
    public void initView() {
        mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        mTitleBarView.setBtnLeft(R.mipmap.back, TitleBarView.Orientation.LEFT);
        mTitleBarView.setTitleText(getTitleName());
        // Passing this routes the left button's click to onClick, which matches it by id.
        mTitleBarView.setBtnLeftOnclickListener(this);

        tv_remark.setOnClickListener(v->{
            // The keys "link", "title" and "singUrl" must match what WebViewActivity reads from
            // the bundle.
            Bundle bundle=new Bundle();
            bundle.putString("link","http://login.school-app.example/home/index/pravite.html");
            bundle.putString("title","用户协议及隐私政策");
            bundle.putBoolean("singUrl",false);
            skip(WebViewActivity.class,bundle,SkipType.RIGHT_IN);
        });

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // Only the left title button is handled; any other id falls through with no effect.
        switch (v.getId()) {
            case R.id.title_btn_left:
                defaultFinish(SkipType.RIGHT_OUT);
                break;
        }
    }
}
