/*
 * Builds a bottom-anchored Dialog in two stages. builder() inflates the layout and creates the
 * dialog, so it must run before setTitle, setCancelable, setCanceledOnTouchOutside, getDialog or
 * show, which all use what it creates. addSheetItem only records an item in a list. show()
 * rebuilds the rows from that list every time, so items added after one show appear on the next.
 */
package com.velmevo.xyaq.school_es.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmevo.xyaq.school_es.R;

import java.util.ArrayList;
import java.util.List;

/**
 * An iOS-style action sheet at the bottom of the screen: an optional title, the added items and a
 * cancel button. An item's listener gets the item's 1-based position; a tap closes the sheet.
 */
public class ActionSheetDialog {

    public enum SheetItemColor {
        /**
         * Each constant names a colour resource that show() applies to the item's text.
         */
        BG(R.color.views_sheet_item_blue), Red(R.color.views_sheet_item_red);

        private final int colorRes;

        SheetItemColor(int colorRes) {
            this.colorRes = colorRes;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private static class SheetItem {
        final String name;
        final SheetItemColor color;
        final OnSheetItemClickListener listener;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
            this.name = name;
            this.color = color;
            this.listener = listener;
        }
    }

    private final Context context;
    private Dialog dialog;
    private TextView txtTitle;
    private LinearLayout layoutContent;
    /**
     * Items kept in the order they were added, which is also the order their rows appear.
     */
    private final List<SheetItem> sheetItems = new ArrayList<>();

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        View view = View.inflate(context, R.layout.view_action_sheet, null);
        view.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
        txtTitle = (TextView) view.findViewById(R.id.sheet_title);
        layoutContent = (LinearLayout) view.findViewById(R.id.sheet_content);
        // Cancel only dismisses the dialog; no item listener is called.
        view.findViewById(R.id.sheet_cancel).setOnClickListener(v -> dialog.dismiss());

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            // LEFT|BOTTOM gravity with x and y at 0 and a width of MATCH_PARENT places the sheet
            // flush with the bottom edge, across the whole screen.
            window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.x = 0;
            lp.y = 0;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        txtTitle.setText(title);
        // The title view is made visible only here, so a sheet without setTitle keeps the
        // visibility the layout gives it.
        txtTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
        // A null colour falls back to BG. A null listener is allowed, and a tap on that item then
        // only dismisses the sheet.
        sheetItems.add(new SheetItem(name, color == null ? SheetItemColor.BG : color, listener));
        return this;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void show() {
        // Rows from an earlier show are cleared, so calling show twice does not duplicate them.
        layoutContent.removeAllViews();
        float density = context.getResources().getDisplayMetrics().density;
        for (int i = 0; i < sheetItems.size(); i++) {
            // The index is copied into a final per row so that each click lambda keeps its own
            // value; the third item reports 3.
            final int which = i + 1;
            final SheetItem item = sheetItems.get(i);
            TextView text = new TextView(context);
            text.setText(item.name);
            text.setTextSize(18);
            text.setGravity(Gravity.CENTER);
            text.setTextColor(context.getResources().getColor(item.color.colorRes));
            text.setBackgroundResource(R.drawable.views_sheet_item_bg);
            text.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));
            text.setOnClickListener(v -> {
                if (item.listener != null) {
                    item.listener.onClick(which);
                }
                // The sheet is dismissed after the listener runs, and also when there is no
                // listener.
                dialog.dismiss();
            });
            layoutContent.addView(text);
        }
        dialog.show();
    }
}
