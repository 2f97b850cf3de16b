package com.velmevo.xyaq.school_es.ui;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import butterknife.Bind;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.adapter.AlarmUserAdapter;
import com.velmevo.xyaq.school_es.base.BaseActivity;
import com.velmevo.xyaq.school_es.model.ResponseVO;
import com.velmevo.xyaq.school_es.model.UserAlarmModel;
import com.velmevo.xyaq.school_es.util.AppShareData;
import com.velmevo.xyaq.school_es.util.HttpUtils;
import com.velmevo.xyaq.school_es.util.LogUtils;
import com.velmevo.xyaq.school_es.util.TextUtil;
import com.velmevo.xyaq.school_es.util.ToastUtils;
import com.velmevo.xyaq.school_es.view.TitleBarView;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 类名：选择群成员
 */

public class SelectAlarmUserActivity extends BaseActivity {
    @Bind(R.id.orz_listview)
    ExpandableListView expListView;
    @Bind(R.id.title_bar)
    TitleBarView mTitleBarView;
    private RotateAnimation animation;
    private RotateAnimation reverseAnimation;
    AlarmUserAdapter adapter;
    List<UserAlarmModel> data;
    private List<String> mUserId = new ArrayList<>();
    String ids;

    public SelectAlarmUserActivity() {
        super(R.layout.activity_select_user);
    }

    @Override
    public int getTitleName() {
        // Returns 0 because the title text is set directly with setTitleText in initView.
        return 0;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initView() {
        // This must run before the group click listener can fire, because that listener hands
        // these two animation fields to setAnimation.
        initAnimation();
        mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        mTitleBarView.setBtnLeft(R.mipmap.back, TitleBarView.Orientation.LEFT);
        mTitleBarView.setTitleText("选择成员");
        mTitleBarView.setBtnRight("确定");

        mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller sees backing out as a cancel.
                setResult(RESULT_CANCELED);
                defaultFinish(SkipType.RIGHT_OUT);
            }
        });

        mTitleBarView.setBtnRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                push();
            }
        });
        // The adapter holds this same list instance, and initData appends into it, so the field
        // must not be reassigned or the list stops seeing new rows.
        data = new ArrayList<>();
        adapter = new AlarmUserAdapter(mContext, data, true);
        expListView.setAdapter(adapter);
        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                // The group row's tag must be an AlarmUserAdapter.ViewHolderGroup, or this cast
                // throws.
                AlarmUserAdapter.ViewHolderGroup holder = (AlarmUserAdapter.ViewHolderGroup) view.getTag();
                ImageView imageView = (ImageView) holder.imageView.findViewById(R.id.tv_item_img);
                // The expanded state is read before the list toggles the group, so an open group
                // turns its arrow back from 90 to 0. Returning false keeps the default expand and
                // collapse.
                imageView.clearAnimation();
                if (expandableListView.isGroupExpanded(groupPosition)) {
                    imageView.setAnimation(reverseAnimation);
                } else {
                    imageView.setAnimation(animation);
                }
                return false;
            }
        });
        adapter.setcheckPerson(new AlarmUserAdapter.CheckPerson() {
            @Override
            public void checkPerson(int groupPosition, int childPosition) {
                // Ticking or unticking a member flips its check flag and keeps mUserId in step.
                // remove drops the first equal id, so the list holds each id once as long as only
                // this toggle changes it.
                UserAlarmModel.User model = data.get(groupPosition).getList().get(childPosition);
                if (model.isCheck()) {
                    data.get(groupPosition).getList().get(childPosition).setCheck(false);
                    mUserId.remove(model.getMember_id());
                } else {
                    data.get(groupPosition).getList().get(childPosition).setCheck(true);
                    mUserId.add(model.getMember_id());
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Builds two 100 ms linear rotations about the view's own centre (0.5 of its width and
     * height), 0→90 and 90→0. setFillAfter keeps the arrow at its end angle after the animation.
     */
    private void initAnimation() {
        animation = new RotateAnimation(0, 90,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(100);
        animation.setFillAfter(true);
        reverseAnimation = new RotateAnimation(90, 0,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        reverseAnimation.setInterpolator(new LinearInterpolator());
        reverseAnimation.setDuration(100);
        reverseAnimation.setFillAfter(true);
    }

    @Override
    public void initData() {
        // onFinished dismisses this after success, error or cancel alike.
        loading.show();
        RequestParams params = new RequestParams(AppShareData.getHost() + "/api/videoPolice/member_list");
        params.addBodyParameter("account_id", AppShareData.getEnterpriseId());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                System.out.println(s);
                ResponseVO res = HttpUtils.getRes(s);
                // Only status "1" is treated as success. The member groups are parsed from
                // getHost().
                if (TextUtil.isEmptyText(res.getStatus(), "").equals("1")) {
                    List<UserAlarmModel> temp = JSON.parseArray(res.getHost(), UserAlarmModel.class);
                    // Groups are appended, not replaced, so each call adds to what is already
                    // shown.
                    data.addAll(temp);
                    adapter.notifyDataSetChanged();
                } else {
                    toast(res.getMsg());
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                ToastUtils.show(getString(R.string.server_error) + throwable.getMessage());
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                loading.dismiss();
            }
        });

    }

    /**
     * Sends the notice to the ticked members. With nothing ticked it only shows a prompt and makes
     * no request.
     */
    private void push() {
        if (mUserId.size() == 0) {
            toast("请选择接警人员");
        } else {
            // build a comma-separated id list from scratch on every push
            ids = "";
            // For example, ids "12" and "7" give "12,7,", keeping the trailing comma.
            for (String s : mUserId) {
                ids += s + ",";
            }
            RequestParams params = new RequestParams(AppShareData.getHost() + "/api/videoPolice/notice_push");
            params.addBodyParameter("member_ids", ids);
            params.addBodyParameter("account_id", AppShareData.getEnterpriseId());
            params.addBodyParameter("user_name", AppShareData.getNickName());
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    LogUtils.i("通知接警人员：" + s);
                    ResponseVO res = HttpUtils.getRes(s);
                    // Unlike initData, the status is compared directly, with no empty-text
                    // wrapper.
                    if (res.getStatus().equals("1")) {
                        toast("通知发送成功");
                        // The screen closes 1000 ms after the success toast. new Handler() binds
                        // to the calling thread's Looper, which is the main thread for xUtils
                        // callbacks.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                defaultFinish(SkipType.RIGHT_OUT);
                            }
                        }, 1000);
                    } else {
                        toast("通知发送失败");
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    toast(getString(R.string.server_error) + throwable.getMessage());
                }

                @Override
                public void onCancelled(CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }
}
