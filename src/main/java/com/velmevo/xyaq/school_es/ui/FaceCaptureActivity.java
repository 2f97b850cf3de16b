/*
 * Runs a front-camera attendance check-in screen. It asks for camera permission, shows the live
 * preview inside a circular layout, and for each preview frame it receives it crops a face,
 * searches for it off the main thread and reports the outcome only through toasts. onCreate
 * requests the permission, the permission callback starts the camera on the first grant, and
 * onResume restarts it afterwards because onPause releases it. The hasPermissions and resume flags
 * are shared between these paths and also decide when startCamera replays the scan animation.
 */
package com.velmevo.xyaq.school_es.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import baidu.aip.fl.utils.FaceSearch;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.model.FaceSearchModel;
import com.velmevo.xyaq.school_es.util.CommonUtil;
import com.velmevo.xyaq.school_es.util.FaceCorp;
import com.velmevo.xyaq.school_es.util.LogUtils;
import com.velmevo.xyaq.school_es.util.ToastUtils;
import com.velmevo.xyaq.school_es.util.Util;
import com.velmevo.xyaq.school_es.util.capture.CameraPreview;
import com.velmevo.xyaq.school_es.util.capture.CircleCameraLayout;
import com.velmevo.xyaq.school_es.util.capture.FaceHelper;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class FaceCaptureActivity extends AppCompatActivity implements CameraPreview.OnPreviewFrameListener, View.OnClickListener {

    private static final int PERMISSION_REQUEST_CODE = 10;
    private String[] mPermissions = new String[]{Manifest.permission.CAMERA};
    private CircleCameraLayout mCircleCameraLayout;

    private CameraPreview cameraPreview;
    private Dialog mSuccessDialog;
    private Dialog mFailDialog;
    /**
     * Path that compressPic and saveBitmap both read and overwrite; it must hold a writable file
     * path before either is called.
     */
    private String tempImagePath;
    /**
     * Becomes true after the first resume that starts the camera; startCamera uses it to replay
     * the scan animation on later restarts.
     */
    private boolean resume = false;
    /**
     * True once camera permission is known to be granted, at onCreate or in the permission
     * callback; onResume starts the camera only when it is set.
     */
    private boolean hasPermissions;
    private ImageView image;
    private ImageView faceImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_capture);
        mCircleCameraLayout = findViewById(R.id.activity_camera_layout);
        image = findViewById(R.id.image);
        faceImage = findViewById(R.id.image2);
        // When the permission is missing, hasPermissions stays false, so onResume skips the camera
        // and the request result decides what happens next.
        if (Util.checkPermissionAllGranted(this, mPermissions)) {
            hasPermissions = true;
        } else {
            // 动态申请权限
            ActivityCompat.requestPermissions(this, mPermissions, PERMISSION_REQUEST_CODE);
        }
    }

    protected void onResume() {
        super.onResume();
        // A grant obtained through the request dialog starts the camera from the result callback
        // first; from then on every resume restarts it, as onPause releases it.
        if (hasPermissions) {
            startCamera();
            resume = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (cameraPreview != null) {
            cameraPreview.releaseCamera();
        }
    }

    /**
     * Releasing the previous preview first leaves only one holding the camera, and removeAllViews
     * keeps old preview views from piling up in the layout; the new preview starts 200 ms after
     * being attached.
     */
    private void startCamera() {
        if (cameraPreview != null) {
            cameraPreview.releaseCamera();
        }
        cameraPreview = new CameraPreview(this, this, CameraPreview.CAMERA_FRONT);
        mCircleCameraLayout.removeAllViews();
        mCircleCameraLayout.setCameraPreview(cameraPreview);
        // 重新开始view 扫描动画
        if (!hasPermissions || resume) {
            mCircleCameraLayout.startView();
        }

        // The runnable reads the cameraPreview field when it fires, so if startCamera runs again
        // within 200 ms it starts the newer preview.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                cameraPreview.startPreview();
            }
        }, 200);
    }

    @Override
    public void onClick(View v) {
        // Only the title back view is handled; any other id does nothing.
        switch (v.getId()) {
            case R.id.activity_camera_title_back_view:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cameraPreview != null) {
            cameraPreview.releaseCamera();
        }
        mCircleCameraLayout.release();
    }

    /**
     * 动态权限申请结果
     *
     * @param requestCode  请求类型
     * @param permissions  权限
     * @param grantResults 结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            boolean isAllGranted = true;
            // 判断是否所有的权限都已经授予了
            for (int grant : grantResults) {
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    break;
                }
            }
            if (isAllGranted) {
                // startCamera runs before hasPermissions is set, so its animation check sees false
                // and starts the scan view.
                startCamera();
                hasPermissions = true;
            } else {
                // 弹出对话框告诉用户需要权限, 确认后再次申请
                AlertDialog.Builder builder = new AlertDialog.Builder(FaceCaptureActivity.this);
                // On denial, confirming asks again with the same request code and cancelling
                // closes the screen.
                builder.setMessage("拍照需要允许权限, 是否再次开启?")
                        .setTitle("提示")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(FaceCaptureActivity.this, mPermissions,
                                        PERMISSION_REQUEST_CODE);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                builder.create().show();
            }
        }
    }

    /**
     * Set from each preview frame through FaceHelper.genFaceBitmap on the callback's thread,
     * before the UI work is posted.
     */
    Bitmap faceBitmap = null;

    /**
     * 预览帧的回调函数
     *
     * @param bitmap 图片
     */
    @Override
    public void onPreviewFrame(Bitmap bitmap) {
        faceBitmap = FaceHelper.genFaceBitmap(bitmap);
        // View updates and the face crop run on the UI thread; only the search leaves it, in a new
        // thread for each frame that yields a face.
        runOnUiThread(() -> {
            image.setVisibility(View.VISIBLE);
            image.setImageBitmap(bitmap);
            Bitmap face = FaceCorp.cutFace(bitmap, this);
            // A null crop means no usable face; the toast asks the user not to hold the phone too
            // close, and the face thumbnail is hidden.
            if (face == null) {
                ToastUtils.show("请勿离手机太近");
                faceImage.setVisibility(View.GONE);
            } else {
                faceImage.setVisibility(View.VISIBLE);
                faceImage.setImageBitmap(face);
                new Thread(() -> {
                    String result = FaceSearch.faceSearch(CommonUtil.getFaceImageContent(face));
                    FaceSearchModel data;
                    // A malformed reply and a null reply both end with data null, which is
                    // reported as a network problem.
                    try {
                        data = JSON.parseObject(result, FaceSearchModel.class);
                    } catch (JSONException e) {
                        data = null;
                    }
                    LogUtils.i("人脸搜索：" + JSON.toJSONString(result));
                    if (data == null) {
                        ToastUtils.show("请检查网络是否连接");
                        return;
                    }
                    if (data.getError_code() == 0) {
                        FaceSearchModel.ResultBean bean = data.getResult();
                        if (bean != null) {
                            List<FaceSearchModel.ResultBean.UserListBean> user = bean.getUser_list();
                            // An empty or missing user list produces no toast at all.
                            if (user != null && user.size() > 0) {

                                boolean matched = false;
                                for (FaceSearchModel.ResultBean.UserListBean u : user) {
                                    // Any listed user scoring 70 or more counts. With scores 65
                                    // and 72 the loop reaches 72, shows the success toast and
                                    // stops; with 65 and 69 it shows the not-in-attendance-group
                                    // failure.
                                    if (u.getScore() >= 70) {
                                        matched = true;
                                        ToastUtils.show("考勤打卡成功");
                                        break;
                                    }
                                }
                                if (!matched) {
                                    ToastUtils.show("考勤打卡失败，人员未加入考勤组");
                                }
                            }
                        }
                    } else {
                        LogUtils.i("识别失败，错误码：" + data.getError_code() + "|详细:" + data.getError_msg());
                        // Listed codes map to specific prompts, such as no face detected or a
                        // covered eye, cheek, chin, nose or mouth; any other code shows the code
                        // and the service's message.
                        switch (data.getError_code()) {
                            case 222202:
                            case 222203:
                                ToastUtils.show("未检测人脸，请重试");
                                break;
                            case 223121:
                                ToastUtils.show("请勿遮挡左眼");
                                break;
                            case 223122:
                                ToastUtils.show("请勿遮挡右眼");
                                break;
                            case 223123:
                                ToastUtils.show("请勿遮挡左脸颊");
                                break;
                            case 223124:
                                ToastUtils.show("请勿遮挡右脸颊");
                                break;
                            case 223125:
                                ToastUtils.show("请勿遮挡下巴");
                                break;
                            case 223126:
                                ToastUtils.show("请勿遮挡鼻子");
                                break;
                            case 223127:
                                ToastUtils.show("请勿遮挡嘴巴");
                                break;
                            default:
                                ToastUtils.show("识别失败：" + data.getError_code() + "|详细:" + data.getError_msg());
                                break;

                        }
                    }
                }).start();
            }
        });
    }

    // 对图片进行压缩
    private void compressPic() {
        // inSampleSize 1 decodes every pixel; the picture is then written back to the same path as
        // JPEG at quality 50.
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 设置为1表示原比例缩放，设置为2表示原来的1/2...
        options.inSampleSize = 1;
        Bitmap pic = BitmapFactory.decodeFile(tempImagePath, options);
        FileOutputStream out = null;
        try {
            // Opening the stream truncates the file, so the decode above has to come first.
            out = new FileOutputStream(tempImagePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (pic != null) {
            //第二个参数是质量，用于设置压缩的程度，100则表示不压缩。
            pic.compress(Bitmap.CompressFormat.JPEG, 50, out);
        }
    }

    /**
     * 保存Bitmap到tempImagePath
     */
    public void saveBitmap(Bitmap bm) {

        // An existing file is deleted before writing; PNG is lossless, so the quality argument 90
        // does not change the output.
        File file = new File(tempImagePath);
        if (file.exists()) {
            file.delete();
        }

        try {
            FileOutputStream out = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            Log.d("OnFaceCollected", "保存成功：" + tempImagePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a full-width, content-height dialog that neither back press nor outside touch
     * dismisses; attributes are set after show, once the window exists, and tapping its text view
     * shows the given bitmap in image.
     */
    private void showAuthenticationSuccessDialog(Bitmap faceBitmap) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_authentication_success, null);
        TextView authenticationView = view.findViewById(R.id.dialog_know_tv);
        mSuccessDialog = new Dialog(this, R.style.custom_noActionbar_window_style);
        mSuccessDialog.show();
        mSuccessDialog.setContentView(view);
        mSuccessDialog.setCanceledOnTouchOutside(false);
        mSuccessDialog.setCancelable(false);
        Window win = mSuccessDialog.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        win.setAttributes(lp);
        authenticationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                image.setImageBitmap(faceBitmap);
            }
        });
    }
}
