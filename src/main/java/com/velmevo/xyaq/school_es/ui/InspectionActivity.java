/*
 * Shows the patrol page for a scanned tag in an in-app web view. initView turns on JavaScript and
 * sets a plain WebViewClient, and initData then loads the link extra.
 */
package com.velmevo.xyaq.school_es.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.base.BaseActivity;
import com.velmevo.xyaq.school_es.view.TitleBarView;

/**
 * The patrol page of a scanned tag (NFCActivity: extras link = the readqrcode URL),
 * shown in a web view.
 */
public class InspectionActivity extends BaseActivity {
    TitleBarView mTitleBarView;
    WebView web_inspection;

    public InspectionActivity() {
        super(R.layout.activity_inspection);
    }

    @Override
    public int getTitleName() {
        return R.string.title_inspection;
    }

    @Override
    public void initView() {
        mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
        mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBarView.setBtnLeft(R.mipmap.back, TitleBarView.Orientation.LEFT);
        mTitleBarView.setTitleText(getTitleName());
        mTitleBarView.setBtnLeftOnclickListener(this);
        web_inspection = (WebView) findViewById(R.id.web_inspection);
        web_inspection.getSettings().setJavaScriptEnabled(true);
        // A default WebViewClient keeps link navigation inside this web view instead of handing it
        // to an external browser.
        web_inspection.setWebViewClient(new WebViewClient());
    }

    @Override
    public void initData() {
        Bundle b = getIntent().getExtras();
        // The URL is loaded exactly as received; this screen adds no parameters of its own.
        web_inspection.loadUrl(b.getString("link"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_btn_left) {
            defaultFinish(SkipType.RIGHT_OUT);
        }
    }
}
