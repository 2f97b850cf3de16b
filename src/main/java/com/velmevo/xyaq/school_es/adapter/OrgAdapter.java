package com.velmevo.xyaq.school_es.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.model.FriendsModel;
import com.velmevo.xyaq.school_es.model.OrganizationalModel;
import com.velmevo.xyaq.school_es.util.ImageUtils;

import java.util.List;

/**
 * Departments (groups) and their members (children). In check mode each member shows a tick box,
 * and a tap on a member is handed to CheckPerson, which toggles the member's check flag.
 */
public class OrgAdapter extends BaseExpandableListAdapter {

    public interface CheckPerson {
        void checkPerson(int groupPosition, int childPosition);
    }

    private final LayoutInflater inflater;
    private final List<OrganizationalModel> data;
    private final boolean checkable;
    private CheckPerson checkPerson;

    public OrgAdapter(Context context, List<OrganizationalModel> data, boolean checkable) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.checkable = checkable;
    }

    public void setcheckPerson(CheckPerson checkPerson) {
        this.checkPerson = checkPerson;
    }

    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<FriendsModel> friends = data.get(groupPosition).getFriends();
        return friends == null ? 0 : friends.size();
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.views_item_group, parent, false);
        }
        OrganizationalModel group = data.get(groupPosition);
        ((TextView) convertView.findViewById(R.id.group_title)).setText(group.getOrzName());
        ((TextView) convertView.findViewById(R.id.group_count)).setText("(" + group.getCount() + ")");
        convertView.findViewById(R.id.tv_item_img).setRotation(isExpanded ? 90 : 0);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.views_item_child, parent, false);
        }
        FriendsModel friend = data.get(groupPosition).getFriends().get(childPosition);
        ((TextView) convertView.findViewById(R.id.child_name)).setText(friend.getName());
        ((TextView) convertView.findViewById(R.id.child_content)).setText(friend.getContent());
        ImageUtils.display((ImageView) convertView.findViewById(R.id.child_head), friend.getImage(), true);
        CheckBox check = (CheckBox) convertView.findViewById(R.id.child_check);
        check.setVisibility(checkable ? View.VISIBLE : View.GONE);
        check.setChecked(friend.isCheck());
        if (checkable) {
            convertView.setOnClickListener(v -> {
                if (checkPerson != null) {
                    checkPerson.checkPerson(groupPosition, childPosition);
                }
            });
        } else {
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
