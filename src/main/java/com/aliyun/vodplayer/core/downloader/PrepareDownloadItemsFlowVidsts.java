/*
 * Prepares download items for an STS credential source in two chained stages that use the same
 * async flag. GetPlayAuthRequest first exchanges the vid, access key id, secret and security token
 * for a play-auth string. That string is then wrapped in an AliyunPlayAuth with the source's
 * quality, force-quality flag, vid and title. A flow created by
 * BasePrepareDownloadItemsFlow.create for that auth does the real preparation. Failure of the auth
 * request, and success or failure of the inner flow, are forwarded unchanged to this flow's
 * onPrepareResultListener.
 */
package com.aliyun.vodplayer.core.downloader;

import android.content.Context;

import com.alivc.player.VcPlayerLog;
import com.aliyun.vodplayer.core.requestflow.vidsts.GetPlayAuthRequest;
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.aliyun.vodplayer.media.AliyunVidSts;
import com.aliyun.vodplayer.utils.BaseRequest;

import java.util.List;

public class PrepareDownloadItemsFlowVidsts extends BasePrepareDownloadItemsFlow{
    private final static String TAG = PrepareDownloadItemsFlowVidsts.class.getSimpleName();
    /**
     * Inner flow built in requestByAuth; a new one replaces it after each successful auth request.
     */
    private BasePrepareDownloadItemsFlow authFlow;
    private AliyunVidSts mVidsts;


    PrepareDownloadItemsFlowVidsts(Context context,AliyunVidSts vidSts){
        super(context);
        this.mVidsts = vidSts;
    }

    @Override
    public void prepare(){
        prepareActual(false);
    }




    @Override
    public void prepareAsync(){
        prepareActual(true);
    }


    //1、先获取播放凭证
    private void prepareActual(final boolean async){
        // The listener callbacks continue the chain: success moves to stage two, and failure ends
        // it by reporting to this flow's listener.
        GetPlayAuthRequest getPlayAuthRequest = new GetPlayAuthRequest(mContextWeak.get(),mVidsts.getVid(),mVidsts.getAcId(),mVidsts.getAkSceret(),mVidsts.getSecurityToken(),new BaseRequest.OnRequestListener<String>(){

            @Override
            public void onSuccess(final String authInfo,String requestId) {
                VcPlayerLog.d(TAG, "GetPlayAuthRequest success");
                 // The captured async flag makes the inner flow run in the same mode as the auth
                 // request.
                 requestByAuth( authInfo,  async);
            }

            @Override
            public void onFail(int errorCode, String errorMsg,String requestId) {
                VcPlayerLog.d(TAG, "GetPlayAuthRequest onFail: code = " + errorCode);
                if (onPrepareResultListener != null) {
                    onPrepareResultListener.onFail(errorCode, errorMsg,requestId);
                }
            }
        });
        // Must be set before get(), which starts the request.
        getPlayAuthRequest.setRuninThread(async);
        getPlayAuthRequest.get();
    }


    //2、有播放凭证时，生成AliyunPlayAuth，并构建对应流程BasePrepareDownloadItemsFlow
    private void requestByAuth(String authInfo,boolean async){
        // Only the auth string comes from the server; every other field is copied from the STS
        // source.
        AliyunPlayAuth.AliyunPlayAuthBuilder builder = new AliyunPlayAuth.AliyunPlayAuthBuilder();
        builder.setForceQuality(mVidsts.isForceQuality());
        builder.setPlayAuth(authInfo);
        builder.setQuality(mVidsts.getQuality());
        builder.setVid(mVidsts.getVid());
        builder.setTitle(mVidsts.getTitle());
        AliyunPlayAuth playAuth = builder.build();

        authFlow =  BasePrepareDownloadItemsFlow.create(mContextWeak.get(),playAuth);

        // onPrepareResultListener is read when each callback fires, so a listener set after
        // prepare still receives the result.
        authFlow.setOnPrepareResultListener(new OnPrepareResultListener() {
            @Override
            public void onSuccess(List<AliyunDownloadMediaInfo> aliyunDownloadMediaInfos) {
                VcPlayerLog.d(TAG, "authFlow onSuccess:  " );
                if(onPrepareResultListener != null){
                    onPrepareResultListener.onSuccess(aliyunDownloadMediaInfos);
                }

            }

            @Override
            public void onFail(int code, String description,String requestId) {
                VcPlayerLog.d(TAG, "authFlow onFail: code = " + code);
                if(onPrepareResultListener != null){
                    onPrepareResultListener.onFail(code, description, requestId);
                }

            }
        });

        // Chooses prepareAsync or prepare on the inner flow to match the mode of this call.
        if(async == true){
            authFlow.prepareAsync();
        }else {
            authFlow.prepare();
        }
    }


}
