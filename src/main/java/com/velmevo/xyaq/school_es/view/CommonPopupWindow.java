/*
 * A Builder collects the layout, size, animation, dim level, outside-touch setting and a
 * ViewInterface. create() inflates the layout, applies the settings to a new window and then
 * passes the inflated view to the ViewInterface so it can find and wire child views. The window
 * stores the dim level and applies it as the host Activity window's alpha when shown. dismiss
 * resets the alpha to 1. Only a Context that is an Activity is dimmed; for any other Context the
 * level is ignored.
 */
package com.velmevo.xyaq.school_es.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A PopupWindow built from a layout: the Builder sets its size, animation and how much the screen
 * behind is dimmed (restored when it closes); the ViewInterface wires up the layout's views.
 */
public class CommonPopupWindow extends PopupWindow {

    public interface ViewInterface {
        void getChildView(View view, int layoutResId);
    }

    private final Context context;
    /**
     * Copied from the Builder in create(); a value of 1 leaves the screen behind unchanged.
     */
    private float backGroundLevel = 1f;

    /**
     * Private, so instances come only from Builder.create().
     */
    private CommonPopupWindow(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The screen is dimmed before the window appears, in both show methods.
        setWindowAlpha(backGroundLevel);
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        setWindowAlpha(backGroundLevel);
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Alpha goes back to 1, not to whatever value the window had before showing.
        setWindowAlpha(1f);
    }

    private void setWindowAlpha(float alpha) {
        if (context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // This changes the alpha of the whole Activity window, including everything drawn on
            // it.
            lp.alpha = alpha;
            window.setAttributes(lp);
        }
    }

    public static class Builder {
        private final Context context;
        private int layoutResId;
        private int width = WindowManager.LayoutParams.WRAP_CONTENT;
        private int height = WindowManager.LayoutParams.WRAP_CONTENT;
        /**
         * -1 means no animation style was chosen, so create() leaves the PopupWindow default in
         * place.
         */
        private int animationStyle = -1;
        private float backGroundLevel = 1f;
        private ViewInterface listener;
        private boolean outsideTouchable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(int layoutResId) {
            // create() inflates this id, so it must be set before create() is called.
            this.layoutResId = layoutResId;
            return this;
        }

        public Builder setWidthAndHeight(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        /** Alpha of the screen behind while the pop-up shows (1 = not dimmed). */
        public Builder setBackGroundLevel(float level) {
            this.backGroundLevel = level;
            return this;
        }

        public Builder setViewOnclickListener(ViewInterface listener) {
            this.listener = listener;
            return this;
        }

        public Builder setOutsideTouchable(boolean touchable) {
            this.outsideTouchable = touchable;
            return this;
        }

        public CommonPopupWindow create() {
            CommonPopupWindow popup = new CommonPopupWindow(context);
            // The view is inflated with no parent, so the root's layout size from the XML is not
            // applied; the size comes from setWidthAndHeight instead.
            View view = LayoutInflater.from(context).inflate(layoutResId, null);
            popup.setContentView(view);
            popup.setWidth(width);
            popup.setHeight(height);
            if (animationStyle != -1) {
                popup.setAnimationStyle(animationStyle);
            }
            popup.backGroundLevel = backGroundLevel;
            popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popup.setOutsideTouchable(outsideTouchable);
            // Focusability follows outsideTouchable, so a pop-up that ignores outside touches does
            // not take focus either.
            popup.setFocusable(outsideTouchable);
            if (listener != null) {
                // Called last, after the content view is set, so the ViewInterface gets the
                // finished view; passing layoutResId lets one interface serve several layouts.
                listener.getChildView(view, layoutResId);
            }
            return popup;
        }
    }
}
