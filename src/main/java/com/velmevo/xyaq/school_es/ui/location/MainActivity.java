package com.velmevo.xyaq.school_es.ui.location;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.base.BaseActivity;
import com.velmevo.xyaq.school_es.ui.SkipType;
import com.velmevo.xyaq.school_es.view.TitleBarView;

/**
 * Picks the alarm's address by hand (AlarmCallNewActivity, request 200): returns RESULT_OK with
 * extra "address".
 */
public class MainActivity extends BaseActivity {
    TitleBarView mTitleBarView;
    EditText ed_address;

    public MainActivity() {
        super(R.layout.activity_location);
    }

    @Override
    public int getTitleName() {
        return R.string.title_location;
    }

    @Override
    public void initView() {
        mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
        mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBarView.setBtnLeft(R.mipmap.back, TitleBarView.Orientation.LEFT);
        mTitleBarView.setTitleText(getTitleName());
        mTitleBarView.setBtnLeftOnclickListener(this);
        ed_address = (EditText) findViewById(R.id.ed_address);
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_btn_left) {
            defaultFinish(SkipType.RIGHT_OUT);
        }
        if (v.getId() == R.id.btn_ok) {
            String address = ed_address.getText().toString().trim();
            if (address.isEmpty()) {
                toast("请输入地址");
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("address", address);
            setResult(RESULT_OK, intent);
            defaultFinish(SkipType.RIGHT_OUT);
        }
    }
}
