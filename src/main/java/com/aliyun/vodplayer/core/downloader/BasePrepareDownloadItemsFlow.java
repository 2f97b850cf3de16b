/*
 * Base for flows that prepare download items for a media source. create picks a concrete flow from
 * the runtime type of the source. The caller then registers an OnPrepareResultListener and calls
 * prepare or prepareAsync, which the subclasses implement.
 */
package com.aliyun.vodplayer.core.downloader;

import android.content.Context;

import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.aliyun.vodplayer.media.AliyunVidSource;
import com.aliyun.vodplayer.media.AliyunVidSts;

import java.lang.ref.WeakReference;

public abstract class BasePrepareDownloadItemsFlow {
    protected WeakReference<Context> mContextWeak;
    protected OnPrepareResultListener onPrepareResultListener;

    /**
     * Stores the application context taken from the argument rather than the argument itself, so
     * passing an Activity does not tie the flow to it; a null argument throws
     * NullPointerException.
     */
    BasePrepareDownloadItemsFlow(Context applicationContext) {
        mContextWeak = new WeakReference<>(applicationContext.getApplicationContext());
    }

    public void setOnPrepareResultListener(OnPrepareResultListener listener) {
        onPrepareResultListener = listener;
    }

    /**
     * Returns null when source is null or is not one of the three supported source types, so
     * callers must check the result.
     */
    public static <T> BasePrepareDownloadItemsFlow create(Context applicationContext, T source) {
        BasePrepareDownloadItemsFlow flow = null;
        if (source != null) {
            if (source instanceof AliyunVidSts) {
                AliyunVidSts vidSts = (AliyunVidSts) source;
                flow = new PrepareDownloadItemsFlowVidsts(applicationContext, vidSts);
            } else if (source instanceof AliyunVidSource) {
                AliyunVidSource vidSource = (AliyunVidSource) source;
                flow = new PrepareDownloadItemsFlowVidsource(applicationContext, vidSource);
            } else if (source instanceof AliyunPlayAuth) {
                AliyunPlayAuth playAuth = (AliyunPlayAuth) source;
                flow = new PrepareDownloadItemsFlowPlayAuth(applicationContext, playAuth);
            }
        }
        return flow;
    }

    public abstract void prepare();

    public abstract void prepareAsync();

}
