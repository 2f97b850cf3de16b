/*
 * Expandable-list adapter for groups of alarm receivers, built on PersonAdapter. Group rows are
 * inflated through row and cached with a ViewHolderGroup tag; child rows come from personRow with
 * the user's name, job, avatar and check flag. children returns each group's user list, which
 * GroupAdapter uses for counts and child lookups.
 */
package com.velmevo.xyaq.school_es.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.model.UserAlarmModel;

import java.util.List;

/**
 * Groups of alarm receivers and their members, with PersonAdapter's check mode. A group row's tag
 * is its ViewHolderGroup, whose imageView is the group's arrow (id tv_item_img), turned by the
 * screen on expand/collapse.
 */
public class AlarmUserAdapter extends PersonAdapter<UserAlarmModel, UserAlarmModel.User> {

    public class ViewHolderGroup {
        public ImageView imageView;
        TextView title;
        TextView count;
    }

    public AlarmUserAdapter(Context context, List<UserAlarmModel> data, boolean checkable) {
        super(context, data, checkable);
    }

    @Override
    protected List<UserAlarmModel.User> children(UserAlarmModel group) {
        return group.getList();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderGroup holder;
        // A recycled row reuses the holder in its tag; only new rows inflate and look up their
        // views.
        if (convertView == null) {
            // row gets null here, so it always inflates a new views_item_group row.
            convertView = row(null, R.layout.views_item_group, parent);
            holder = new ViewHolderGroup();
            holder.imageView = convertView.findViewById(R.id.tv_item_img);
            holder.title = convertView.findViewById(R.id.group_title);
            holder.count = convertView.findViewById(R.id.group_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderGroup) convertView.getTag();
        }
        UserAlarmModel group = data.get(groupPosition);
        holder.title.setText(group.getName());
        // Shown in brackets, e.g. "(3)"; a group with a null list shows "(0)" through
        // getChildrenCount.
        holder.count.setText("(" + getChildrenCount(groupPosition) + ")");
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Reads getList directly; children returns the same list.
        UserAlarmModel.User user = data.get(groupPosition).getList().get(childPosition);
        return personRow(convertView, parent, groupPosition, childPosition,
                user.getUser_name(), user.getJob(), user.getAvatar(), user.isCheck());
    }
}
