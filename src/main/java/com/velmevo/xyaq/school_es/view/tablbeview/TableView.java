/*
 * Shows a scrollable grid of TextViews. Each setter stores one input and rebuilds every view from
 * scratch, so the setters may be called in any order and the latest values decide what is shown.
 * The container's divider color shows through each cell's top and left margin, and that is what
 * draws the grid lines. Content entry i goes to row i / colnums and column i % colnums. A tap
 * reports those indices, with rows counted from the first content row, and head cells take no
 * taps.
 */
package com.velmevo.xyaq.school_es.view.tablbeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmevo.xyaq.school_es.R;

import java.util.List;

/**
 * A grid of rows x columns under a head row, filled row by row from a list of cell texts (cells past
 * the end of the list stay empty). A tap on a cell reports its 0-based row and column.
 */
public class TableView extends HorizontalScrollView {

    public interface OnTableClickListener {
        void onTableClick(int row, int col);
    }

    private final LinearLayout table;
    private OnTableClickListener listener;
    private int rows;
    private int colnums;
    /**
     * Starts empty rather than null so build() can read its length before any head is set, and
     * setTableHead keeps that rule.
     */
    private String[] head = new String[0];
    private List<String> content;

    public TableView(Context context) {
        this(context, null);
    }

    public TableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        table = new LinearLayout(context);
        table.setOrientation(LinearLayout.VERTICAL);
        table.setBackgroundColor(getResources().getColor(R.color.views_divider));
        addView(table);
    }

    /**
     * Only stores the listener. No rebuild is needed because each cell's click handler reads this
     * field when it is tapped.
     */
    public void setTable(OnTableClickListener listener) {
        this.listener = listener;
    }

    public void setRows(int rows) {
        this.rows = rows;
        build();
    }

    public void setColnums(int colnums) {
        this.colnums = colnums;
        build();
    }

    public void setTableHead(String[] head) {
        this.head = head == null ? new String[0] : head;
        build();
    }

    public void setTableContent(List<String> content) {
        this.content = content;
        build();
    }

    private void build() {
        table.removeAllViews();
        if (head.length > 0) {
            LinearLayout headRow = row();
            // The head width follows colnums, not head.length, so extra head texts are dropped and
            // missing ones show blank.
            for (int c = 0; c < colnums; c++) {
                TextView cell = cell(c < head.length ? head[c] : "");
                cell.setBackgroundColor(getResources().getColor(R.color.views_sheet_pressed));
                headRow.addView(cell);
            }
            table.addView(headRow);
        }
        for (int r = 0; r < rows; r++) {
            LinearLayout line = row();
            for (int c = 0; c < colnums; c++) {
                // Entries are read row by row: with colnums 3, row 2 column 1 reads content entry
                // 7.
                int index = r * colnums + c;
                String text = content != null && index < content.size() ? content.get(index) : "";
                TextView cell = cell(text == null ? "" : text);
                cell.setBackgroundColor(getResources().getColor(R.color.views_sheet_bg));
                final int row = r;
                final int col = c;
                cell.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onTableClick(row, col);
                    }
                });
                line.addView(cell);
            }
            table.addView(line);
        }
    }

    private LinearLayout row() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        return row;
    }

    private TextView cell(String text) {
        float density = getResources().getDisplayMetrics().density;
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(getResources().getColor(R.color.views_text_dark));
        // Cells are a fixed 72 by 44 dp, which at density 2.0 is 144 by 88 pixels.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (72 * density), (int) (44 * density));
        // Kept at 1 pixel or more so the lines stay visible below density 1, while at density 2.75
        // the cast gives 2.
        int gap = Math.max(1, (int) density);
        lp.setMargins(gap, gap, 0, 0);
        tv.setLayoutParams(lp);
        return tv;
    }
}
