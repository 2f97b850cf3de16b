/*
 * Edits one profile field chosen by the caller. initView reads the tag, title, hint and current
 * value from the extras and adds a save button. save posts the trimmed value under the tag as the
 * parameter name, together with the user id. Only when the reply's status is 1 is the value
 * written to the matching pref and the screen closed. Otherwise the server's message is toasted
 * and the screen stays open.
 */
package com.velmevo.xyaq.school_es.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.base.BaseActivity;
import com.velmevo.xyaq.school_es.view.TitleBarView;
import com.velmevo.xyaq.school_es.util.AppShareData;
import com.velmevo.xyaq.school_es.util.PrefsHelper;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * Edits one profile field for MyDataActivity (extras tag, title, hint, content): sends it to
 * /api/user/updateInfo and keeps it in the pref that MyDataActivity shows.
 */
public class EditDataActivity extends BaseActivity {
    TitleBarView mTitleBarView;
    EditText ed_content;
    private String tag;

    public EditDataActivity() {
        super(R.layout.activity_edit_data);
    }

    @Override
    public int getTitleName() {
        return 0;
    }

    @Override
    public void initView() {
        mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
        mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBarView.setBtnLeft(R.mipmap.back, TitleBarView.Orientation.LEFT);
        mTitleBarView.setBtnLeftOnclickListener(this);
        ed_content = (EditText) findViewById(R.id.ed_content);
        Bundle b = getIntent().getExtras();
        tag = b.getString("tag");
        mTitleBarView.setTitleText(b.getString("title", ""));
        ed_content.setHint(b.getString("hint", ""));
        ed_content.setText(b.getString("content", ""));
        // Shows the right slot again after the first setup hid it, so the save button set next is
        // visible.
        mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        mTitleBarView.setBtnRight("保存");
        mTitleBarView.setBtnRightOnclickListener(v -> save());
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_btn_left) {
            defaultFinish(SkipType.RIGHT_OUT);
        }
    }

    private void save() {
        final String value = ed_content.getText().toString().trim();
        AjaxParams params = new AjaxParams();
        params.put("PID", AppShareData.getUserId());
        // The tag doubles as the form field name; for example, tag email sends the edited value as
        // the email parameter.
        params.put(tag, value);
        // Dismissed in both the success and the failure callback, so the dialog does not stay up
        // after a reply.
        loading.show();
        new FinalHttp().post(AppShareData.getHost() + "/api/user/updateInfo", params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                loading.dismiss();
                try {
                    JSONObject json = new JSONObject(s);
                    if (json.optInt("status") == 1) {
                        // Stores the trimmed value, the same one that was sent, under the pref
                        // chosen by prefKey.
                        PrefsHelper.getPrefsHelper().savePref(prefKey(tag), value);
                        defaultFinish(SkipType.RIGHT_OUT);
                    } else {
                        toast(json.optString("msg"));
                    }
                } catch (Exception e) {
                    toast("数据解析异常：" + e.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                loading.dismiss();
                toast("网络错误：" + strMsg);
            }
        });
    }

    /** The pref MyDataActivity.onResume shows for each field tag. */
    static String prefKey(String tag) {
        // Unknown tags map to xg_post_new, so any tag other than UserName, email and phone is
        // stored as the post field; for example, tag job saves to xg_post_new. A null tag makes
        // the string switch throw NullPointerException.
        switch (tag) {
            case "UserName":
                return "xg_nickname_new";
            case "email":
                return "xg_email_new";
            case "phone":
                return "xg_phone";
            default:
                return "xg_post_new";
        }
    }
}
