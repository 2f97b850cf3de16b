/*
 * Binds school classes as expandable groups and their students as child rows. Both row types reuse
 * the same group and child layouts as the organization list. The child row's content line is
 * cleared and its tick box hidden, since students have neither. children gives the base class each
 * class's student list, and getChildView reads that same list by position.
 */
package com.velmevo.xyaq.school_es.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.model.StudentListModel;
import com.velmevo.xyaq.school_es.model.StudentModel;
import com.velmevo.xyaq.school_es.util.ImageUtils;

import java.util.List;

/**
 * Classes (groups, with their count text) and their students (children, with name and photo). A tap
 * on a student's photo hands the photo URL to the StudentCallBack; a tap elsewhere on the row is left
 * to the list's child-click listener.
 */
public class StudentAdapter extends GroupAdapter<StudentListModel, StudentModel> {

    public interface StudentCallBack {
        void onPhotoClick(String url);
    }

    /**
     * Optional; photo taps are ignored while it is null.
     */
    private StudentCallBack studentCallBack;

    public StudentAdapter(Context context, List<StudentListModel> data) {
        super(context, data);
    }

    public void setStudentCallBack(StudentCallBack studentCallBack) {
        this.studentCallBack = studentCallBack;
    }

    @Override
    protected List<StudentModel> children(StudentListModel group) {
        return group.getListStudent();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        convertView = row(convertView, R.layout.views_item_group, parent);
        StudentListModel group = data.get(groupPosition);
        ((TextView) convertView.findViewById(R.id.group_title)).setText(group.getClassName());
        ((TextView) convertView.findViewById(R.id.group_count)).setText(group.getClassCount());
        convertView.findViewById(R.id.tv_item_img).setRotation(isExpanded ? 90 : 0);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        convertView = row(convertView, R.layout.views_item_child, parent);
        StudentModel student = data.get(groupPosition).getListStudent().get(childPosition);
        ((TextView) convertView.findViewById(R.id.child_name)).setText(student.getStudentName());
        ((TextView) convertView.findViewById(R.id.child_content)).setText("");
        convertView.findViewById(R.id.child_check).setVisibility(View.GONE);
        ImageView photo = convertView.findViewById(R.id.child_head);
        // Called without the round flag that personRow passes for members.
        ImageUtils.display(photo, student.getStudentPhoto());
        // Each bind sets a new listener that captures this student, so a recycled row never
        // reports the previous student's photo. The listener sits on the photo only, which leaves
        // taps on the rest of the row to the list.
        photo.setOnClickListener(v -> {
            if (studentCallBack != null) {
                studentCallBack.onPhotoClick(student.getStudentPhoto());
            }
        });
        return convertView;
    }
}
