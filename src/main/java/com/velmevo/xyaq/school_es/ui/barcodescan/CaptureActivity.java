package com.velmevo.xyaq.school_es.ui.barcodescan;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.base.BaseActivity;
import com.velmevo.xyaq.school_es.ui.InspectionActivity;
import com.velmevo.xyaq.school_es.ui.SkipType;
import com.velmevo.xyaq.school_es.util.AppShareData;
import com.velmevo.xyaq.school_es.view.TitleBarView;

/**
 * Scans a QR code from the camera's preview frames (decoded with zxing) and returns it in extra
 * "result". The web page's scan (extra openScan) only wants the result; the home page's and the
 * patrol's scans also open the patrol point's page, as an NFC tag does.
 */
public class CaptureActivity extends BaseActivity implements Camera.PreviewCallback, SurfaceHolder.Callback {
    TitleBarView mTitleBarView;
    SurfaceView preview_view;
    private Camera camera;
    private boolean done;

    public CaptureActivity() {
        super(R.layout.activity_capture);
    }

    @Override
    public int getTitleName() {
        return R.string.title_capture;
    }

    @Override
    public void initView() {
        mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
        mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBarView.setBtnLeft(R.mipmap.back, TitleBarView.Orientation.LEFT);
        mTitleBarView.setTitleText(getTitleName());
        mTitleBarView.setBtnLeftOnclickListener(this);
        preview_view = (SurfaceView) findViewById(R.id.preview_view);
        preview_view.getHolder().addCallback(this);
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            camera = Camera.open();
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (RuntimeException e) {
            toast("无法打开相机");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if (camera != null) {
                camera.setPreviewDisplay(holder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        decodeFrame(data, size.width, size.height);
    }

    /** Decodes one NV21 preview frame (its Y plane); a code found ends the scan. */
    public void decodeFrame(byte[] data, int width, int height) {
        if (done) {
            return;
        }
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            done = true;
            onScanned(result.getText());
        } catch (Exception e) {
            // no code in this frame
        }
    }

    private void onScanned(String text) {
        Intent intent = new Intent();
        intent.putExtra("result", text);
        setResult(RESULT_OK, intent);
        Bundle b = getIntent().getExtras();
        if (b == null || b.getString("openScan") == null) {
            Bundle bundle = new Bundle();
            bundle.putString("link", AppShareData.getHost() + "/index.php/Api/Inspection/readqrcode.html?qrcode_number=" + text
                    + "&account_id=" + AppShareData.getEnterpriseId() + "&pid=" + AppShareData.getUserId() + "&platform=Android&type=2");
            bundle.putString("type", "2");
            skip(InspectionActivity.class, bundle, SkipType.RIGHT_IN);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_btn_left) {
            defaultFinish(SkipType.RIGHT_OUT);
        }
    }
}
