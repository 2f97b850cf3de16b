/*
 * Changes the user's password. onClick checks the three fields. submit then encrypts the old and
 * new passwords with Des, POSTs them with the user id and shows the server's message. The screen
 * closes only when the status is "1".
 */
package com.velmevo.xyaq.school_es.ui;

import android.view.View;
import android.widget.EditText;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.base.BaseActivity;
import com.velmevo.xyaq.school_es.model.ResponseVO;
import com.velmevo.xyaq.school_es.util.AppShareData;
import com.velmevo.xyaq.school_es.util.Des;
import com.velmevo.xyaq.school_es.util.HttpUtils;
import com.velmevo.xyaq.school_es.util.TextUtil;
import com.velmevo.xyaq.school_es.view.TitleBarView;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 修改密码, started from LoginActivity when the account must change its password: the old and the
 * new password (DES, as the login sends it) go to the school host; then the user logs in again.
 */
public class UpdatePassWordActivity extends BaseActivity {
    TitleBarView mTitleBarView;
    /**
     * Old password, new password and its repeat; the repeat is only compared, never sent.
     */
    EditText ed_old, ed_new, ed_confirm;

    public UpdatePassWordActivity() {
        super(R.layout.activity_update_pass_word);
    }

    @Override
    public int getTitleName() {
        return R.string.title_update_pass_word;
    }

    @Override
    public void initView() {
        mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
        mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBarView.setBtnLeft(R.mipmap.back, TitleBarView.Orientation.LEFT);
        mTitleBarView.setTitleText(getTitleName());
        mTitleBarView.setBtnLeftOnclickListener(this);
        ed_old = (EditText) findViewById(R.id.ed_old);
        ed_new = (EditText) findViewById(R.id.ed_new);
        ed_confirm = (EditText) findViewById(R.id.ed_confirm);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_btn_left) {
            defaultFinish(SkipType.RIGHT_OUT);
        }
        if (v.getId() == R.id.btn_submit) {
            String old = ed_old.getText().toString();
            String pwd = ed_new.getText().toString();
            // An empty old or new password is refused before the match check. The confirm field
            // has no empty check of its own, but it must equal the new password.
            if (TextUtil.isEmpty(old) || TextUtil.isEmpty(pwd)) {
                toast("密码不能为空");
            } else if (!pwd.equals(ed_confirm.getText().toString())) {
                toast("两次输入的新密码不一致");
            } else {
                submit(old, pwd);
            }
        }
    }

    private void submit(String old, String pwd) {
        RequestParams params = new RequestParams(AppShareData.getHost() + "/api/user/update_password");
        // The user id is sent as pid.
        params.addBodyParameter("pid", AppShareData.getUserId());
        try {
            // The old and new passwords go through the same call with the same key.
            old = Des.encryptDES(old, "YOUR_KEY");
            pwd = Des.encryptDES(pwd, "YOUR_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.addBodyParameter("old_password", old);
        params.addBodyParameter("new_password", pwd);
        loading.show();
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                ResponseVO res = HttpUtils.getRes(s);
                // The server's message is shown whether or not the change succeeded.
                toast(res.getMsg());
                // Only status "1" closes the screen; otherwise the user can edit the fields and
                // submit again.
                if ("1".equals(res.getStatus())) {
                    defaultFinish(SkipType.RIGHT_OUT);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // The error text appends the exception message to the server_error string.
                toast(getString(R.string.server_error) + throwable.getMessage());
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                // Dismissed after success, error or cancel alike.
                loading.dismiss();
            }
        });
    }
}
