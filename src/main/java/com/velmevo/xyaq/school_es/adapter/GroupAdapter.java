/*
 * Base expandable-list adapter over a list of groups. Subclasses supply each group's children and
 * the row views, while counts, items and ids are derived here from data and children. Ids are
 * positions, so hasStableIds reports false.
 */
package com.velmevo.xyaq.school_es.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.List;

/**
 * Groups and their children in an expandable list, the rows made of views_item_group and
 * views_item_child. A subclass names a group's children and fills the two rows.
 */
public abstract class GroupAdapter<G, C> extends BaseExpandableListAdapter {

    protected final Context context;
    protected final List<G> data;

    protected GroupAdapter(Context context, List<G> data) {
        this.context = context;
        this.data = data;
    }

    /** The group's children, or null for none. */
    protected abstract List<C> children(G group);

    /** convertView, or a new row of the layout. */
    protected View row(View convertView, int layout, ViewGroup parent) {
        // A recycled row is returned as it is; a new one is inflated without being attached, for
        // the list to attach.
        return convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
    }

    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<C> list = children(data.get(groupPosition));
        // A null child list counts as 0 children, so that group expands to nothing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // No null check here; the list only asks for positions below getChildrenCount, which is 0
        // for a null list.
        return children(data.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups: every group's first child has id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, which shift when data changes, so they are reported as unstable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row can be selected.
        return true;
    }
}
