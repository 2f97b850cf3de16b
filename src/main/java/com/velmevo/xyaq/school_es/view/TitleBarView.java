/*
 * Inflates a fixed title bar layout into this RelativeLayout and exposes its three TextViews
 * through setters; screens set visibility, texts, icons and click listeners, and the bar forces
 * its own height unless the layout gives an exact one.
 */
package com.velmevo.xyaq.school_es.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmevo.xyaq.school_es.R;

/**
 * The screens' title bar: a left button (id title_btn_left), a centred title and a right button
 * (id title_btn_right) that shows a text or an icon.
 */
public class TitleBarView extends RelativeLayout {

    /** Side of the button's text on which its icon is drawn. */
    public enum Orientation {
        LEFT, RIGHT
    }

    private final TextView btnLeft;
    private final TextView tvTitle;
    private final TextView btnRight;

    public TitleBarView(Context context) {
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true makes the inflated views children of this bar, so the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this, true);
        // A background set in XML wins; only a missing one gets the default colour.
        if (getBackground() == null) {
            setBackgroundColor(getResources().getColor(R.color.views_title_bg));
        }
        // 48 dp in pixels, e.g. 96 px at density 2; onMeasure uses it as the height.
        setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));
        btnLeft = (TextView) findViewById(R.id.title_btn_left);
        tvTitle = (TextView) findViewById(R.id.title_txt_center);
        btnRight = (TextView) findViewById(R.id.title_btn_right);
    }

    /** The bar keeps its own height where a layout gives it wrap_content (its children fill it). */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content or AT_MOST becomes an exact height of getSuggestedMinimumHeight, the larger
        // of this minimum and the background's minimum height.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(getSuggestedMinimumHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** Visibility (View.VISIBLE, View.GONE, ...) of the left button, the title and the right button. */
    public void setCommonTitle(int leftVisibility, int titleVisibility, int rightVisibility) {
        btnLeft.setVisibility(leftVisibility);
        tvTitle.setVisibility(titleVisibility);
        btnRight.setVisibility(rightVisibility);
    }

    public void setTitleText(int resId) {
        // Zero means no resource, so the current title stays.
        if (resId != 0) {
            tvTitle.setText(resId);
        }
    }

    public void setTitleText(String text) {
        tvTitle.setText(text);
    }

    /** Left button icon; the default text "返回" stays beside it. */
    public void setBtnLeft(int iconRes, Orientation orientation) {
        setIcon(btnLeft, iconRes, orientation);
    }

    /**
     * Also makes the button visible, undoing an earlier GONE from setCommonTitle.
     */
    public void setBtnRight(String text) {
        btnRight.setText(text);
        btnRight.setVisibility(VISIBLE);
    }

    /** Right button as an icon. */
    public void setBtnRight2(int iconRes, Orientation orientation) {
        // The icon uses its intrinsic size; any text already on the button stays.
        setIcon(btnRight, iconRes, orientation);
        btnRight.setVisibility(VISIBLE);
    }

    public void setBtnLeftOnclickListener(OnClickListener listener) {
        btnLeft.setOnClickListener(listener);
    }

    public void setBtnRightOnclickListener(OnClickListener listener) {
        btnRight.setOnClickListener(listener);
    }

    /**
     * Sets one side only: the other three slots are cleared by passing 0, so switching orientation
     * moves the icon rather than doubling it.
     */
    private static void setIcon(TextView button, int iconRes, Orientation orientation) {
        if (orientation == Orientation.RIGHT) {
            button.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconRes, 0);
        } else {
            button.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        }
    }
}
