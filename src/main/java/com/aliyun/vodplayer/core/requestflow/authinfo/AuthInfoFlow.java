/*
 * Resolves a play-auth credential into playback info in two steps. request() first Base64-decodes
 * the credential and parses its JSON into mAuthPlayInfo. It then builds a GetPlayInfoRequest from
 * that info's region, keys, token and play domain, plus the video id and an encrypted client
 * random, and stores the reply in mMediaListInfo. Both steps report through the inherited
 * mOutFlowListener, so a stop before the second step, or a success arriving after stop(), ends as
 * a failure. The media-info getters read mMediaListInfo, fall back to the credential's video
 * metadata, and yield empty or null values until the requests have finished.
 */
package com.aliyun.vodplayer.core.requestflow.authinfo;

import android.content.Context;

import com.alivc.player.AliyunErrorCode;
import com.alivc.player.TBMPlayer;
import com.alivc.player.VcPlayerLog;
import com.aliyun.vodplayer.core.QualityChooser;
import com.aliyun.vodplayer.core.quality.IQualityChooser;
import com.aliyun.vodplayer.core.requestflow.BaseFlow;
import com.aliyun.vodplayer.core.requestflow.authinfo.bean.AuthPlayInfo;
import com.aliyun.vodplayer.core.requestflow.authinfo.bean.VideoMetaInfo;
import com.aliyun.vodplayer.core.requestflow.mtsrequest.GetPlayInfoRequest;
import com.aliyun.vodplayer.core.requestflow.mtsrequest.bean.MediaListInfo;
import com.aliyun.vodplayer.core.requestflow.mtsrequest.bean.PlayInfo;
import com.aliyun.vodplayer.core.requestflow.mtsrequest.bean.PlayInfoList;
import com.aliyun.vodplayer.core.requestflow.mtsrequest.bean.VideoBase;
import com.aliyun.vodplayer.media.AliyunMediaInfo;
import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.aliyun.vodplayer.utils.BaseRequest;
import com.aliyun.vodplayer.utils.EncodeUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthInfoFlow extends BaseFlow {

    private  static  final String TAG =AuthInfoFlow.class.getSimpleName();
    /**
     * Held weakly so the flow does not keep the context alive; get() may return null once it is
     * collected, and that value is passed straight to the requests.
     */
    private WeakReference<Context> mContextWeak;

    private AliyunPlayAuth mAliyunPlayAuth;
    /**
     * Filled by requestPlayInfo from the decoded credential; requestMediaInfo reads its region,
     * keys and token, so that method must run after this is set.
     */
    private AuthPlayInfo mAuthPlayInfo;
    /**
     * Filled by the play-info reply and stamped with mClientRand; most getters return null until
     * it is set.
     */
    protected MediaListInfo mMediaListInfo;
    /**
     * Generated for each media request; its encrypted form goes into the request, and the plain
     * form is kept for building the QualityChooser.
     */
    protected String mClientRand;

    public AuthInfoFlow(Context context, AliyunPlayAuth aliyunPlayAuth) {
        mContextWeak = new WeakReference<Context>(context);
        this.mAliyunPlayAuth = aliyunPlayAuth;
    }

    @Override
    protected boolean hasSource() {
        return mAliyunPlayAuth !=null;
    }



    @Override
    public AliyunMediaInfo getAliyunMediaInfo() {

        // A new object is built on every call, so each call reflects whatever data the flow holds
        // at that moment.
        AliyunMediaInfo aliyunMediaInfo =new AliyunMediaInfo();
        PlayInfoList playInfoList =getPlayInfoList();
        if(playInfoList!=null){

            // 添加清晰度
            List<PlayInfo> authInfos =playInfoList.getPlayInfos();
            int duration =0;
            if(authInfos!=null){
                // Built with an empty client random and the Saas source only to turn each entry
                // into a quality string; getQualityChooser builds its own chooser with the stored
                // random.
                QualityChooser qualityChooser =new QualityChooser(playInfoList, "", IQualityChooser.InfoFrom.Saas);


                for (PlayInfo playInfo:authInfos){

                    String quality =qualityChooser.getQualityStr(playInfo);
                    VcPlayerLog.d(TAG,"quality = "+quality);
                    aliyunMediaInfo.addQuality(quality , playInfo.getSize());
                    // Each pass overwrites duration, so the result is the last entry's duration;
                    // with an empty list it stays 0.
                    duration = playInfo.getDuration();
                }
            }


            aliyunMediaInfo.setDuration(duration);

        }


        // 视频信息
        VideoBase videoBase =getVideoBase();
        // Video details from the play-info reply take precedence; the credential's metadata is
        // used only when that reply has no VideoBase.
        if(videoBase!=null){

            aliyunMediaInfo.setTitle(videoBase.getTitle());
            aliyunMediaInfo.setStatus(videoBase.getStatus());
            aliyunMediaInfo.setVideoId(videoBase.getVideoId());
            aliyunMediaInfo.setPostUrl(videoBase.getCoverURL());
        }
        else {
            VideoMetaInfo videoInfo =getVideoMetaInfo();
            if(videoInfo!=null){
                aliyunMediaInfo.setTitle(videoInfo.getTitle());
                aliyunMediaInfo.setStatus(videoInfo.getStatus());
                aliyunMediaInfo.setVideoId(videoInfo.getVideoId());
                aliyunMediaInfo.setPostUrl(videoInfo.getCoverURL());
            }

        }






        return aliyunMediaInfo;
    }

    @Override
    public QualityChooser getQualityChooser() {

        PlayInfoList playInfoList =getPlayInfoList();
        String clientRand =getClientRand();
        VcPlayerLog.w("dev1022","0824 getQualityChooser = otherFlow , playInfoList = "+playInfoList);
        // The chooser gets the same random that was encrypted into the request, read from
        // mMediaListInfo where requestMediaInfo stored it.
        return new QualityChooser(playInfoList,clientRand);
    }


    protected  PlayInfoList getPlayInfoList() {
        VcPlayerLog.w("dev1022","0824 mMediaListInfo  = "+mMediaListInfo);
        return mMediaListInfo !=null? mMediaListInfo.getPlayInfoList():null;
    }

    protected String getClientRand(){

        return mMediaListInfo !=null? mMediaListInfo.getClientRand():null;

    }


    private VideoBase getVideoBase(){

        return mMediaListInfo !=null? mMediaListInfo.getVideoBase():null;
    }

    @Override
    public boolean isForceQuality() {
        // Returns false until the play-info reply has arrived, and the credential's own
        // force-quality setting after that.
        return mMediaListInfo !=null ? mAliyunPlayAuth.isForceQuality() : false;
    }

    @Override
    public void request() {


        //获取playinfo
        requestPlayInfo(mContextWeak.get(), new OnFlowResultListener() {
            @Override
            public void onSuccess(String requestId) {
                // The network request starts only after the credential has parsed, because it
                // needs the fields of mAuthPlayInfo.
                requestMediaInfo();
            }

            @Override
            public void onFail(int code, String msg,String requestId) {
                if(mOutFlowListener!=null){

                    // A credential failure goes straight to the outer listener, and no media
                    // request is sent.
                    mOutFlowListener.onFail(code,msg,requestId);
                }

            }
        });

    }

    /**
     * Set when the media request is built; if stop() comes earlier, stopInner has nothing to
     * cancel and the wantStop check in requestMediaInfo ends the flow instead.
     */
    private GetPlayInfoRequest mediaListRequest =null;
    @Override
    protected void stopInner() {

        if (mediaListRequest != null) {
            mediaListRequest.stop();

        }
    }

    private void requestMediaInfo() {
        requestMediaInfo(mContextWeak.get(), new OnFlowResultListener() {
            @Override
            public void onSuccess(String requestId) {
                if(mOutFlowListener!=null){

                    // Going through mOutFlowListener lets BaseFlow turn this success into a
                    // failure if stop() was called in the meantime.
                    mOutFlowListener.onSuccess(requestId);
                }


            }

            @Override
            public void onFail(int code, String msg,String requestId) {

                if(mOutFlowListener!=null){

                    mOutFlowListener.onFail(code,msg,requestId);
                }
            }
        });
    }



    @Override
    public String getSourceSetQuality() {

        return mAliyunPlayAuth!=null?mAliyunPlayAuth.getQuality():null;
    }

    public String getVideoId() {


        return mAliyunPlayAuth!=null?mAliyunPlayAuth.getVideoId():null;

    }

    @Override
    public String getCustomId() {

        return mAuthPlayInfo != null ? mAuthPlayInfo.getCustomerId():null;
    }

    private VideoMetaInfo getVideoMetaInfo(){
        return mAuthPlayInfo != null ? mAuthPlayInfo.getVideoMeta():null;

    }


    /**
     * 解析播放凭证，获取 playinfo 数据
     */
    protected void requestPlayInfo(final Context context, final OnFlowResultListener l) {

        // The credential is Base64 text wrapping JSON; a null decode result fails with a data
        // error.
        String playAuthJson= EncodeUtils.getDecodeBase64(mAliyunPlayAuth.getPlayAuth());

        // 播放凭证含密钥，只打印是否解码成功
        VcPlayerLog.d("devuser" + TAG, "playAuthJson decoded = " + (playAuthJson != null));
        if (playAuthJson==null) {
            l.onFail(AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getCode(), AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getDescription(mContextWeak.get()),"");

        } else {

            try {


                JSONObject playAuthJsonObj= new JSONObject(playAuthJson);
                // A null parse result is reported with the same data error as malformed JSON or
                // undecodable Base64.
                mAuthPlayInfo =AuthPlayInfo.getInfoFromJson(playAuthJsonObj);

                if(mAuthPlayInfo ==null){

                    if(l!=null){
                        l.onFail(AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getCode(), AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getDescription(mContextWeak.get()),"");

                    }
                }else{

                    if(l!=null){
                        // The request id is empty because this step only decodes locally and makes
                        // no network call.
                        l.onSuccess("");
                    }
                }
            } catch (JSONException e) {
                VcPlayerLog.e(TAG, "e : " + e.getMessage());


                if(l!=null){
                    l.onFail(AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getCode(), AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getDescription(mContextWeak.get()),"");
                }
            }
        }

    }


    protected void requestMediaInfo(final Context context, final OnFlowResultListener l) {
        // Checked here so that a stop() issued during credential parsing prevents the network
        // request; the failure uses code -1, as in BaseFlow's stop handling.
        if (wantStop) {
            VcPlayerLog.e(TAG, " fail : stop..");

            if (l != null) {
                l.onFail(-1, "", "");
            }
        }else {



            String region = mAuthPlayInfo.getRegion();
            String akId = mAuthPlayInfo.getAccessKeyId();
            String akSec = mAuthPlayInfo.getAccessKeySecret();
            String authInfo = mAuthPlayInfo.getAuthInfo();
            String token =  mAuthPlayInfo.getSecurityToken();
            String playDomain = mAuthPlayInfo.getPlayDomain();
            String vid = getVideoId();
            // A fresh random for each request; it is kept in mClientRand and later copied into
            // mMediaListInfo, so the quality chooser uses the value whose encrypted form was sent.
            mClientRand = TBMPlayer.getClientRand();


            String encryptRand = TBMPlayer.getEncryptRand(mClientRand);
            mediaListRequest = new GetPlayInfoRequest(mContextWeak.get(), region, vid, authInfo, akId, akSec, token, playDomain, encryptRand, new BaseRequest.OnRequestListener<MediaListInfo>() {
                @Override
                public void onSuccess(MediaListInfo mediaListInfo,String requestId) {
                    VcPlayerLog.e(TAG, "MediaInfoRequest onSuccess : mediaListInfo = " + mediaListInfo);
                    // Replaces any earlier reply; the client random is attached to it so that
                    // getClientRand can read it from mMediaListInfo.
                    mMediaListInfo = mediaListInfo;
                    mMediaListInfo.setClientRand(mClientRand);
                    if (l != null) {
                        l.onSuccess(requestId);
                    }

                }

                @Override
                public void onFail(int code, String msg,String requestId) {
                    VcPlayerLog.e(TAG, "MediaInfoRequest fail : code = " + code + ", msg = " + msg);

                    if (l != null) {
                        l.onFail(code, msg,requestId);
                    }
                }
            });
            // The inherited runAsync flag is passed to setRuninThread before get() starts the
            // request.
            mediaListRequest.setRuninThread(isRunAsync());
            mediaListRequest.get();
        }

    }


}
