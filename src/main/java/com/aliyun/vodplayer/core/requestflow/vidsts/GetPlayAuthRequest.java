/*
 * Fetches a play authorization string for one video from the VOD service using a vid and STS
 * credentials. runInBackground builds the request URL from the public parameters plus the
 * VidStsParams action parameters, performs a GET through HttpClientHelper, and reports the outcome
 * to the listener. On success the listener gets the PlayAuth and RequestId; on failure it gets an
 * error code, a localized description and, when known, the request id. stopInner forwards a stop
 * to the HTTP helper once it exists.
 */
package com.aliyun.vodplayer.core.requestflow.vidsts;

import android.content.Context;
import android.text.TextUtils;

import com.alivc.player.AliyunErrorCode;
import com.alivc.player.VcPlayerLog;
import com.aliyun.vodplayer.request.ParamsUtil;
import com.aliyun.vodplayer.request.PublicParams;
import com.aliyun.vodplayer.utils.BaseRequest;
import com.aliyun.vodplayer.utils.HttpClientHelper;
import com.aliyun.vodplayer.utils.JsonUtil;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPlayAuthRequest extends BaseRequest {
    private static final String TAG = GetPlayAuthRequest.class.getSimpleName();


    /**
     * Used only to look up localized error descriptions; get() may return null once the context is
     * collected, and that value is passed to getDescription as is.
     */
    private WeakReference<Context> mContextWeak;

    private String mMediaId;

    private String mAccessKey;
    private String mAccessSecret;
    private String mSecurityToken;
    /**
     * Stays null until runInBackground creates it just before the GET, which is why stopInner
     * checks it.
     */
    private HttpClientHelper httpClientHelper = null;

    /***
     * 获取playauth请求
     * @param context Context 上下文
     * @param vid String 视频id
     * @param accessKey String acid
     * @param accessSecret String sceret
     * @param token String token
     * @param l BaseRequest.OnRequestListener 回调
     */
    public GetPlayAuthRequest(Context context, String vid, String accessKey,
                              String accessSecret, String token, OnRequestListener l) {
        super(context, l);
        mContextWeak = new WeakReference<Context>(context);
        mMediaId = vid;
        mAccessKey = accessKey;
        mAccessSecret = accessSecret;
        mSecurityToken = token;
    }

    @Override
    public void runInBackground() {

        //拼接url
        PublicParams publicParams = new PublicParams(mAccessKey,mAccessSecret);
        VidStsParams vidStsParams = new VidStsParams(mMediaId, mSecurityToken);

        ParamsUtil paramsUtil = new ParamsUtil(mAccessKey,mAccessSecret);

        Map<String, String> publicParamsMap = publicParams.getParams();
        // The version is added to the map returned by publicParams before the URL is built, so it
        // goes out with the other public parameters.
        publicParamsMap.put("Version", "2017-03-21");
        // getFinalUrl combines the public and action parameters with the HTTP method and the
        // access key pair into the final URL for the VOD endpoint.
        String url = paramsUtil.getFinalUrl("https://vod.cn-shanghai.aliyuncs.com/","GET",
                publicParamsMap,vidStsParams.getParams());

        VcPlayerLog.d(TAG, "GetPlayAuthRequest url = " + url);



        VcPlayerLog.e("lfj0417_2","GetPlayAuthRequest runInBackground().... wantStop = "+wantStop);
        // Checked after the URL is built but before any network work; a stopped request reports
        // code -1 with an empty message and request id.
        if (wantStop) {
            VcPlayerLog.e(TAG, " fail : stop..");
            sendFailResult(-1, "", "");
            VcPlayerLog.e("lfj0417_2","GetPlayAuthRequest runInBackground().... return! ");
            return;
        }


        try {
            httpClientHelper = new HttpClientHelper(url);
            String responseStr = httpClientHelper.doGet();
            VcPlayerLog.d(TAG, "GetPlayAuthRequest response : " + responseStr);
            String requestId;
            // An empty or null body is reported as a data error, with no request id available.
            if (TextUtils.isEmpty(responseStr)) {
                sendFailResult(
                        AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getCode(),
                        AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getDescription(mContextWeak
                                .get()), "");
                return;
            }
            JSONObject responseJson = new JSONObject(responseStr);
            // A StatusCode key marks an error wrapper: its ResponseStr field holds the server's
            // error JSON, which is parsed again to read RequestId.
            if (responseJson.has("StatusCode")) {
                //请求返回错误
                String errorStr = JsonUtil.getString(responseJson, "ResponseStr");
                VcPlayerLog.e(TAG, "GetMediaInfo response error: " + errorStr);
                JSONObject errRespJson = new JSONObject(errorStr);
                requestId = JsonUtil.getString(errRespJson, "RequestId");
                // The match is on the raw error text, so a body that says a token "expired" maps
                // to the auth-expired code, and any other error body maps to the server-error
                // code.
                if (errorStr.contains("Expire") || errorStr.contains("expire")) {
                    sendFailResult(
                            AliyunErrorCode.ALIVC_ERR_AUTH_EXPIRED.getCode(),
                            AliyunErrorCode.ALIVC_ERR_AUTH_EXPIRED.getDescription(mContextWeak
                                    .get()), requestId);
                } else {
                    sendFailResult(
                            AliyunErrorCode.ALIVC_ERR_QEQUEST_SAAS_SERVER_ERROR.getCode(),
                            AliyunErrorCode.ALIVC_ERR_QEQUEST_SAAS_SERVER_ERROR.getDescription(mContextWeak
                                    .get()), requestId);
                }
                return;
            }

            // Success path: only RequestId and PlayAuth are read from the top-level response.
            requestId = JsonUtil.getString(responseJson, "RequestId");
            String playAuth = JsonUtil.getString(responseJson, "PlayAuth");

            sendSuccessResult(playAuth, requestId);

        } catch (JSONException e) {
            // Malformed JSON in either the response or the nested error body ends up here and is
            // reported as a data error.
            VcPlayerLog.e(TAG, "e : " + e.getMessage());
            sendFailResult(
                    AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getCode(),
                    AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getDescription(mContextWeak
                            .get()), "");
        } catch (Exception e) {
            // Any other exception, such as one from the HTTP call, is reported as a network error;
            // JSONException is caught first because it is also an Exception.
            VcPlayerLog.e(TAG, "e : " + e.getMessage());
            sendFailResult(
                    AliyunErrorCode.ALIVC_ERR_NO_NETWORK.getCode(),
                    AliyunErrorCode.ALIVC_ERR_NO_NETWORK.getDescription(mContextWeak
                            .get()), "");
        }

    }

    @Override
    public void stopInner() {
        VcPlayerLog.e("lfj0417_2","GetPlayAuthRequest stopInner().... httpClientHelper = "+httpClientHelper);
        if (httpClientHelper != null)
            httpClientHelper.stop();
    }
}
