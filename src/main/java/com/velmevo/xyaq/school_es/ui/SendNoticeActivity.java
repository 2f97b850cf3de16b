/*
 * Builds and sends a reminder about a notice that is passed in through the intent. initView reads
 * the "type" and "content" extras, sets the tag label and colour, and shows the title and the last
 * content entry. Tapping the person row opens SelectUserActivity with request code 200. Its result
 * fills toUsers and the count label. Submit posts the remark, sender, recipients, raw content and
 * enterprise id, and closes the screen when the status is "1". toUsers is the state that
 * onActivityResult and submit share.
 */
package com.velmevo.xyaq.school_es.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.base.BaseActivity;
import com.velmevo.xyaq.school_es.model.NoticeNewModel;
import com.velmevo.xyaq.school_es.model.ResponseVO;
import com.velmevo.xyaq.school_es.util.AppShareData;
import com.velmevo.xyaq.school_es.util.HttpUtils;
import com.velmevo.xyaq.school_es.util.LogUtils;
import com.velmevo.xyaq.school_es.util.TextUtil;
import com.velmevo.xyaq.school_es.util.ToastUtils;
import com.velmevo.xyaq.school_es.util.Util;
import com.velmevo.xyaq.school_es.view.TitleBarView;
import com.alibaba.fastjson.JSON;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 新建提醒
 */

public class SendNoticeActivity extends BaseActivity {

    @Bind(R.id.title_bar)
    TitleBarView mTitleBarView;

    @Bind(R.id.tv_person)
    TextView tv_person;
    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.tv_tag)
    TextView tv_tag;
    @Bind(R.id.tv_content)
    TextView tv_content;
    @Bind(R.id.tv_count)
    TextView tv_count;
    @Bind(R.id.edt_remark)
    TextView edt_remark;
    @Bind(R.id.btn_submit)
    Button btn_submit;
    @Bind(R.id.layout_person)
    LinearLayout layout_person;

    /**
     * The raw JSON from the "content" extra. It is parsed for display and sent to the server
     * unchanged.
     */
    private String content;
    /**
     * Recipient PIDs, each followed by a comma, for example "p1,p2,". An empty string means no
     * recipients, and submit refuses to send.
     */
    String toUsers = "";


    public SendNoticeActivity() {
        super(R.layout.activity_send_notice);
    }

    @Override
    public int getTitleName() {
        return 0;
    }

    @Override
    public void initView() {
        mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBarView.setBtnLeft(R.mipmap.back, TitleBarView.Orientation.LEFT);
        mTitleBarView.setTitleText("新建提醒");
        mTitleBarView.setBtnLeftOnclickListener((View v)->{
            defaultFinish(SkipType.RIGHT_OUT);
        });

        // The intent must carry extras that include a "type" string. Without them, getExtras or
        // type.equals fails.
        Bundle b = getIntent().getExtras();
        content = b.getString("content", "");
        String type = b.getString("type");
        // Types "1", "2" and "3" each choose a label and a background colour. Any other value
        // leaves the tag as the layout defines it.
        if (type.equals("1")) {
            tv_tag.setText("任务\n消息");
            tv_tag.setBackgroundColor(getResources().getColor(R.color.c_4));
        } else if (type.equals("2")) {
            tv_tag.setText("通知\n消息");
            tv_tag.setBackgroundColor(getResources().getColor(R.color.butten_green));
        } else if (type.equals("3")) {
            tv_tag.setText("警告\n消息");
            tv_tag.setBackgroundColor(getResources().getColor(R.color.red));
        }

        if (!TextUtil.isEmpty(content)){
            NoticeNewModel dm = JSON.parseObject(content, NoticeNewModel.class);
            tv_person.setText(AppShareData.getNickName() + "提醒您查看：");
            tv_title.setText(dm.getTitle());
            if (dm.getContent() != null && dm.getContent().size() > 0) {
                // Only the last Content entry is shown, as "name:value". A missing or empty list
                // leaves tv_content unchanged.
                NoticeNewModel.Content ct = dm.getContent().get(dm.getContent().size() - 1);
                tv_content.setText(ct.getName() + ":" + ct.getValue());
            }
        }else {
            // Empty content cannot be shown. The screen shows a toast and closes itself 500 ms
            // later through a Handler on the current thread.
            ToastUtils.show("数据解析异常");
            new Handler().postDelayed(()->{defaultFinish(SkipType.RIGHT_OUT);},500);
        }

        btn_submit.setOnClickListener(this);
        layout_person.setOnClickListener(this);

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                submit();
                break;
            case R.id.layout_person:
                // Request code 200 is the code that onActivityResult handles.
                skip(SelectUserActivity.class, 200, SkipType.RIGHT_IN);
                break;
        }

    }

    public void submit(){
        // The loading dialog is shown first. It is dismissed both on the early return here and in
        // onFinished after the request.
        loading.show();
        if (TextUtil.isEmpty(toUsers)){
            ToastUtils.show("请选择推送人员");
            loading.dismiss();
            return;
        }
        RequestParams params = new RequestParams(AppShareData.getHost() + "/api/noticeWork/send_msg");
        // The remark is trimmed. An empty remark is still sent.
        params.addBodyParameter("remark",edt_remark.getText().toString().trim());
        params.addBodyParameter("from_user", AppShareData.getUserId());
        params.addBodyParameter("to_users",toUsers);
        params.addBodyParameter("content",content);
        params.addBodyParameter("account_id",AppShareData.getEnterpriseId());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("工作提醒",result);
                ResponseVO res = HttpUtils.getRes(result);
                // Status "1" closes the screen. Any other status shows a failure toast and leaves
                // the form open so the user can submit again.
                if (res.getStatus().equals("1")){
                    ToastUtils.show("发送提醒成功");
                    defaultFinish(SkipType.RIGHT_OUT);
                }else {
                    ToastUtils.show("发送提醒失败");
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Util.showException(throwable);
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                // Runs after either a success or an error, so the dialog always closes once the
                // request ends.
                loading.dismiss();
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 200:
                if (resultCode == RESULT_OK) {
                    // The extra is the JSON array that SelectUserActivity produces. It is parsed
                    // into a plain List of PID strings.
                    List<String> pids = JSON.parseObject(data.getStringExtra("user_id"), List.class);
                    // For example, ["p1","p2"] gives a count of "2人" and toUsers "p1,p2,". An
                    // empty array clears both.
                    if (pids.size()>0){
                        tv_count.setText(pids.size()+"人");
                        // the result holds the whole new selection, so start from scratch
                        toUsers = "";
                        for (String s:pids){
                           toUsers += s+",";
                        }
                    }else {
                        tv_count.setText("");
                        toUsers = "";
                    }
                }else {
                    // Cancelling the picker also clears any earlier selection.
                    tv_count.setText("");
                    toUsers = "";
                }
                break;
        }
    }

}
