/*
 * Shows the caller's organisation groups and their members as an expandable checklist, and returns
 * the ticked members' PIDs to the caller. initView creates the data list and the adapter and
 * connects the title-bar buttons and the tick callback. initData's network callback adds parsed
 * groups to that same list, so initView has to run first. Ticking a member changes both the
 * member's check flag and mUserId. Saving sends mUserId back as a JSON array in the "user_id"
 * extra.
 */
package com.velmevo.xyaq.school_es.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import butterknife.Bind;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.adapter.OrgAdapter;
import com.velmevo.xyaq.school_es.base.BaseActivity;
import com.velmevo.xyaq.school_es.model.FriendsModel;
import com.velmevo.xyaq.school_es.model.OrganizationalModel;
import com.velmevo.xyaq.school_es.model.ResponseVO;
import com.velmevo.xyaq.school_es.util.AppShareData;
import com.velmevo.xyaq.school_es.util.HttpUtils;
import com.velmevo.xyaq.school_es.util.TextUtil;
import com.velmevo.xyaq.school_es.util.ToastUtils;
import com.velmevo.xyaq.school_es.view.TitleBarView;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 选择 通知人
 */

public class SelectUserActivity extends BaseActivity {

    @Bind(R.id.title_bar)
    TitleBarView mTitleBarView;
    @Bind(R.id.orz_listview)
    ExpandableListView expListView;

    List<OrganizationalModel> data;
    OrgAdapter adapter;

    /**
     * Holds the PIDs of the members who are ticked, in the order they were ticked. A PID is added
     * on tick, and the first equal entry is removed on untick.
     */
    private List<String> mUserId = new ArrayList<>();

    public SelectUserActivity() {
        super(R.layout.activity_select_user);
    }

    @Override
    public int getTitleName() {
        return 0;
    }

    @Override
    public void initView() {
        mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        mTitleBarView.setBtnLeft(R.mipmap.back, TitleBarView.Orientation.LEFT);
        mTitleBarView.setTitleText("通讯录");
        mTitleBarView.setBtnRight("保存");
        mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SendNoticeActivity treats any result other than RESULT_OK as no selection and
                // clears its recipient count and list.
                setResult(RESULT_CANCELED);
                defaultFinish(SkipType.RIGHT_OUT);
            }
        });

        mTitleBarView.setBtnRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // fastjson writes the list as a JSON array, for example ["p1","p2"], or "[]" when
                // nothing is ticked. SendNoticeActivity parses this array back in
                // onActivityResult.
                intent.putExtra("user_id",  JSON.toJSONString(mUserId));
                setResult(RESULT_OK,intent);
                finish();
            }
        });

        data = new ArrayList<>();
        // The adapter is given the same list instance, so groups added to data later appear once
        // notifyDataSetChanged is called.
        adapter = new OrgAdapter(mContext, data, true);
        expListView.setAdapter(adapter);

        adapter.setcheckPerson(new OrgAdapter.CheckPerson() {
            @Override
            public void checkPerson(int pos, int cpos) {
                // pos is the group index and cpos is the member index within that group. The
                // branch flips the flag and keeps mUserId in step with it.
                FriendsModel friendsModel = data.get(pos).getFriends().get(cpos);
                if (friendsModel.isCheck()) {
                    data.get(pos).getFriends().get(cpos).setCheck(false);
                    mUserId.remove(friendsModel.getPid());
                }else {
                    data.get(pos).getFriends().get(cpos).setCheck(true);
                    mUserId.add(friendsModel.getPid());
                }
                // Redraws the list so the row's tick shows its new state.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void initData() {
        // Requests the groups for the signed-in user, whose id is sent as the PID body parameter.
        RequestParams params = new RequestParams(AppShareData.getHost() + "/api/enterprise/getEnterpriseList");
        params.addBodyParameter("PID", AppShareData.getUserId());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println(result);
                ResponseVO res = HttpUtils.getRes(result);
                // Only status "1" is parsed. Any other status leaves the list as it is and shows a
                // "no data found" toast.
                if (TextUtil.isEmptyText(res.getStatus(), "").equals("1")) {
                    try {
                        // The response data is expected to be a JSON array of groups. Each group
                        // has a "Name" and a "members" array.
                        JSONArray groups = new JSONArray(res.getData());
                        for (int i = 0; i < groups.length(); i++) {
                            JSONObject json = groups.optJSONObject(i);
                            OrganizationalModel orz = new OrganizationalModel();
                            List<FriendsModel> friends = new ArrayList<>();
                            orz.setOrzName(json.optString("Name"));
                            JSONArray members = json.optJSONArray("members");
                            // A group whose "members" is missing or empty is still added, with an
                            // empty friend list and a count of 0.
                            if (members != null && members.length() != 0) {
                                for (int j = 0; j < members.length(); j++) {
                                    JSONObject member = members.optJSONObject(j);
                                    FriendsModel fm = new FriendsModel();
                                    fm.setImage(member.optString("avatar"));
                                    fm.setName(member.optString("UserName"));
                                    fm.setContent(member.optString("job"));
                                    fm.setId(member.optString("LoginName"));
                                    fm.setPid(member.optString("PID"));
                                    // Every member starts unticked, which matches the empty
                                    // mUserId.
                                    fm.setCheck(false);
                                    friends.add(fm);
                                }
                            }
                            orz.setFriends(friends);
                            orz.setCount(friends.size());
                            data.add(orz);
                        }
                        // The list is redrawn once, after all the groups have been added.
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        // A parse error is only printed. Groups added before the error stay in
                        // data, and no toast is shown.
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.show("未查询到数据");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // A network failure shows the generic error string and leaves the list unchanged.
                ToastUtils.show(R.string.network_error);
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onClick(View v) {

    }
}
