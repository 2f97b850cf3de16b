/*
 * BaseAdapter over a list of EmeVO: each views_item_eme row shows the plan's title, the director
 * and vice director formatted into one string, and the time. Rows are recycled, but their text
 * views are looked up on every call.
 */
package com.velmevo.xyaq.school_es.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.model.EmeVO;

import java.util.List;

/**
 * Rows of the emergency-plan list: title, directors and time, over the list the screen keeps.
 */
public class EmeAdapter extends BaseAdapter {

    private final List<EmeVO> list;
    private final Context context;

    public EmeAdapter(List<EmeVO> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The list must not be null; its size is read on every call.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // New rows are inflated against parent without being attached; the list attaches them.
            convertView = LayoutInflater.from(context).inflate(R.layout.views_item_eme, parent, false);
        }
        // Null director names are passed as empty strings, so the formatted text shows a blank
        // instead of "null".
        EmeVO vo = list.get(position);
        ((TextView) convertView.findViewById(R.id.eme_title)).setText(vo.getTitle());
        ((TextView) convertView.findViewById(R.id.eme_name)).setText(context.getString(R.string.views_eme_director,
                vo.getName() == null ? "" : vo.getName(),
                vo.getVice_direct_name() == null ? "" : vo.getVice_direct_name()));
        ((TextView) convertView.findViewById(R.id.eme_time)).setText(vo.getTime());
        return convertView;
    }
}
