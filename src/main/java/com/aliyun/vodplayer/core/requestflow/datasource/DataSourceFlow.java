/*
 * Resolves an AliyunDataSource into playable stream data through two chained requests. request
 * first runs GetVideoPlayInfoRequest and stores the returned VideoPlayInfo (credentials, region,
 * play domain, video info). Only on that success does it run GetPlayInfoRequest with those values,
 * a video id and an encrypted client random, and then it stores the MediaListInfo. The final
 * success or the first failure goes to mOutFlowListener, and wantStop is checked before each step.
 * The getters read the two stored results and return null, empty or default values until the
 * matching step has succeeded, so getAliyunMediaInfo and getQualityChooser give full data only
 * after the flow has finished.
 */
package com.aliyun.vodplayer.core.requestflow.datasource;

import android.content.Context;

import com.alivc.player.TBMPlayer;
import com.alivc.player.VcPlayerLog;
import com.aliyun.vodplayer.core.QualityChooser;
import com.aliyun.vodplayer.core.quality.IQualityChooser;
import com.aliyun.vodplayer.core.requestflow.BaseFlow;
import com.aliyun.vodplayer.core.requestflow.datasource.saasrequest.GetVideoPlayInfoRequest;
import com.aliyun.vodplayer.core.requestflow.datasource.saasrequest.bean.SaasPlayInfo;
import com.aliyun.vodplayer.core.requestflow.datasource.saasrequest.bean.VideoInfo;
import com.aliyun.vodplayer.core.requestflow.datasource.saasrequest.bean.VideoPlayInfo;
import com.aliyun.vodplayer.core.requestflow.mtsrequest.GetPlayInfoRequest;
import com.aliyun.vodplayer.core.requestflow.mtsrequest.bean.MediaListInfo;
import com.aliyun.vodplayer.core.requestflow.mtsrequest.bean.PlayInfo;
import com.aliyun.vodplayer.core.requestflow.mtsrequest.bean.PlayInfoList;
import com.aliyun.vodplayer.media.AliyunDataSource;
import com.aliyun.vodplayer.media.AliyunMediaInfo;
import com.aliyun.vodplayer.utils.BaseRequest;

import java.lang.ref.WeakReference;
import java.util.List;

public class DataSourceFlow extends BaseFlow {

    private static final String TAG = DataSourceFlow.class.getSimpleName();

    /**
     * Held weakly so the flow does not keep the context alive; get() may yield null, which is then
     * passed on to the requests.
     */
    private WeakReference<Context> mContextWeak;
    /**
     * The caller's source, read for force-quality, preferred quality, the initial video id and as
     * input to the play-info request.
     */
    private AliyunDataSource mDataSource;
    /**
     * 客户端播放参数
     */
    protected String mClientRand;
    /**
     * 媒体列表
     */
    protected MediaListInfo mMediaListInfo;
    /**
     * 点播相关数据
     */
    private VideoPlayInfo mVideoPlayInfo;
    /**
     * 视频播放授权，获取PlayInfoList
     */
    private GetPlayInfoRequest mediaListRequest = null;

    public DataSourceFlow(Context context, AliyunDataSource dataSource) {
        mContextWeak = new WeakReference<Context>(context);
        this.mDataSource = dataSource;
    }

    @Override
    public boolean isForceQuality() {
        return mDataSource.isForceQuality();
    }

    /**
     * 按顺序请求PlayInfo、media信息
     */
    @Override
    public void request() {
        // The steps run strictly in sequence: the media request is started only from the play-info
        // success callback, because it needs the credentials that callback stores.
        requestPlayInfo(mContextWeak.get(), new OnFlowResultListener() {
            @Override
            public void onSuccess(String requestId) {
                //请求mediaInfo信息
                requestMediaInfo();
            }

            @Override
            public void onFail(int errorCode, String errorMsg, String requestId) {
                // A play-info failure, including the -1 stop failure, goes straight out and the
                // media step never starts.
                if(null != mOutFlowListener) {
                    mOutFlowListener.onFail(errorCode, errorMsg, requestId);
                }
            }
        });
    }

    /**
     * 停止请求
     */
    @Override
    public void stopInner() {
        // Only the media-list request is kept in a field, so only it can be stopped here;
        // mediaListRequest stays null until the second step begins.
        if (mediaListRequest != null) {
            mediaListRequest.stop();
        }
    }

    /**
     * 请求Media信息
     */
    private void requestMediaInfo() {
        requestMediaInfo(mContextWeak.get(), new OnFlowResultListener() {
            @Override
            public void onSuccess(String requestId) {
                // Forwards the second step's request id as the flow's overall success.
                if(null != mOutFlowListener) {
                    mOutFlowListener.onSuccess(requestId);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg, String requestId) {
                if(null != mOutFlowListener) {
                    mOutFlowListener.onFail(errorCode, errorMsg, requestId);
                }
            }
        });
    }

    /**
     * 判断当前是否有数据源
     */
    @Override
    protected boolean hasSource() {
        return mDataSource != null;
    }

    @Override
    public AliyunMediaInfo getAliyunMediaInfo() {
        // Always returns a new object, even before any request has finished; each missing part
        // simply leaves its fields unset.
        AliyunMediaInfo aliyunMediaInfo = new AliyunMediaInfo();
        PlayInfoList playInfoList = getPlayInfoList();
        if (playInfoList != null) {

            List<PlayInfo> infos = playInfoList.getPlayInfos();
            int duration = 0;
            if (infos != null) {
                // Labels here come from a Saas-source chooser built with an empty client random,
                // unlike getQualityChooser, which uses the stored one.
                QualityChooser qualityChooser = new QualityChooser(playInfoList, "", IQualityChooser.InfoFrom.Saas);
                for (PlayInfo playInfo : infos) {
                    String quality = qualityChooser.getQualityStr(playInfo);
                    VcPlayerLog.d(TAG, "quality = " + quality);
                    aliyunMediaInfo.addQuality(quality, playInfo.getSize());
                    // Each pass overwrites duration, so the last PlayInfo wins: durations 120 then
                    // 121 give 121, and an empty list leaves 0.
                    duration = playInfo.getDuration();
                }
            }
            aliyunMediaInfo.setDuration(duration);
        }
        VideoInfo videoInfo = getVideoInfo();
        if (videoInfo != null) {
            aliyunMediaInfo.setTitle(videoInfo.getTitle());
            aliyunMediaInfo.setStatus(videoInfo.getStatus());
            aliyunMediaInfo.setVideoId(videoInfo.getVideoId());
            aliyunMediaInfo.setPostUrl(videoInfo.getCoverURL());
        }
        return aliyunMediaInfo;
    }

    @Override
    public QualityChooser getQualityChooser() {
        // Both arguments are null until the media step has succeeded, since mMediaListInfo
        // supplies both the list and the client random.
        PlayInfoList playInfoList = getPlayInfoList();
        String clientRand = getClientRand();
        VcPlayerLog.w("lfj1022", "getQualityChooser = otherFlow" );
        return new QualityChooser(playInfoList, clientRand);
    }

    protected String getClientRand() {
        String clientRand = null;
        if (mMediaListInfo != null) {
            clientRand = mMediaListInfo.getClientRand();
        }
        return clientRand;
    }

    @Override
    public String getSourceSetQuality() {
        return mDataSource != null ? mDataSource.getQuality() : null;
    }

    /**
     * Starts from the source's id, or empty without a source, and switches to the server's
     * VideoInfo id once play info with video info is stored; requestMediaInfo calls this after
     * that point, so the server id is the one sent.
     */
    public String getVideoId() {
        String videoId = "";
        if (mDataSource != null) {
            videoId = mDataSource.getVideoId();
        }
        if (mVideoPlayInfo != null) {
            VideoInfo videoInfo = getVideoInfo();
            if (videoInfo != null) {
                videoId = videoInfo.getVideoId();
            }
        }
        return videoId;
    }

    @Override
    public String getCustomId() {
        // Null until play info with video info has arrived.
        String customerId = null;
        VideoInfo videoInfo = getVideoInfo();
        if (videoInfo != null) {
            customerId = videoInfo.getCustomerId();
        }
        return customerId;
    }

    /**
     * This and the following credential getters read the SaasPlayInfo part of mVideoPlayInfo and
     * return null before the play-info step has succeeded.
     */
    protected String getRegion() {
        String region = null;
        SaasPlayInfo saasPlayInfo = getPlayInfo();
        if (saasPlayInfo != null) {
            region = saasPlayInfo.getRegion();
        }
        return region;
    }

    protected String getAccessKeyId() {
        String keyId = null;
        SaasPlayInfo saasPlayInfo = getPlayInfo();
        if (saasPlayInfo != null) {
            keyId = saasPlayInfo.getAccessKeyId();
        }
        return keyId;
    }

    protected String getAccessKeySecret() {
        String key = null;
        SaasPlayInfo saasPlayInfo = getPlayInfo();
        if (saasPlayInfo != null) {
            key = saasPlayInfo.getAccessKeySecret();
        }
        return key;
    }

    protected String getAuthInfo() {
        String info = null;
        SaasPlayInfo saasPlayInfo = getPlayInfo();
        if (saasPlayInfo != null) {
            info = saasPlayInfo.getAuthInfo();
        }
        return info;
    }

    protected String getSecurityToken() {
        String info = null;
        SaasPlayInfo saasPlayInfo = getPlayInfo();
        if (saasPlayInfo != null) {
            info = saasPlayInfo.getSecurityToken();
        }
        return info;
    }

    protected String getPlayDomain() {
        String info = null;
        SaasPlayInfo saasPlayInfo = getPlayInfo();
        if (saasPlayInfo != null) {
            info = saasPlayInfo.getPlayDomain();
        }
        return info;
    }

    private SaasPlayInfo getPlayInfo() {
        SaasPlayInfo playInfo = null;
        if (mVideoPlayInfo != null) {
            playInfo = mVideoPlayInfo.getPlayInfo();
        }
        return playInfo;
    }

    private VideoInfo getVideoInfo() {
        VideoInfo videoInfo = null;
        if (mVideoPlayInfo != null) {
            videoInfo = mVideoPlayInfo.getVideoInfo();
        }
        return videoInfo;
    }

    /**
     * Null before the media step; getAliyunMediaInfo and getQualityChooser both read the list
     * through here.
     */
    protected PlayInfoList getPlayInfoList() {
        PlayInfoList playInfoList = null;
        if (mMediaListInfo != null) {
            playInfoList = mMediaListInfo.getPlayInfoList();
        }
        return playInfoList;
    }

    /**
     * 请求PlayInfo信息
     */
    protected void requestPlayInfo(Context context, final OnFlowResultListener listener) {
        // A stop request fails the step at once with code -1 and an empty message and request id,
        // without sending anything.
        if (wantStop) {
            VcPlayerLog.e(TAG, "VideoPlayInfoRequest fail : stop..");
            if (listener != null) {
                listener.onFail(-1, "", "");
            }
            return;
        }
        GetVideoPlayInfoRequest videoPlayInfoRequest = new GetVideoPlayInfoRequest(context, mDataSource, new BaseRequest.OnRequestListener<VideoPlayInfo>() {

            @Override
            public void onSuccess(VideoPlayInfo data, String requestId) {
                // Stored before notifying, because the listener in request immediately starts the
                // media step, which reads its credentials from here.
                mVideoPlayInfo = data;
                if (listener != null) {
                    listener.onSuccess(requestId);
                }
            }

            @Override
            public void onFail(int code, String msg, String requestId) {
                VcPlayerLog.e(TAG, "VideoPlayInfoRequest fail : code = " + code + ", msg = " + msg);
                if (listener != null) {
                    listener.onFail(code, msg, requestId);
                }
            }
        });
        // Thread mode is taken from isRunAsync, the same as for the media request.
        videoPlayInfoRequest.setRuninThread(isRunAsync());
        videoPlayInfoRequest.get();
    }

    /**
     * 请求Media信息
     */
    protected void requestMediaInfo(Context context, final OnFlowResultListener listener) {
        // A stop during the play-info request fails here as in requestPlayInfo.
        if (wantStop) {
            VcPlayerLog.e(TAG, "MediaInfoRequest fail : stop..");
            if (listener != null) {
                listener.onFail(-1, "", "");
            }
            return;
        }
        // All credentials come from the stored play info, so calling this before requestPlayInfo
        // has succeeded passes nulls.
        String region = getRegion();
        String akId = getAccessKeyId();
        String akSe = getAccessKeySecret();
        String authInfo = getAuthInfo();
        String securityToken = getSecurityToken();
        String playKeyUseDomain = getPlayDomain();
        String videoId = getVideoId();

        // A fresh client random is drawn on each call; only its encrypted form goes into the
        // request, while the plain value is kept in mClientRand.
        mClientRand = TBMPlayer.getClientRand();
        String encryptRand = TBMPlayer.getEncryptRand(mClientRand);

        mediaListRequest = new GetPlayInfoRequest(context, region, videoId, authInfo, akId, akSe, securityToken, playKeyUseDomain, encryptRand, new BaseRequest.OnRequestListener<MediaListInfo>() {

            @Override
            public void onSuccess(MediaListInfo data, String requestId) {
                VcPlayerLog.e(TAG, "MediaInfoRequest onSuccess : mediaListInfo = " + data);
                mMediaListInfo = data;
                // Attaching the plain random to the result lets getClientRand and the quality
                // chooser use the value that matched this request.
                mMediaListInfo.setClientRand(mClientRand);
                if (listener != null) {
                    listener.onSuccess(requestId);
                }
            }

            @Override
            public void onFail(int code, String msg, String requestId) {
                VcPlayerLog.e(TAG, "MediaInfoRequest fail : code = " + code + ", msg = " + msg);
                if (listener != null) {
                    listener.onFail(code, msg, requestId);
                }
            }
        });
        mediaListRequest.setRuninThread(isRunAsync());
        // get() starts the request; a later stopInner can stop it through mediaListRequest.
        mediaListRequest.get();
    }
}
