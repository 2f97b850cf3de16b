/*
 * Shows an organization's departments as expandable groups and their people as child rows. Group
 * rows are filled here, while child rows go through PersonAdapter.personRow, which adds the tick
 * box and tap forwarding when check mode is on. children hands the base class each department's
 * member list.
 */
package com.velmevo.xyaq.school_es.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.model.FriendsModel;
import com.velmevo.xyaq.school_es.model.OrganizationalModel;

import java.util.List;

/**
 * Departments (groups) and their members (children), with PersonAdapter's check mode.
 */
public class OrgAdapter extends PersonAdapter<OrganizationalModel, FriendsModel> {

    public OrgAdapter(Context context, List<OrganizationalModel> data, boolean checkable) {
        super(context, data, checkable);
    }

    @Override
    protected List<FriendsModel> children(OrganizationalModel group) {
        return group.getFriends();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        convertView = row(convertView, R.layout.views_item_group, parent);
        // The group position indexes the data list that the base class holds.
        OrganizationalModel group = data.get(groupPosition);
        ((TextView) convertView.findViewById(R.id.group_title)).setText(group.getOrzName());
        ((TextView) convertView.findViewById(R.id.group_count)).setText("(" + group.getCount() + ")");
        // The arrow turns 90 degrees while the group is open and back to 0 when it closes. It is
        // set on every bind because a recycled row keeps its last rotation.
        convertView.findViewById(R.id.tv_item_img).setRotation(isExpanded ? 90 : 0);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Reads the same list that children returns, so the positions the list passes in match the
        // rows it counted.
        FriendsModel friend = data.get(groupPosition).getFriends().get(childPosition);
        return personRow(convertView, parent, groupPosition, childPosition,
                friend.getName(), friend.getContent(), friend.getImage(), friend.isCheck());
    }
}
