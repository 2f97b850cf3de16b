/*
 * Wraps a native Downloader. The public methods pass configuration and the start, pause, resume,
 * stop and clear commands straight to it. Status callbacks come back through an IDownloadHandler
 * and are reposted to a main-looper Handler. There they are sorted by their what and arg1 codes
 * into progress, error and info handlers, which parse the JSON payload and call internal
 * listeners. Each internal listener logs, then forwards to the matching outer listener if one has
 * been set. lastProgress is shared between the progress handler and startDownloadMedia, which
 * resets it for every new download.
 */
package com.aliyun.vodplayer.core.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alivc.player.VcPlayerLog;
import com.alivc.player.downloader.Downloader;
import com.alivc.player.downloader.IDownloadHandler;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class AlivcMediaDownloader {

    private static final String TAG = AlivcMediaDownloader.class.getSimpleName();

    private WeakReference<Context> weakContext;

    /**
     * Created in the constructor with playingHandler, so every status it reports enters this class
     * through onStatus.
     */
    private Downloader downloader;
    // 子线程和Native层的回调
    private Handler mDownloadStatusHandler = new Handler(Looper.getMainLooper()){
        // Runs on the main thread because the Handler is bound to Looper.getMainLooper(), so every
        // listener callback below fires there whichever thread onStatus was called on.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            int statusType = msg.arg1;
            int statusArg = msg.arg2;
            // String concatenation turns a null obj into the text "null" instead of throwing, so
            // the handlers always get a non-null string.
            String customData = ""+msg.obj;

            VcPlayerLog.w(TAG, "底层返回出来的消息消息：: what = " + what + " , arg0 = " + statusType + " , arg1 = " + statusArg + "， customData = " + customData);

            switch (what) {
                // Only what 19 is handled; within it arg1 picks the handler and arg2 is passed on
                // as a progress argument, an error code or an info type; any other combination is
                // only logged.
                case 19:
                    if (statusType == 24) {
                        handleDownloadProgress(statusArg, customData);
                    } else if (statusType == 26) {
                        handleDownloadInfo(statusArg, customData);
                    } else if (statusType == 25) {
                        handleDownloadError(statusArg, customData);
                    } else {
                        VcPlayerLog.w(TAG, "没有处理的底层状态消息：: what = " + what + " , arg0 = " + statusType + " , arg1 = " + statusArg);
                    }

                    break;
                default:
                    VcPlayerLog.w(TAG, "没有处理的底层消息：: what = " + what + " , arg0 = " + statusType + " , arg1 = " + statusArg);
                    break;
            }

        }
    };

    /**
     * Highest progress seen for the current download; it only grows until startDownloadMedia sets
     * it back to 0.
     */
    private int lastProgress = 0;

    // native 回调 + 转发
    private IDownloadHandler playingHandler = new IDownloadHandler() {
        // May be called off the main thread; it only wraps the four values in a Message and posts
        // it, so no parsing or listener work happens on the caller's thread, and it always returns
        // 0.
        @Override
        public int onStatus(int what, int arg0, int arg1, String obj) {
            Message msg = mDownloadStatusHandler.obtainMessage(what, arg0, arg1, obj);
            mDownloadStatusHandler.sendMessage(msg);
            return 0;
        }
    };

    /**
     * The Downloader is created here, so each instance owns its own native downloader wired to
     * this object's callback.
     */
    public AlivcMediaDownloader(Context context) {
        weakContext = new WeakReference<>(context);
        downloader = new Downloader(playingHandler);
    }

    /**
     * Parses customData for url and progress, then reports the larger of the new progress and
     * lastProgress. Example: with lastProgress 40, a payload progress of 30 reports 40, while 55
     * reports 55 and stores it. If the JSON cannot be parsed, url stays empty and the last value
     * is reported again; statusArg is not used.
     */
    private void handleDownloadProgress(int statusArg, String customData) {

        JSONObject info = null;
        String url = "";
        int nProgress = lastProgress;
        try {
            info = new JSONObject(customData);
        } catch (JSONException e) {
            VcPlayerLog.d(TAG, "handleDownloadProgress exception = " + e.getMessage());
        }
        if (info != null) {
            // Each key is read in its own try, so a missing url does not stop progress from being
            // read, and the other way round.
            try {
                url = info.getString("url");
            } catch (JSONException e) {
                VcPlayerLog.d(TAG, "handleDownloadProgress exception url = " + e.getMessage());
            }

            try {
                nProgress = info.getInt("progress");
            } catch (JSONException e) {
                VcPlayerLog.d(TAG, "handleDownloadProgress exception progress= " + e.getMessage());
            }
        }
        if (nProgress > lastProgress) {
            lastProgress = nProgress;
        }
        innerDownloadProgressListener.onDownloadProgress(url, lastProgress);
    }


    /**
     * Extracts url and msg from the JSON payload; either stays empty when the payload or its key
     * is missing, but the error is still forwarded with the code taken from arg2.
     */
    private void handleDownloadError(int errorCode, String customData) {
        JSONObject info = null;
        String url = "";
        String msg = "";
        try {
            info = new JSONObject(customData);
        } catch (JSONException e) {
            VcPlayerLog.d(TAG, "handleDownloadError exception = " + e.getMessage());
        }
        if (info != null) {
            try {
                url = info.getString("url");
            } catch (JSONException e) {
                VcPlayerLog.d(TAG, "handleDownloadError exception url = " + e.getMessage());
            }

            try {
                msg = info.getString("msg");
            } catch (JSONException e) {
                VcPlayerLog.d(TAG, "handleDownloadError exception errorMsg= " + e.getMessage());
            }
        }

        innerDownloadErrorListener.onDownloadError(url, errorCode, msg);
    }

    /**
     * Dispatches on the info type from arg2. Types 12, 13 and 14 pass the raw customData string as
     * the url for completion, start and stop. Type 16 expects JSON with url and index.
     */
    private void handleDownloadInfo(int infoType, String customData) {
        if (infoType == 12) {
            innerDownloadCompletionListener.onDownloadCompletion(customData);
        } else if (infoType == 13) {
            innerDownloadStartListener.onDownloadStart(customData);
        } else if (infoType == 14) {
            innerDownloadStopListener.onDownloadStop(customData);
        } else if (infoType == 16) {

            // A parse failure or missing key here is only logged, so no index update is delivered
            // for that message.
            try {
                JSONObject json = new JSONObject(customData);
                String url = json.getString("url");
                int index = json.getInt("index");

                innerOnDownloadM3u8IndexUpdateListener.onDownloadM3u8IndexUpdate(url, index);
            } catch (JSONException e) {
                VcPlayerLog.e(TAG, "e : " + e.getMessage());
            }

        } else {
            VcPlayerLog.w(TAG, "没有处理的Info消息：: errorType = " + infoType);
        }
    }

    public void setDownloadSourceKey(String key, int circleCount, int encryptionType) {
        downloader.setDownloadSourceKey(key, circleCount, encryptionType);
    }

    public void setSaveMp4Path(String saveFilePath, String sourceFormat) {
        downloader.setSaveMp4Path(saveFilePath, sourceFormat);
    }

    public void setSaveM3u8Path(String m3u8Name, String saveDir) {
        downloader.setSaveM3u8Path(m3u8Name, saveDir);
    }

    /**
     * The reset comes before the native start so the first progress values of this download are
     * not hidden behind the previous download's higher lastProgress; the native result is returned
     * unchanged.
     */
    public int startDownloadMedia(String sourceUrl, int m3u8Index) {
        lastProgress = 0;
        VcPlayerLog.d(TAG, "sourceUrl = " + sourceUrl + " , m3u8Index = " + m3u8Index);
        return downloader.startDownloadMedia(sourceUrl, m3u8Index);
    }

    public void pauseDownloadMedia() {
        downloader.pauseDownloadMedia();
    }

    public void resumeDownloadMedia() {
        downloader.resumeDownloadMedia();
    }

    public void stopDownloadMedia() {
        downloader.stopDownloadMedia();
    }

    public void clearDownloadMedia() {
        downloader.clearDownloadMedias();
    }

    public interface OnDownloadStartListener {
        void onDownloadStart(String url);
    }

    public interface OnDownloadProgressListener {
        void onDownloadProgress(String url, int nProgress);
    }

    public interface OnDownloadErrorListener {
        void onDownloadError(String url, int errorCode, String errorMsg);
    }

    public interface OnDownloadStopListener {
        void onDownloadStop(String url);
    }

    public interface OnDownloadCompletionListener {
        void onDownloadCompletion(String url);
    }

    public interface OnDownloadM3u8IndexUpdateListener {
        void onDownloadM3u8IndexUpdate(String url, int index);
    }


    /**
     * Inner listeners are the fixed targets of the handle methods; each logs, then reads its outer
     * field at call time, so a setter takes effect from the next event and a null outer listener
     * just drops it.
     */
    private OnDownloadStartListener innerDownloadStartListener = new OnDownloadStartListener() {
        @Override
        public void onDownloadStart(String url) {
            VcPlayerLog.d(TAG, "innerDownloadStartListener , url = " + url);
            if (outerDownloadStartListener != null) {
                outerDownloadStartListener.onDownloadStart(url);
            }
        }
    };
    private OnDownloadStartListener outerDownloadStartListener = null;

    private OnDownloadProgressListener innerDownloadProgressListener = new OnDownloadProgressListener() {
        @Override
        public void onDownloadProgress(String url, int nProgress) {
            VcPlayerLog.d(TAG, "innerDownloadProgressListener , url = " + url + " , progress = " + nProgress + "kb/s");
            if (outerDownloadProgressListener != null) {
                outerDownloadProgressListener.onDownloadProgress(url, nProgress);
            }
        }
    };
    private OnDownloadProgressListener outerDownloadProgressListener = null;

    private OnDownloadErrorListener innerDownloadErrorListener = new OnDownloadErrorListener() {
        @Override
        public void onDownloadError(String url, int errorCode, String errorMsg) {
            VcPlayerLog.d(TAG, "innerDownloadErrorListener , url = " + url + ", code = " + errorCode + ", msg = " + errorMsg);
            if (outerDownloadErrorListener != null) {
                outerDownloadErrorListener.onDownloadError(url, errorCode, errorMsg);
            }
        }
    };
    private OnDownloadErrorListener outerDownloadErrorListener = null;

    private OnDownloadStopListener innerDownloadStopListener = new OnDownloadStopListener() {
        @Override
        public void onDownloadStop(String url) {
            VcPlayerLog.d(TAG, "innerDownloadStopListener , url = " + url);
            if (outerDownloadStopListener != null) {
                outerDownloadStopListener.onDownloadStop(url);
            }
        }
    };

    private OnDownloadStopListener outerDownloadStopListener = null;

    private OnDownloadCompletionListener innerDownloadCompletionListener = new OnDownloadCompletionListener() {
        @Override
        public void onDownloadCompletion(String url) {
            VcPlayerLog.d(TAG, "innerDownloadCompletionListener , url = " + url);
            if (outerDownloadCompletionListener != null) {
                outerDownloadCompletionListener.onDownloadCompletion(url);
            }
        }
    };

    private OnDownloadCompletionListener outerDownloadCompletionListener = null;


    private OnDownloadM3u8IndexUpdateListener innerOnDownloadM3u8IndexUpdateListener = new OnDownloadM3u8IndexUpdateListener() {
        @Override
        public void onDownloadM3u8IndexUpdate(String url, int index) {
            VcPlayerLog.d(TAG, "innerOnDownloadM3u8IndexUpdateListener , url = " + url + "  , index = " + index);
            if (outerOnDownloadM3u8IndexUpdateListener != null) {
                outerOnDownloadM3u8IndexUpdateListener.onDownloadM3u8IndexUpdate(url, index);
            }
        }
    };
    private OnDownloadM3u8IndexUpdateListener outerOnDownloadM3u8IndexUpdateListener;

    /**
     * Setters only replace the stored reference; passing null stops delivery of that event type.
     */
    public void setOnDownloadStartListener(OnDownloadStartListener l) {
        outerDownloadStartListener = l;
    }

    public void setOnDownloadProgressListener(OnDownloadProgressListener l) {
        outerDownloadProgressListener = l;
    }

    public void setOnDownloadErrorListener(OnDownloadErrorListener l) {
        outerDownloadErrorListener = l;
    }

    public void setOnDownloadStopListener(OnDownloadStopListener l) {
        outerDownloadStopListener = l;
    }

    public void setOnDownloadCompletionListener(OnDownloadCompletionListener l) {
        outerDownloadCompletionListener = l;
    }

    public void setOnDownloadM3u8IndexUpdateListener(OnDownloadM3u8IndexUpdateListener l) {
        outerOnDownloadM3u8IndexUpdateListener = l;
    }
}
