/*
 * Edits the saved server address. initData fills the field from pref testLoginIp, or from
 * Constants.URL_ONLINE when nothing is saved. Saving trims the text and refuses it when empty.
 * Otherwise it stores the address, sets pref onLine to false, posts event 3 and closes the screen.
 */
package com.velmevo.xyaq.school_es.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.base.BaseActivity;
import com.velmevo.xyaq.school_es.base.Event;
import com.velmevo.xyaq.school_es.base.EventBusUtil;
import com.velmevo.xyaq.school_es.view.TitleBarView;
import com.velmevo.xyaq.school_es.util.Constants;
import com.velmevo.xyaq.school_es.util.PrefsHelper;

/**
 * The login popup's "手动配置": edits the school server address that LoginActivity reads from pref
 * testLoginIp in the offline (manual) environment.
 */
public class SecretActivityNew extends BaseActivity {
    TitleBarView mTitleBarView;
    EditText ed_ip;

    public SecretActivityNew() {
        super(R.layout.activity_secret_new);
    }

    @Override
    public int getTitleName() {
        return R.string.title_secret_new;
    }

    @Override
    public void initView() {
        mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
        mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBarView.setBtnLeft(R.mipmap.back, TitleBarView.Orientation.LEFT);
        mTitleBarView.setTitleText(getTitleName());
        mTitleBarView.setBtnLeftOnclickListener(this);
        ed_ip = (EditText) findViewById(R.id.ed_ip);
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void initData() {
        ed_ip.setText(PrefsHelper.getPrefsHelper().getPref("testLoginIp", Constants.URL_ONLINE));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_btn_left) {
            defaultFinish(SkipType.RIGHT_OUT);
        }
        if (v.getId() == R.id.btn_save) {
            String ip = ed_ip.getText().toString().trim();
            // Text made only of spaces also counts as empty, because it was trimmed first; the
            // screen then stays open.
            if (ip.isEmpty()) {
                toast("请输入服务器地址");
                return;
            }
            PrefsHelper.getPrefsHelper().savePref("testLoginIp", ip);
            // Saving always sets onLine to false as well, whatever its earlier value.
            PrefsHelper.getPrefsHelper().savePref("onLine", false);
            // This is posted after both prefs are written, so a listener that reads them sees the
            // new values.
            EventBusUtil.sendEvent(new Event<>(3));
            defaultFinish(SkipType.RIGHT_OUT);
        }
    }
}
