/*
 * Declares the single callback through which AlertView buttons report their position.
 */
package com.velmevo.xyaq.school_es.view.alertview;

/**
 * Click on an AlertView button: o is the AlertView, position -1 is cancel, then the destructive
 * buttons from 0, then the other buttons.
 */
public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
