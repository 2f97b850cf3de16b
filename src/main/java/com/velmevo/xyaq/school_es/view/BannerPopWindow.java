/*
 * A focusable PopupWindow whose content is built in code: a ViewPager of coloured text pages above
 * a close button. Page texts and colours come from two parallel arrays indexed by page position.
 * Every tap goes through report(). report() forwards the position to the OnImageChange listener
 * when one is set; without a listener, only the close button does anything, by dismissing the
 * window.
 */
package com.velmevo.xyaq.school_es.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velmevo.xyaq.school_es.R;

/**
 * The home screen's banner pop-up: pages for 安全地图, 重点关怀 and 安全巡查 that can be swiped, and a
 * close button. A tap on page i reports position i (1 to 3); the close button reports 0.
 */
public class BannerPopWindow extends PopupWindow {

    public interface OnImageChange {
        void onImageChange(int pos);
    }

    /**
     * Parallel to PAGE_COLORS, so the two arrays must stay the same length; getCount uses this
     * array's length.
     */
    private static final int[] PAGE_TEXTS = {R.string.views_banner_1, R.string.views_banner_2, R.string.views_banner_3};
    private static final int[] PAGE_COLORS = {R.color.views_banner_1, R.color.views_banner_2, R.color.views_banner_3};

    private OnImageChange onImageChange;

    public BannerPopWindow(Activity activity) {
        super(activity);
        float density = activity.getResources().getDisplayMetrics().density;
        // Window and page width is four fifths of the screen in integer pixels, so a 1080 px
        // screen gives 864 px.
        int width = activity.getResources().getDisplayMetrics().widthPixels * 4 / 5;

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);

        ViewPager pager = new ViewPager(activity);
        // Pages keep a 3:4 width-to-height shape, so 864 px wide gives 1152 px tall.
        pager.setLayoutParams(new LinearLayout.LayoutParams(width, width * 4 / 3));
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGE_TEXTS.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so an identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(container.getContext());
                page.setText(PAGE_TEXTS[position]);
                page.setTextSize(24);
                page.setGravity(Gravity.CENTER);
                page.setTextColor(container.getResources().getColor(R.color.views_title_text));
                page.setBackgroundColor(container.getResources().getColor(PAGE_COLORS[position]));
                // Adds 1 to the position so that 0 stays reserved for the close button.
                page.setOnClickListener(v -> report(position + 1));
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the same view that instantiateItem added, because the key is that view.
                container.removeView((View) object);
            }
        });
        root.addView(pager);

        TextView close = new TextView(activity);
        close.setText(R.string.views_close);
        close.setTextSize(16);
        close.setGravity(Gravity.CENTER);
        close.setTextColor(activity.getResources().getColor(R.color.views_text_dark));
        close.setBackgroundResource(R.drawable.views_sheet_item_bg);
        // The close button is 96x40 dp with a 16 dp gap above it.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (96 * density), (int) (40 * density));
        lp.topMargin = (int) (16 * density);
        close.setLayoutParams(lp);
        close.setOnClickListener(v -> report(0));
        root.addView(close);

        setContentView(root);
        setWidth(width);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(false);
    }

    public void setOnImageChange(OnImageChange onImageChange) {
        this.onImageChange = onImageChange;
    }

    private void report(int pos) {
        // When a listener is set, not even the close button dismisses the window here; the
        // listener has to call dismiss itself.
        if (onImageChange != null) {
            onImageChange.onImageChange(pos);
        } else if (pos == 0) {
            dismiss();
        }
    }
}
