/*
 * Asks the MTS service for a media id's play info and reports a MediaListInfo or an error code
 * through BaseRequest's sendSuccessResult and sendFailResult. runInBackground builds the public
 * and PlayInfo parameters, has ParamsUtil turn them into a GET URL on the region's mts host, then
 * fetches that URL with HttpClientHelper. The response is sorted into four cases: an empty body,
 * an error body carrying StatusCode and ResponseStr, a body that fails to parse, or a result.
 * stopInner can stop a fetch in progress, while wantStop is checked only once, before the fetch
 * starts.
 */
package com.aliyun.vodplayer.core.requestflow.mtsrequest;

import android.content.Context;
import android.text.TextUtils;

import com.alivc.player.AliyunErrorCode;
import com.alivc.player.VcPlayerLog;
import com.aliyun.vodplayer.core.requestflow.mtsrequest.bean.MediaListInfo;
import com.aliyun.vodplayer.request.ParamsUtil;
import com.aliyun.vodplayer.request.PublicParams;
import com.aliyun.vodplayer.utils.BaseRequest;
import com.aliyun.vodplayer.utils.HttpClientHelper;
import com.aliyun.vodplayer.utils.JsonUtil;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据mediaid获取视频信息的request
 */

public class GetMediaInfoRequest extends BaseRequest {
    private static final String TAG = GetMediaInfoRequest.class.getSimpleName();
    private String mMediaId;
    private String mAuthInfo;
    private String accessKey;
    private String accessSecret;
    private String securityToken;
    private String playDomain;
    private String encryptRand;
    /**
     * Kept alongside the base class's context; every error description looks it up through get(),
     * which can be null.
     */
    private WeakReference<Context> mContextWeak;
    /**
     * Assigned only just before doGet, so stopInner finds null until the fetch has begun.
     */
    private HttpClientHelper httpClientHelper = null;
    private String mRegion;
    private String mHlsUriToken;
    public GetMediaInfoRequest(Context context, String region, String videoId, String authInfo, String accessKeyID,
                               String accessKeySecret, String securityToken, String playDomain, String encryptRand,String hlsUriToken,
                               OnRequestListener l) {
        super(context, l);
        this.mContextWeak = new WeakReference<Context>(context);
        this.mRegion = region;
        this.mMediaId = videoId;
        this.mAuthInfo = authInfo;
        this.accessKey = accessKeyID;
        this.accessSecret = accessKeySecret;
        this.securityToken = securityToken;
        this.playDomain = playDomain;
        this.encryptRand = encryptRand;
        this.mHlsUriToken=hlsUriToken;
    }

    @Override
    public void runInBackground() {
        PublicParams publicParams = null;
        GetMediaInfoParams getMediaInfoParams = null;

        publicParams = new PublicParams(accessKey, accessSecret);
        getMediaInfoParams = new GetMediaInfoParams(mMediaId, mAuthInfo, securityToken, playDomain, encryptRand,mHlsUriToken);

        ParamsUtil pu = new ParamsUtil(accessKey, accessSecret);
        // ParamsUtil, keyed with the access key pair, joins the public and PlayInfo maps into the
        // final GET URL.
        String url=pu.getFinalUrl("https://mts." + mRegion + ".aliyuncs.com/", "GET", publicParams.getParams(), getMediaInfoParams.getParams());
        // the signed url carries the security token, so it is not logged
        VcPlayerLog.d(TAG, "GetMediaInfo url created");
        // Checked once, after the URL is built; a stop that arrives later is handled only through
        // stopInner. It fails with code -1 and an empty message.
        if(wantStop){
            VcPlayerLog.e(TAG, " fail : stop..");
            sendFailResult(-1, "", "");
        }else{
            try{
                httpClientHelper = new HttpClientHelper(url);
                String response = httpClientHelper.doGet();
                VcPlayerLog.d(TAG, "GetMediaInfo response : " + response);

                if (TextUtils.isEmpty(response)) {
                    sendFailResult(AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getCode(), AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getDescription(mContextWeak.get()), "");
                } else {
                    JSONObject jsonObject = new JSONObject(response);

                    // Read before the branches below so that both error results and the success
                    // result can carry the server's request id.
                    String requestId = JsonUtil.getString(jsonObject, "RequestId");

                    // Both keys are needed before the body counts as an error; a body with only
                    // one of them goes on to normal parsing.
                    if(jsonObject.has("StatusCode") && jsonObject.has("ResponseStr")){
                        String responseStr = JsonUtil.getString(jsonObject, "ResponseStr");
                        VcPlayerLog.e(TAG,"GetMediaInfo response error: " + responseStr);
                        // Only these two spellings are matched, so a message containing "Expired"
                        // maps to AUTH_EXPIRED and any other text maps to the MTS server error.
                        if(responseStr.contains("Expire") || responseStr.contains("expire")){
                            sendFailResult(AliyunErrorCode.ALIVC_ERR_AUTH_EXPIRED.getCode(), AliyunErrorCode.ALIVC_ERR_AUTH_EXPIRED.getDescription(mContextWeak.get()), requestId);
                        }else{
                            sendFailResult(AliyunErrorCode.ALIVC_ERR_QEQUEST_MTS_SERVER_ERROR.getCode(), AliyunErrorCode.ALIVC_ERR_QEQUEST_MTS_SERVER_ERROR.getDescription(mContextWeak.get()), requestId);
                        }
                    }else{
                        MediaListInfo mediaListInfo = MediaListInfo.getInfoFromJson(jsonObject);

                        // A null result means the JSON parsed but could not be turned into media
                        // info, which is reported as a data error with the request id.
                        if (mediaListInfo == null) {
                            sendFailResult(AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getCode(), AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getDescription(mContextWeak.get()), requestId);
                        } else {
                            sendSuccessResult(mediaListInfo, requestId);
                        }
                    }
                }
            }catch(JSONException e){
                // Malformed JSON is a data error. This catch must stay before the general one,
                // because JSONException is itself an Exception.
                VcPlayerLog.e(TAG, "e : " + e.getMessage());
                sendFailResult(AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getCode(), AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getDescription(mContextWeak.get()), "");

            }catch(Exception e){
                VcPlayerLog.e(TAG, "e : " + e.getMessage());
                // Every other exception, including a failed connection from doGet, is reported as
                // no network with an empty request id.
                sendFailResult(AliyunErrorCode.ALIVC_ERR_NO_NETWORK.getCode(), AliyunErrorCode.ALIVC_ERR_NO_NETWORK.getDescription(mContextWeak.get()), "");
            }
        }
    }

    @Override
    public void stopInner() {
        // The null check covers a stop that comes before the helper has been created.
        if(httpClientHelper !=null){
            httpClientHelper.stop();
        }
    }

}
