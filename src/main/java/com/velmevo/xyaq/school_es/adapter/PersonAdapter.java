/*
 * Base adapter for grouped lists of people, whose subclasses supply the groups and their children.
 * personRow binds one member row. It makes the whole row a tap target only when the adapter was
 * built with checkable true, and it forwards the row's group and child positions to the
 * CheckPerson listener.
 */
package com.velmevo.xyaq.school_es.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.util.ImageUtils;

import java.util.List;

/**
 * Groups of people and their members. In check mode each member shows a tick box, and a tap on a
 * member is handed to CheckPerson, which toggles the member's check flag.
 */
public abstract class PersonAdapter<G, C> extends GroupAdapter<G, C> {

    public interface CheckPerson {
        void checkPerson(int groupPosition, int childPosition);
    }

    /**
     * Fixed at construction; it decides for every row whether the tick box shows and whether taps
     * are forwarded.
     */
    private final boolean checkable;
    /**
     * Set later through setcheckPerson; a tap that comes before that, or with no listener set, is
     * dropped.
     */
    private CheckPerson checkPerson;

    protected PersonAdapter(Context context, List<G> data, boolean checkable) {
        super(context, data);
        this.checkable = checkable;
    }

    public void setcheckPerson(CheckPerson checkPerson) {
        this.checkPerson = checkPerson;
    }

    /** A member's row: name, content (job), round head photo and, in check mode, its tick box. */
    protected View personRow(View convertView, ViewGroup parent, int groupPosition, int childPosition,
                             String name, String content, String avatar, boolean checked) {
        convertView = row(convertView, R.layout.views_item_child, parent);
        ((TextView) convertView.findViewById(R.id.child_name)).setText(name);
        ((TextView) convertView.findViewById(R.id.child_content)).setText(content);
        ImageUtils.display((ImageView) convertView.findViewById(R.id.child_head), avatar, true);
        CheckBox check = (CheckBox) convertView.findViewById(R.id.child_check);
        check.setVisibility(checkable ? View.VISIBLE : View.GONE);
        // Set on every bind, checked or not, because a recycled row would otherwise keep the
        // previous member's tick.
        check.setChecked(checked);
        if (checkable) {
            // The lambda captures this bind's positions, and each rebind of a recycled row
            // replaces it, so a tap always reports the member now shown.
            convertView.setOnClickListener(v -> {
                if (checkPerson != null) {
                    checkPerson.checkPerson(groupPosition, childPosition);
                }
            });
        } else {
            // Both calls undo a listener left from an earlier checkable bind. setOnClickListener
            // turns clickable back on, so setClickable(false) has to come after it.
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
        }
        return convertView;
    }
}
