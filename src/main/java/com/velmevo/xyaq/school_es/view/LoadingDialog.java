/*
 * A Dialog with its own style and layout that stays up when tapped outside; setText changes the
 * message in the layout's loading_text view.
 */
package com.velmevo.xyaq.school_es.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.velmevo.xyaq.school_es.R;

/**
 * The screens' `loading` dialog: a spinner with a message that can be changed.
 */
public class LoadingDialog extends Dialog {

    private final TextView tvText;

    public LoadingDialog(Context context) {
        super(context, R.style.LoadingDialog);
        setContentView(R.layout.view_loading_dialog);
        setCanceledOnTouchOutside(false);
        tvText = (TextView) findViewById(R.id.loading_text);
    }

    public void setText(String text) {
        tvText.setText(text);
    }
}
