/*
 * Builds a LocalMediaInfo for a local source and reports it through BaseRequest's success and
 * failure callbacks. runInBackground rejects a null or empty path with a data error. Otherwise it
 * fills in only the url, which is the path itself, and the format "mp4", then reports success with
 * an empty request id. generateLocalMedia can add duration, size, title and cover from the file's
 * metadata into the same mLocalMediaInfo, so that object must already exist before it runs.
 */
package com.aliyun.vodplayer.core.requestflow.localSource.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.alivc.player.AliyunErrorCode;
import com.aliyun.vodplayer.core.requestflow.localSource.bean.LocalMediaInfo;
import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.utils.BaseRequest;
import com.aliyun.vodplayer.utils.BitmapUtils;

import java.io.File;

/**
 * 获取本地文件视频信息的request
 */

public class GetLocalInfoRequest extends BaseRequest {
    /**
     * Created in runInBackground and shared with generateLocalMedia, which writes into it.
     */
    private LocalMediaInfo mLocalMediaInfo;
    private AliyunLocalSource mLocalSource;

    public GetLocalInfoRequest(Context context, AliyunLocalSource aliyunLocalSource, OnRequestListener l) {
        super(context, l);
        this.mLocalSource = aliyunLocalSource;
    }

    @Override
    public void runInBackground() {
        // TextUtils.isEmpty is true for both null and "", so either one fails with the data error
        // code and an empty request id.
        if (TextUtils.isEmpty(mLocalSource.getSource())) {
            sendFailResult(AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getCode(), AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getDescription(mContextWeak.get()), "");
        } else {
            mLocalMediaInfo = new LocalMediaInfo();
            mLocalMediaInfo.url = mLocalSource.getSource();
            // Fixed to mp4 whatever the file extension is.
            mLocalMediaInfo.format = "mp4";
            // No server is involved, so the request id is empty.
            sendSuccessResult(mLocalMediaInfo, "");
        }
    }

    @Override
    public void stopInner() {

    }

    /**
     * Each field falls back on its own: a missing or non-numeric duration, height or width becomes
     * 0, and one bad field does not stop the others.
     */
    private void generateLocalMedia() {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            String filePath = mLocalSource.getSource();
            // A path the retriever cannot open throws a RuntimeException, which the catch below
            // swallows, leaving every field untouched.
            mmr.setDataSource(filePath);
            String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            int durationInt = 0;
            try {
                // Integer.valueOf(null) throws NumberFormatException, so a file without a duration
                // key ends up with 0; "125000" becomes 125000 milliseconds.
                durationInt = Integer.valueOf(duration);
            } catch (Exception e) {
            }
            mLocalMediaInfo.duration = durationInt;

            int videoHeight=0;
            String height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            if (!TextUtils.isEmpty(height)) {
                try {
                    videoHeight  = Integer.valueOf(height);
                } catch (Exception e) {
                }
            }
            mLocalMediaInfo.height = videoHeight;

            int videoWidth=0;
            String width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            if (!TextUtils.isEmpty(width)) {
                try {
                    videoWidth = Integer.valueOf(width);
                } catch (Exception e) {
                }
            }
            mLocalMediaInfo.width = videoWidth;

            // Title precedence is the caller's title, then the embedded title tag, then the file
            // name, so "/sdcard/movies/clip.mp4" with neither falls back to "clip.mp4".
            String title = mLocalSource.getTitle();
            if (TextUtils.isEmpty(title)) {
                title = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            }
            if (TextUtils.isEmpty(title)) {
                File file = new File(filePath);
                title = file.getName();
            }
            mLocalMediaInfo.title = title;

            String coverPath = mLocalSource.getCoverPath();
            if (TextUtils.isEmpty(coverPath)) {
                Bitmap bitmap = mmr.getFrameAtTime();//取视频中的一帧作为封面
                if (bitmap != null) {
                    File file = new File(filePath);
                    // The cover image goes into the video's own folder, named after the title. A
                    // bare file name has no parent, so getParentFile() returns null and the
                    // resulting exception lands in the catch, leaving coverPath unset.
                    coverPath = BitmapUtils.bitmap2File(bitmap, mLocalMediaInfo.title, file.getParentFile().getAbsolutePath());
                }
            }
            // Stays null or empty when no cover was given and no frame could be taken.
            mLocalMediaInfo.coverPath = coverPath;

        } catch (RuntimeException ex) {
            // Metadata could not be read; keep what was filled so far.
        } finally {
            try {
                // Runs in finally, so the retriever is released even after a failed read.
                mmr.release();
            } catch (Exception ex) {
                // Ignore failures while cleaning up.
            }
        }

    }

}
