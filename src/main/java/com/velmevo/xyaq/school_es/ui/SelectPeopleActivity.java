/*
 * Lets the user pick notice recipients from the current user's enterprise groups and returns them
 * to the caller. initData posts the user id and turns each group in the reply into an
 * OrganizationalModel that holds its members as FriendsModel entries. It appends these to the list
 * that the inner adapter shows. Ticking a group or tapping a member flips isok flags on the models
 * and adds or removes those models in selectname. The right title button returns selectname under
 * the extra "name" with result code 101. The left button closes the screen without setting a
 * result.
 */
package com.velmevo.xyaq.school_es.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.base.BaseActivity;
import com.velmevo.xyaq.school_es.model.FriendsModel;
import com.velmevo.xyaq.school_es.model.OrganizationalModel;
import com.velmevo.xyaq.school_es.model.ResponseVO;
import com.velmevo.xyaq.school_es.util.AppShareData;
import com.velmevo.xyaq.school_es.util.HttpUtils;
import com.velmevo.xyaq.school_es.util.ImageUtils;
import com.velmevo.xyaq.school_es.util.PrefsHelper;
import com.velmevo.xyaq.school_es.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 选择通知对象
 *
 */

public class SelectPeopleActivity extends BaseActivity {
    @Bind(R.id.peo_listview)
    ExpandableListView expListView;
    @Bind(R.id.title_bar)
    TitleBarView mTitleBarView;
    /**
     * Adapter over the same data list, so the groups that initData appends show up after
     * notifyDataSetChanged.
     */
    OrganizationalAdapter2 adapter;
    List<OrganizationalModel> data;
    /**
     * Chosen members, kept in step with each member's isok flag by both click handlers. The
     * confirm button puts this list object into the result.
     */
    private ArrayList<FriendsModel> selectname = new ArrayList<>();


    public SelectPeopleActivity() {
        super(R.layout.activity_select_people);
    }

    @Override
    public int getTitleName() {
        return R.string.select_people;
    }

    @Override
    public void initView() {
        mTitleBarView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.common_bg_w));
        mTitleBarView.setBtnLeft(R.mipmap.ic_back1, TitleBarView.Orientation.LEFT);
        mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        mTitleBarView.setBtnRight("确认");
        mTitleBarView.setTitleText(getTitleName());
        mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultFinish(SkipType.RIGHT_OUT);
            }
        });
        mTitleBarView.setBtnRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm returns whatever is selected at that moment, even an empty list.
                Intent intent = new Intent();
                intent.putExtra("name", selectname);
                setResult(101, intent);
                finish();
            }
        });
        data = new ArrayList<>();
        adapter = new OrganizationalAdapter2(data);
        expListView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        RequestParams params = new RequestParams(AppShareData.getHost() + "/api/enterprise/getEnterpriseList");
        params.addBodyParameter("PID", AppShareData.getUserId());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                ResponseVO res = HttpUtils.getRes(s);
                // Any other status leaves the list empty with no message, and request errors are
                // ignored as well.
                if (res.getStatus().equals("1")) {
                    JSONArray array = null;
                    try {
                        array = new JSONArray(res.getData());
                        // Example: an entry with Name "A" and two members becomes one group titled
                        // "A" with count 2. A missing or empty members array gives an empty
                        // friends list and count 0, so each group built here has a list for
                        // getChildrenCount to read.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.optJSONObject(i);
                            OrganizationalModel m = new OrganizationalModel();
                            List<FriendsModel> friend = new ArrayList<>();
                            m.setOrzName(object.optString("Name"));
                            JSONArray members = object.optJSONArray("members");
                            if (members != null && members.length() != 0) {
                                for (int j = 0; j < members.length(); j++) {
                                    JSONObject member = members.optJSONObject(j);
                                    FriendsModel fm = new FriendsModel();
                                    fm.setImage(member.optString("avatar"));
                                    fm.setName(member.optString("UserName"));
                                    fm.setContent(member.optString("job"));
                                    fm.setId(member.optString("PID"));
                                    friend.add(fm);
                                }
                            }
                            m.setFriends(friend);
                            m.setCount(friend.size());
                            data.add(m);
                        }
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        // A malformed reply stops the loop. Groups added before the error stay in
                        // data, but the refresh above is skipped.
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {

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

    /**
     * Expandable adapter that reads straight from data: groups are organisations and children are
     * their members. Ids are plain positions, and hasStableIds is false.
     */
    class OrganizationalAdapter2 extends BaseExpandableListAdapter {
        List<OrganizationalModel> data;
        List<View> listV;
        private LayoutInflater inflater;

        OrganizationalAdapter2(List<OrganizationalModel> data) {
            this.data = data;
            listV = new ArrayList<>();
            inflater = LayoutInflater.from(SelectPeopleActivity.this);
        }

        @Override
        public int getGroupCount() {
            return data.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return data.get(groupPosition).getFriends().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return data.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return data.get(groupPosition).getFriends().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            ViewHolderGroup holder = null;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.explist_item_group2, null);
                holder = new ViewHolderGroup();
                holder.imageView = ((ImageView) convertView.findViewById(R.id.tv_item_img));
                holder.groupTitle = ((TextView) convertView.findViewById(R.id.tv_item_title));
                holder.groupCount = ((TextView) convertView.findViewById(R.id.tv_item_count));
                holder.groupisok = (ImageView) convertView.findViewById(R.id.item_ok);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderGroup) convertView.getTag();
            }
            // The group tick shows ok3 while isok is 0 and ok1 otherwise. Child ticks follow the
            // same rule.
            if (data.get(groupPosition).getIsok() == 0) {
                holder.groupisok.setImageResource(R.mipmap.ok3);
            } else {
                holder.groupisok.setImageResource(R.mipmap.ok1);
            }
            holder.groupTitle.setText(data.get(groupPosition).getOrzName());
            holder.groupCount.setText("(" + data.get(groupPosition).getCount() + ")");
            holder.imageView.setTag(groupPosition);
            // A new listener is set on every bind, so a recycled row acts on the groupPosition it
            // now shows.
            holder.groupisok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ticking a group adds every member not yet picked to selectname and marks each
                    // one. Unticking removes every member of the group.
                    if (data.get(groupPosition).getIsok() == 0) {
                        data.get(groupPosition).setIsok(1);
                        List<FriendsModel> members = data.get(groupPosition).getFriends();
                        for (int j = 0; j < members.size(); j++) {
                            if (members.get(j).getIsok() == 0) selectname.add(members.get(j));
                            members.get(j).setIsok(1);
                        }
                    } else {
                        data.get(groupPosition).setIsok(0);
                        List<FriendsModel> members = data.get(groupPosition).getFriends();
                        for (int j = 0; j < members.size(); j++) {
                            // remove deletes one matching entry per member, and a member that was
                            // never selected is simply not found.
                            selectname.remove(members.get(j));
                            members.get(j).setIsok(0);
                        }
                    }
                    // Redrawing updates the group tick and the ticks of all its children.
                    OrganizationalAdapter2.this.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolderChild holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.explist_item_child2, null);
                holder = new ViewHolderChild();
                holder.imageView = ((ImageView) convertView.findViewById(R.id.civ_head));
                holder.textAvatar = ((TextView) convertView.findViewById(R.id.civ_heads));
                holder.childTitle = ((TextView) convertView.findViewById(R.id.tv_item_title));
                holder.childContent = ((TextView) convertView.findViewById(R.id.tv_item_content));
                holder.childTime = ((TextView) convertView.findViewById(R.id.tv_item_time));
                holder.addFriend = ((Button) convertView.findViewById(R.id.btn_add_friend));
                holder.callFriend = ((Button) convertView.findViewById(R.id.btn_call_friend));
                holder.itemView = (convertView.findViewById(R.id.list_item_friends));
                holder.item_child_ok = (ImageView) convertView.findViewById(R.id.item_child_ok);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderChild) convertView.getTag();
            }
            // model is final so that the row's click handler toggles this exact member.
            final FriendsModel model = data.get(groupPosition).getFriends().get(childPosition);
            if (model.getIsok() == 0) {
                holder.item_child_ok.setImageResource(R.mipmap.ok3);
            } else {
                holder.item_child_ok.setImageResource(R.mipmap.ok1);
            }
            holder.childTitle.setText(model.getName());
            // An empty job string shows the fallback title text instead.
            holder.childContent.setText(model.getContent().length() > 0 ? model.getContent() : "暂无职称");
            holder.childTime.setText(model.getTime());
            holder.imageView.setTag(model.getImage());
            holder.textAvatar.setTag(model.getImage());

            if (holder.imageView.getTag().equals(data.get(groupPosition).getFriends().get(childPosition).getImage()) || holder.textAvatar.getTag().equals(data
                    .get(groupPosition).getFriends().get(childPosition).getImage())) {

                // When the image is empty or equals the fixed uploads address checked here, a
                // coloured text avatar replaces the picture.
                if (model.getImage().length() == 0 || model.getImage().equals("http://login.school-safety.example/uploads/")) {//等于空时

                    holder.imageView.setVisibility(View.GONE);
                    holder.textAvatar.setVisibility(View.VISIBLE);
                    String name = model.getName();
                    GradientDrawable mGroupDrawable = (GradientDrawable) holder.textAvatar.getBackground();
                    // Example: with 5 colours in PrefsHelper.color, child 7 gets colour index 2,
                    // since colours repeat every color.length rows.
                    mGroupDrawable.setColor(Color.parseColor(PrefsHelper.color[childPosition % PrefsHelper.color.length]));
                    // The avatar shows the last two characters of the name. A four-character name
                    // gives its final two, and a name of two or fewer characters is shown whole.
                    // An empty name leaves the avatar blank.
                    if (name.length() > 2) {
                        holder.textAvatar.setText(name.substring(name.length() - 2, name.length()));
                    } else {
                        holder.textAvatar.setText(name.substring(0, name.length()));
                    }
                } else {//不等于空时

                    // The picture branch hides the text avatar, so a recycled row does not show
                    // both.
                    holder.imageView.setVisibility(View.VISIBLE);
                    holder.textAvatar.setVisibility(View.GONE);
                    ImageUtils.display(holder.imageView, model.getImage(), true);
                }
            }
            // Tapping the row flips only this member. The group's own isok flag is left as it is,
            // so the group tick can differ from its members.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (model.getIsok() == 0) {
                        selectname.add(model);
                        model.setIsok(1);
                    } else {
                        selectname.remove(model);
                        model.setIsok(0);
                    }
                    OrganizationalAdapter2.this.notifyDataSetChanged();
                }
            });
            holder.addFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            holder.callFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Cached views of a group row, stored as the row's tag so that a recycled row skips
         * findViewById.
         */
        public class ViewHolderGroup {
            ImageView imageView;
            TextView groupTitle;
            TextView groupCount;
            ImageView groupisok;
        }

        /**
         * Cached views of a member row, stored as the row's tag in the same way as the group
         * holder.
         */
        public class ViewHolderChild {
            ImageView imageView;
            TextView textAvatar;
            TextView childTitle;
            TextView childContent;
            TextView childTime;
            View itemView;
            Button addFriend;
            Button callFriend;
            ImageView item_child_ok;
        }
    }
}
