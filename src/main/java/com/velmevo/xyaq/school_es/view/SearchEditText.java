/*
 * Wraps a single-line text field that reports searches from the keyboard and draws a clear icon at
 * its right end; a text watcher shows the icon while there is text, and the touch handler empties
 * the field when a tap lands on the icon.
 */
package com.velmevo.xyaq.school_es.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/**
 * A search box: the keyboard's search (or enter) key reports onSearchClick; a clear mark at its right
 * end, shown while there is text, empties it and reports onClear.
 */
public class SearchEditText extends EditText {

    public interface OnSearchClickListener {
        void onSearchClick(android.view.View view);

        void onClear();
    }

    private OnSearchClickListener listener;
    private final Drawable clearDrawable;

    public SearchEditText(Context context) {
        this(context, null);
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        // The default editTextStyle attribute keeps the usual text-field look and behaviour.
        super(context, attrs, android.R.attr.editTextStyle);
        setSingleLine(true);
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // Square of 1.5 times the text size, e.g. 48 px for 32 px text; the touch test below uses
        // this width.
        clearDrawable.setBounds(0, 0, (int) getTextSize() * 3 / 2, (int) getTextSize() * 3 / 2);
        setOnEditorActionListener((v, actionId, event) -> {
            // Hardware enter counts only on key down, so one press reports once; returning true
            // consumes the action.
            boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN;
            if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
                if (listener != null) {
                    listener.onSearchClick(v);
                }
                return true;
            }
            return false;
        });
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                showClear(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Starts with no clear icon; the watcher shows it on the next change of text.
        showClear(false);
    }

    public void setOnSearchClickListener(OnSearchClickListener listener) {
        this.listener = listener;
    }

    private void showClear(boolean show) {
        // Only the right slot changes; the left, top and bottom drawables are kept.
        Drawable[] d = getCompoundDrawables();
        setCompoundDrawables(d[0], d[1], show ? clearDrawable : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hits only on release, while the icon is shown, and within its width left of the right
        // padding: width 600, padding 20 and icon 48 means x > 532.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getPaddingRight() - clearDrawable.getBounds().width()) {
            // Clearing triggers the watcher, which hides the icon again.
            setText("");
            if (listener != null) {
                listener.onClear();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
