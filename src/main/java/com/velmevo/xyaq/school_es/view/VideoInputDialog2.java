/*
 * Runs a record-then-upload flow in a dialog: the record button opens the camera app, the returned
 * video is copied to a cache file, and the file is posted as multipart to the school host. On a
 * status of "1" the local path and the returned address are handed to the host activity's
 * onActivityResult through reflection and the dialog closes; other outcomes show a toast and leave
 * it open.
 */
package com.velmevo.xyaq.school_es.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.model.ResponseVO;
import com.velmevo.xyaq.school_es.util.AppShareData;
import com.velmevo.xyaq.school_es.util.HttpUtils;
import com.velmevo.xyaq.school_es.util.ToastUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

/**
 * Records a short video (the system camera, at most 10 s), uploads it, and hands the result to the
 * host screen as onActivityResult(2000, RESULT_OK, {path: the local file, url: the uploaded video's
 * address}).
 */
public class VideoInputDialog2 extends DialogFragment {

    /**
     * Request code the host activity sees with the finished result; REQUEST_RECORD is only used
     * between this fragment and the camera.
     */
    public static final int REQUEST_RESULT = 2000;
    /** Upload address under the school host; the reply's data is the video's URL. */
    public static final String UPLOAD_PATH = "/api/upload/video";
    private static final int REQUEST_RECORD = 1;
    private static final String TAG = "VideoInputDialog2";

    private TextView tvState;

    public static void show(FragmentManager manager) {
        new VideoInputDialog2().show(manager, TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_video_input, container, false);
        tvState = (TextView) view.findViewById(R.id.video_state);
        view.findViewById(R.id.video_record).setOnClickListener(v -> {
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // Duration limit in seconds, and quality 0, the low-quality setting of MediaStore.
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
            try {
                // Started from the fragment, so the camera's result arrives in this fragment's
                // onActivityResult.
                startActivityForResult(intent, REQUEST_RECORD);
            } catch (Exception e) {
                // Shown e.g. when no app can handle the capture intent.
                ToastUtils.show("打开录制视频异常：" + e.getMessage());
            }
        });
        view.findViewById(R.id.video_cancel).setOnClickListener(v -> dismissAllowingStateLoss());
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other requests, a cancelled recording and a result without a content URI.
        if (requestCode != REQUEST_RECORD || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try {
            // The content URI is copied to a real file because the upload posts a File.
            File file = copyToCache(data.getData());
            upload(file);
        } catch (Exception e) {
            ToastUtils.show("读取视频失败：" + e.getMessage());
        }
    }

    private File copyToCache(Uri uri) throws Exception {
        // External cache when available, else internal cache; the timestamp name keeps recordings
        // from overwriting each other.
        File dir = getActivity().getExternalCacheDir() != null ? getActivity().getExternalCacheDir() : getActivity().getCacheDir();
        File file = new File(dir, "video_" + System.currentTimeMillis() + ".mp4");
        try (InputStream in = getActivity().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at end of stream, which ends the copy; try-with-resources closes
            // both streams even on failure.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
        return file;
    }

    private void upload(File file) {
        tvState.setText(R.string.views_video_uploading);
        // Captured now so the result can still be delivered to this activity when the reply
        // arrives later.
        final Activity host = getActivity();
        RequestParams params = new RequestParams(AppShareData.getHost() + UPLOAD_PATH);
        params.setMultipart(true);
        // The multipart body carries account_id and pid from AppShareData with the video under
        // file.
        params.addBodyParameter("account_id", AppShareData.getEnterpriseId());
        params.addBodyParameter("pid", AppShareData.getUserId());
        params.addBodyParameter("file", file);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                ResponseVO res = HttpUtils.getRes(result);
                if ("1".equals(res.getStatus()) && res.getData() != null) {
                    Intent data = new Intent();
                    data.putExtra("path", file.getAbsolutePath());
                    data.putExtra("url", res.getData());
                    try {
                        // onActivityResult is protected on Activity, so it is looked up there and
                        // opened with setAccessible; invoke still dispatches to the host's
                        // override.
                        Method handBack = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                        handBack.setAccessible(true);
                        handBack.invoke(host, REQUEST_RESULT, Activity.RESULT_OK, data);
                    } catch (ReflectiveOperationException e) {
                        ToastUtils.show("上传小视频失败");
                    }
                    // Reached even when the reflective call failed, after its toast.
                    dismissAllowingStateLoss();
                } else {
                    ToastUtils.show(res.getMsg() == null ? "上传小视频失败" : res.getMsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.show("上传小视频失败：" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Runs after both success and error, restoring the tip text.
                if (tvState != null) {
                    tvState.setText(R.string.views_video_tip);
                }
            }
        });
    }
}
