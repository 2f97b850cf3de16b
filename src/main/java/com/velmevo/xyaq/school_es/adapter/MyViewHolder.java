/*
 * Holds one list row's inflated view and caches that row's child views by id. get either inflates
 * a new row, which stores the holder in its own tag, or takes the holder back from a recycled
 * row's tag and updates its position. getView then finds each child once and serves later calls
 * from the SparseArray, and setText chains on top of it.
 */
package com.velmevo.xyaq.school_es.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Row holder of CommonAdapter: the row's views looked up once by id, and the row's position.
 */
public class MyViewHolder {

    /**
     * Child views by id, filled lazily by getView and kept for the life of the row.
     */
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;
    private int position;

    private MyViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.position = position;
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how get finds this holder again when the row comes back as convertView, so
        // get expects every non-null convertView to have been made here.
        convertView.setTag(this);
    }

    /** The holder of a recycled row, or a new row when there is none to reuse. */
    public static MyViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new MyViewHolder(context, parent, layoutId, position);
        }
        MyViewHolder holder = (MyViewHolder) convertView.getTag();
        // Only the position changes on reuse; the inflated view and its cached children stay.
        holder.position = position;
        return holder;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        // A null from findViewById is cached too, but null also reads as a miss here, so an id
        // absent from the layout is searched again on every call.
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    public MyViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public View getConvertView() {
        return convertView;
    }

    public int getPosition() {
        return position;
    }
}
