/*
 * Runs a back-camera face identification screen that hands a recognised person's id back to the
 * screen that opened it. Each resume builds a new preview. The first preview frame releases the
 * camera and the ring and shows the wave progress view, and a background thread crops the face,
 * runs the face search and posts a message whose what is 1 for no face, 0 for an unreadable reply
 * or 2 with the parsed result. mHandler hides the progress view and either finishes with RESULT_OK
 * and the id, or shows a prompt and restarts the camera through onResume.
 */
package com.velmevo.xyaq.school_es.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import baidu.aip.fl.utils.FaceSearch;
import baidu.aip.fl.widget.WaveHelper;
import baidu.aip.fl.widget.WaveView;

import butterknife.Bind;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.base.BaseActivity;
import com.velmevo.xyaq.school_es.model.FaceSearchModel;
import com.velmevo.xyaq.school_es.util.CommonUtil;
import com.velmevo.xyaq.school_es.util.FaceCorp;
import com.velmevo.xyaq.school_es.util.LogUtils;
import com.velmevo.xyaq.school_es.util.ScreenUtil;
import com.velmevo.xyaq.school_es.util.SoundUtils;
import com.velmevo.xyaq.school_es.util.ToastUtils;
import com.velmevo.xyaq.school_es.util.capture.CameraPreview;
import com.velmevo.xyaq.school_es.util.capture.CircleCameraLayout;
import com.velmevo.xyaq.school_es.view.TitleBarView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import java.util.List;

public class FaceDetectActivity extends BaseActivity implements CameraPreview.OnPreviewFrameListener {

    @Bind(R.id.activity_camera_layout)
    CircleCameraLayout mCircleCameraLayout;
    @Bind(R.id.title_bar)
    TitleBarView mTitleBarView;
    private WaveHelper mWaveHelper;
    private WaveView mWaveView;

    /**
     * Replaced by the light purple colour in initWaveview before it is used as the wave border.
     */
    private int mBorderColor = Color.parseColor("#28FFFFFF");
    private int mBorderWidth = 10;
    private CameraPreview cameraPreview;

    public FaceDetectActivity() {
        super(R.layout.activity_face_detect);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public int getTitleName() {
        return R.string.title_face_detect;
    }

    @Override
    public void initView() {
        mTitleBarView.setTitleText(getTitleName());
        mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBarView.setBtnLeft(R.mipmap.back, TitleBarView.Orientation.LEFT);
        // The back button closes with the right-out transition and leaves the result unset.
        mTitleBarView.setBtnLeftOnclickListener(v -> {
            defaultFinish(SkipType.RIGHT_OUT);
        });
        initWaveview();
        SoundUtils.getInstance();
    }

    @Override
    public void initData() {

    }


    /**
     * Releases any previous preview, attaches a new back-camera preview to the ring, restarts the
     * scan animation on every call and starts the preview 200 ms later; it runs on each real
     * resume and after each failed attempt.
     */
    private void startCamera() {
        if (cameraPreview != null) {
            cameraPreview.releaseCamera();
        }
        cameraPreview = new CameraPreview(this, this, CameraPreview.CAMERA_BACK);
        mCircleCameraLayout.removeAllViews();
        mCircleCameraLayout.setCameraPreview(cameraPreview);
        // 重新开始view 扫描动画
        mCircleCameraLayout.startView();

        new Handler().postDelayed(() -> {
            cameraPreview.startPreview();
        }, 200);
    }

    /**
     * 预览帧的回调函数
     *
     * @param bitmap 图片
     */
    @Override
    public void onPreviewFrame(Bitmap bitmap) {
        // Releasing the camera and the ring at the first frame means one frame drives each search;
        // the camera stays off until onResume runs again.
        if (cameraPreview != null) {
            cameraPreview.releaseCamera();
        }
        mCircleCameraLayout.release();
        runOnUiThread(() -> {
            showProgressBar(true);
            new Thread(() -> {
                // Both the crop and the blocking search run on this worker thread; the outcome
                // returns only through msg.
                Message msg = Message.obtain();
                Bitmap face = FaceCorp.cutFace(bitmap, this);
                if (face == null) {
                    msg.what = 1;
                } else {
                    String result = FaceSearch.faceSearch(CommonUtil.getFaceImageContent(face));
                    FaceSearchModel data;
                    // A malformed reply and a null reply both give data null and therefore what 0.
                    try {
                        data = JSON.parseObject(result, FaceSearchModel.class);
                    } catch (JSONException e) {
                        data = null;
                    }
                    LogUtils.i("人脸搜索：" + result);
                    if (data != null) {
                        msg.what = 2;
                        Bundle bundle = new Bundle();
                        // putSerializable needs FaceSearchModel to be Serializable; the handler
                        // reads it back under the same "data" key.
                        bundle.putSerializable("data", data);
                        msg.setData(bundle);
                    } else {
                        msg.what = 0;
                    }
                }
                mHandler.sendMessage(msg);
            }).start();
        });
    }

    /**
     * Created during field initialisation on the main thread, so results are handled there. It
     * returns true for what 0, 1 and 2 (any message once the screen is left) and false otherwise.
     */
    private Handler mHandler = new Handler(msg -> {
        // Hiding the progress view first stops it on every outcome, including a screen already
        // closing.
        showProgressBar(false);
        // A screen the user has left takes no result and starts no camera.
        if (isFinishing() || isDestroyed()) {
            return true;
        }
        if (msg.what == 0) {
            // onResume is called directly to restart the camera for another try, which also runs
            // super.onResume.
            onResume();
            ToastUtils.show("请检查网络是否连接");
            return true;
        } else if (msg.what == 1) {
            onResume();
            ToastUtils.show("请勿离手机太近");
            return true;
        }
        if (msg.what == 2) {
            FaceSearchModel data = (FaceSearchModel) msg.getData().getSerializable("data");
            if (data.getError_code() == 0) {
                FaceSearchModel.ResultBean bean = data.getResult();
                // A success code with no users counts as a failed match and restarts the camera.
                if (bean != null && bean.getUser_list() != null && bean.getUser_list().size() > 0) {
                    List<FaceSearchModel.ResultBean.UserListBean> user = bean.getUser_list();
                    if (user != null && user.size() > 0) {

                        boolean matched = false;
                        String id = null;
                        for (FaceSearchModel.ResultBean.UserListBean u : user) {
                            // The threshold here is 60; the id is the first entry that meets it.
                            if (u.getScore() >= 60) {
                                matched = true;
                                id = u.getUser_id();
                                break;
                            }
                        }

                        if (matched) {
                            SoundUtils.getInstance().play(2);
                            Intent intent = new Intent();
                            // Keeps the text after the first underscore: "grp_1024" becomes
                            // "1024", while an id without one stays whole because indexOf returns
                            // -1 and substring(0) keeps it all.
                            id = id.substring(id.indexOf("_") + 1);

                            LogUtils.i("人员ID:" + id);
                            intent.putExtra("id", id);
                            // The id travels in the "id" extra.
                            setResult(RESULT_OK, intent);
                            defaultFinish(SkipType.RIGHT_OUT);
                        } else {
                            onResume();
                            ToastUtils.show("识别失败");
                        }
                    }
                } else {
                    onResume();
                    ToastUtils.show("识别失败");
                }
            } else {
                // Every non-zero code restarts the camera first, then listed codes get specific
                // prompts and any other code appears in a generic retry message.
                onResume();
                LogUtils.i("识别失败，错误码：" + data.getError_code() + "|详细:" + data.getError_msg());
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
                    case 222207:
                        ToastUtils.show("人员未加入考勤组");
                        break;
                    case 223114:
                        ToastUtils.show("人脸模糊");
                        break;
                    case 110: //Access Token invalid or no longer valid
                        ToastUtils.show("令牌失效，请重启app");
                        break;
                    default:
                        ToastUtils.show("比对失败，请重试！错误码：" + data.getError_code());
                        break;
                }
                return true;
            }
            return true;
        }
        return false;
    });
    private String DEFAULT_LIGHT_PURPLE = "#28f16d7a";

    /**
     * Posts to the UI thread so it can be called from any thread; the null check covers calls
     * before initWaveview has run.
     */
    private void showProgressBar(boolean show) {
        runOnUiThread(() -> {
            if (show) {
                if (mWaveView != null) {
                    mWaveView.setVisibility(View.VISIBLE);
                    mWaveHelper.start();
                }
            } else {
                if (mWaveView != null) {
                    mWaveView.setVisibility(View.GONE);
                    mWaveHelper.cancel();
                }
            }
        });

    }

    /**
     * 初始化背景view
     */
    private void initWaveview() {
        // root_view must be a RelativeLayout. The wave view is 250 dp square and centred.
        RelativeLayout rootView = findViewById(R.id.root_view);
        RelativeLayout.LayoutParams waveParams = new RelativeLayout.LayoutParams(
                ScreenUtil.dip2px(250), ScreenUtil.dip2px(250));
        waveParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mWaveView = new WaveView(this);


        rootView.addView(mWaveView, waveParams);
        mWaveHelper = new WaveHelper(mWaveView);
        mWaveView.setShapeType(WaveView.ShapeType.CIRCLE);
        // Colours are #AARRGGBB: alpha 0x28 is 40 of 255, about 16% opaque white, and 0x3c about
        // 24%.
        mWaveView.setWaveColor(
                Color.parseColor("#28FFFFFF"),
                Color.parseColor("#3cFFFFFF"));
        mBorderColor = Color.parseColor(DEFAULT_LIGHT_PURPLE);
        mWaveView.setBorder(mBorderWidth, mBorderColor);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume builds a fresh preview, which also replaces one that a preview frame already
        // released.
        startCamera();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cameraPreview != null) {
            cameraPreview.releaseCamera();
        }
        mCircleCameraLayout.release();
    }

}
