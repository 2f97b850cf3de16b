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
import com.velmevo.xyaq.school_es.model.UserAlarmModel;
import com.velmevo.xyaq.school_es.util.ImageUtils;

import java.util.List;

/**
 * Groups of alarm receivers and their members. A group row's tag is its ViewHolderGroup, whose
 * imageView is the group's arrow (id tv_item_img), turned by the screen on expand/collapse. In check
 * mode each member shows a tick box, and a tap on a member is handed to CheckPerson.
 */
public class AlarmUserAdapter extends BaseExpandableListAdapter {

    public interface CheckPerson {
        void checkPerson(int groupPosition, int childPosition);
    }

    public class ViewHolderGroup {
        public ImageView imageView;
        TextView title;
        TextView count;
    }

    private final Context context;
    private final List<UserAlarmModel> data;
    private final boolean checkable;
    private CheckPerson checkPerson;

    public AlarmUserAdapter(Context context, List<UserAlarmModel> data, boolean checkable) {
        this.context = context;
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
        List<UserAlarmModel.User> list = data.get(groupPosition).getList();
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return data.get(groupPosition).getList().get(childPosition);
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
        ViewHolderGroup holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.views_item_group, parent, false);
            holder = new ViewHolderGroup();
            holder.imageView = (ImageView) convertView.findViewById(R.id.tv_item_img);
            holder.title = (TextView) convertView.findViewById(R.id.group_title);
            holder.count = (TextView) convertView.findViewById(R.id.group_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderGroup) convertView.getTag();
        }
        UserAlarmModel group = data.get(groupPosition);
        holder.title.setText(group.getName());
        holder.count.setText("(" + getChildrenCount(groupPosition) + ")");
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.views_item_child, parent, false);
        }
        UserAlarmModel.User user = data.get(groupPosition).getList().get(childPosition);
        ((TextView) convertView.findViewById(R.id.child_name)).setText(user.getUser_name());
        ((TextView) convertView.findViewById(R.id.child_content)).setText(user.getJob());
        ImageUtils.display((ImageView) convertView.findViewById(R.id.child_head), user.getAvatar(), true);
        CheckBox check = (CheckBox) convertView.findViewById(R.id.child_check);
        check.setVisibility(checkable ? View.VISIBLE : View.GONE);
        check.setChecked(user.isCheck());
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
