/*
 * Builds a code-entry dialog whose buttons go through one optional callback: submit passes the
 * code and leaves the dialog open, cancel closes it before reporting.
 */
package com.velmevo.xyaq.school_es.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

import com.velmevo.xyaq.school_es.R;

/**
 * Asks for an SMS verification code: 确定 hands the typed code to subimt (the screen checks it and
 * closes the dialog), 取消 closes it and reports smsDismiss.
 */
public class SmsDialog extends Dialog {

    public interface SmsCallBack {
        void subimt(String code);

        void smsDismiss();
    }

    private SmsCallBack smsCallBack;

    public SmsDialog(Context context) {
        super(context, R.style.ActionSheetDialogStyle);
        setContentView(R.layout.view_sms_dialog);
        EditText edCode = (EditText) findViewById(R.id.sms_code);
        findViewById(R.id.sms_submit).setOnClickListener(v -> {
            if (smsCallBack != null) {
                // Trimmed so stray spaces do not reach the check; an empty field gives an empty
                // string.
                smsCallBack.subimt(edCode.getText().toString().trim());
            }
        });
        findViewById(R.id.sms_cancel).setOnClickListener(v -> {
            // Dismissed before the callback, so the listener sees the dialog already closing.
            dismiss();
            if (smsCallBack != null) {
                smsCallBack.smsDismiss();
            }
        });
    }

    public void setSmsCallBack(SmsCallBack smsCallBack) {
        this.smsCallBack = smsCallBack;
    }
}
