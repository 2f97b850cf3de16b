/*
 * Builds the dialog's view in code each time show is called: title and message texts, then a
 * button row or column, in a Dialog placed centred at 80% width or at the bottom at full width.
 * Button positions index one list that holds the destructive labels before the others, and
 * destructiveCount splits it for colouring. A click dismisses first and then calls the listener
 * with this AlertView.
 */
package com.velmevo.xyaq.school_es.view.alertview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmevo.xyaq.school_es.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog with a title, a message and buttons, either centred (Style.Alert) or as a sheet at the
 * bottom (Style.ActionSheet). Buttons report their position to the listener: cancel is -1, the
 * destructive buttons come first from 0, then the others. Any button closes the dialog.
 */
public class AlertView {

    public enum Style {
        ActionSheet, Alert
    }

    /**
     * Position reported for the cancel button; item positions start at 0.
     */
    public static final int CANCELPOSITION = -1;

    private final Context context;
    private final String title;
    private final String msg;
    private final String cancel;
    /**
     * Destructive labels first, then the others, in their array order.
     */
    private final List<String> items = new ArrayList<>();
    private final int destructiveCount;
    private final Style style;
    private final OnItemClickListener onItemClickListener;
    private Dialog dialog;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        this.title = title;
        this.msg = msg;
        this.cancel = cancel;
        this.context = context;
        this.style = style;
        this.onItemClickListener = onItemClickListener;
        if (destructive != null) {
            for (String s : destructive) {
                items.add(s);
            }
        }
        // Taken before the others are added, so positions below it are destructive: with one
        // destructive and two others, 0 is red and 1 and 2 are blue.
        destructiveCount = items.size();
        if (others != null) {
            for (String s : others) {
                items.add(s);
            }
        }
    }

    public void show() {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(context.getResources().getColor(R.color.views_sheet_bg));
        int pad = (int) (16 * density);

        if (!TextUtils.isEmpty(title)) {
            TextView tvTitle = text(title, 18, R.color.views_text_dark);
            // Less bottom padding when a message follows, so the two read as one block.
            tvTitle.setPadding(pad, pad, pad, msg == null ? pad : pad / 2);
            root.addView(tvTitle);
        }
        if (!TextUtils.isEmpty(msg)) {
            TextView tvMsg = text(msg, 15, R.color.views_text_gray);
            tvMsg.setPadding(pad, 0, pad, pad);
            root.addView(tvMsg);
        }

        boolean alert = style == Style.Alert;
        LinearLayout buttons = new LinearLayout(context);
        // Two buttons or fewer in an alert sit side by side, e.g. cancel plus OK; more, or any
        // sheet, stack vertically.
        int buttonCount = items.size() + (cancel != null ? 1 : 0);
        buttons.setOrientation(alert && buttonCount <= 2 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        // Alerts put cancel first (left in a row); sheets append it last, at the bottom.
        if (alert && cancel != null) {
            buttons.addView(button(cancel, CANCELPOSITION, density, buttons.getOrientation()));
        }
        for (int i = 0; i < items.size(); i++) {
            buttons.addView(button(items.get(i), i, density, buttons.getOrientation()));
        }
        if (!alert && cancel != null) {
            buttons.addView(button(cancel, CANCELPOSITION, density, buttons.getOrientation()));
        }
        root.addView(buttons);

        // A new Dialog each call; dismiss and isShowing refer to the latest one.
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            // Transparent window background so only the root's colour shows.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            int width = context.getResources().getDisplayMetrics().widthPixels;
            if (alert) {
                window.setGravity(Gravity.CENTER);
                // Four fifths of the screen width, e.g. 864 px on a 1080 px screen.
                window.setLayout(width * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
                window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private TextView text(String s, int sp, int colorRes) {
        TextView tv = new TextView(context);
        tv.setText(s);
        tv.setTextSize(sp);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(context.getResources().getColor(colorRes));
        return tv;
    }

    private View button(String label, final int position, float density, int orientation) {
        // Cancel is grey, positions under destructiveCount red, the rest blue.
        int color = position == CANCELPOSITION ? R.color.views_text_gray
                : position < destructiveCount ? R.color.views_sheet_item_red : R.color.views_sheet_item_blue;
        TextView tv = text(label, 17, color);
        tv.setBackgroundResource(R.drawable.views_sheet_item_bg);
        int height = (int) (48 * density);
        // In a row each button takes an equal share of the width through weight 1; in a column it
        // spans the width. Height is 48 dp either way.
        tv.setLayoutParams(orientation == LinearLayout.HORIZONTAL
                ? new LinearLayout.LayoutParams(0, height, 1f)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        tv.setOnClickListener(v -> {
            // Dismissed before the callback, so a listener that opens another AlertView finds this
            // one closed.
            dismiss();
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(AlertView.this, position);
            }
        });
        return tv;
    }
}
