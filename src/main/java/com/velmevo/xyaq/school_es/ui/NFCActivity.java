/*
 * Waits for an NFC tag while this screen is in front, then opens InspectionActivity with a link
 * built from the tag's text. onResume enables and onPause disables foreground dispatch, using the
 * static adapter, pending intent, filters and tech list read from NfcUtils after it is constructed
 * in initView. Scanned tags arrive in onNewIntent.
 */
package com.velmevo.xyaq.school_es.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.Bind;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.base.BaseActivity;
import com.velmevo.xyaq.school_es.util.AppShareData;
import com.velmevo.xyaq.school_es.util.LogUtils;
import com.velmevo.xyaq.school_es.util.NfcUtils;
import com.velmevo.xyaq.school_es.view.TitleBarView;

import java.io.UnsupportedEncodingException;

public class NFCActivity extends BaseActivity {

    @Bind(R.id.titleBarView)
    TitleBarView titleBarView;
    private String resultString = "";

    public NFCActivity() {
        super(R.layout.activity_nfc);
    }

    @Override
    public int getTitleName() {
        return 0;
    }

    @Override
    public void initView() {
        //初始化NFC
        new NfcUtils(this);

        titleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
        titleBarView.setTitleText("NFC巡查");
        titleBarView.setBtnLeft(R.mipmap.back, TitleBarView.Orientation.LEFT);
        titleBarView.setBtnLeftOnclickListener(view -> defaultFinish(SkipType.RIGHT_OUT));
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Dispatch is skipped when the adapter is null, so the screen still opens and simply
        // receives no tags.
        if (NfcUtils.mNfcAdapter != null)
            NfcUtils.mNfcAdapter.enableForegroundDispatch(this, NfcUtils.mPendingIntent, NfcUtils.mIntentFilter, NfcUtils.mTechList);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (NfcUtils.mNfcAdapter != null)
            NfcUtils.mNfcAdapter.disableForegroundDispatch(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            // Reset on every tag so the link never carries text from an earlier scan.
            resultString = "";
            String text = NfcUtils.readNFCFromTag(intent);
            // The tag text becomes qrcode_number, followed by enterprise id, user id,
            // platform=Android and type=1. Tag text T gives
            // ".../readqrcode.html?qrcode_number=T&account_id=<enterprise>&pid=<user>&platform=Android&type=1".
            resultString += AppShareData.getHost() + "/index.php/Api/Inspection/readqrcode.html?qrcode_number=" + text;
            resultString += "&account_id=" + AppShareData.getEnterpriseId() + "&pid=" + AppShareData.getUserId() + "&platform=Android&type=1";
            LogUtils.i("nfc:" + resultString);
            Bundle bundle = new Bundle();
            bundle.putString("link", resultString);
            bundle.putString("type", "1");
            skip(InspectionActivity.class,bundle, SkipType.RIGHT_IN);
        } catch (UnsupportedEncodingException e) {
            // If reading the tag text raises an encoding error, it is only printed and no screen
            // opens.
            e.printStackTrace();
        }
    }
}
