/*
 * Asks the VOD service for a video's play info and reports a MediaListInfo or an error code
 * through BaseRequest's result callbacks. runInBackground adds a fixed Version to the public
 * parameters, has ParamsUtil turn them and the GetPlayInfo parameters into a GET URL on the
 * region's vod host, then fetches it with HttpClientHelper. Results are sorted like the MTS
 * request's, except that a server-side error maps to the SAAS error code. stopInner can stop a
 * fetch in progress, while wantStop is checked only once, before the fetch starts.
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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPlayInfoRequest extends BaseRequest {
    private static final String TAG = GetPlayInfoRequest.class.getSimpleName();
    private String mMediaId;
    private String mAuthInfo;
    private String accessKey;
    private String accessSecret;
    private String securityToken;
    private String playDomain;
    private String encryptRand;
    /**
     * Used for every error description; get() can return null once the context is gone.
     */
    private WeakReference<Context> mContextWeak;
    /**
     * Assigned just before doGet, so a stop that arrives earlier finds null here.
     */
    private HttpClientHelper httpClientHelper = null;
    private String mRegion;


    public GetPlayInfoRequest(Context context, String region, String videoId, String authInfo, String accessKeyID,
                               String accessKeySecret, String securityToken, String playDomain, String encryptRand,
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

    }

    @Override
    public void runInBackground() {
        PublicParams publicParams = null;
        GetPlayInfoParams getPlayInfoParams = null;

        String url;

        publicParams = new PublicParams(accessKey, accessSecret);
        getPlayInfoParams = new GetPlayInfoParams( mMediaId, mAuthInfo, securityToken, playDomain, encryptRand);

        ParamsUtil pu = new ParamsUtil(accessKey, accessSecret);
        Map<String, String> param = publicParams.getParams();
        // Set on the map just returned from PublicParams, so the version goes into the same public
        // set used to build the URL.
        param.put("Version", "2017-03-21");

        // The public map with its Version and the GetPlayInfo map are joined by ParamsUtil into
        // one GET URL.
        url = pu.getFinalUrl("https://vod." + mRegion + ".aliyuncs.com/", "GET", param, getPlayInfoParams.getParams());
        // the signed url carries the security token, so it is not logged
        VcPlayerLog.d(TAG, "0824 GetPlayInfo url created");

        // Checked once, after the URL is built; a stop that arrives later relies on stopInner. It
        // fails with code -1 and empty text.
        if (wantStop) {
            VcPlayerLog.e(TAG, " fail : stop..");
            sendFailResult(-1, "", "");
        } else {
            try{
                httpClientHelper = new HttpClientHelper(url);
                String response = httpClientHelper.doGet();
                VcPlayerLog.d(TAG, "0824 GetPlayInfo response : " + response);
                if (TextUtils.isEmpty(response)) {
                    sendFailResult(AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getCode(), AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getDescription(mContextWeak.get()), "");
                } else {
                    JSONObject jsonObject = new JSONObject(response);

                    // Read first so that every result after this point can carry the server's
                    // request id.
                    String requestId = JsonUtil.getString(jsonObject, "RequestId");

                    if(jsonObject.has("StatusCode") && jsonObject.has("ResponseStr")){
                        String responseStr = JsonUtil.getString(jsonObject, "ResponseStr");
                        VcPlayerLog.e(TAG,"GetPlayInfo response error: " + responseStr);
                        // Only "Expire" or "expire" in the message maps to AUTH_EXPIRED; any other
                        // server message gives the SAAS server error.
                        if(responseStr.contains("Expire") || responseStr.contains("expire")){
                            sendFailResult(AliyunErrorCode.ALIVC_ERR_AUTH_EXPIRED.getCode(), AliyunErrorCode.ALIVC_ERR_AUTH_EXPIRED.getDescription(mContextWeak.get()), requestId);
                        }else{
                            sendFailResult(AliyunErrorCode.ALIVC_ERR_QEQUEST_SAAS_SERVER_ERROR.getCode(), AliyunErrorCode.ALIVC_ERR_QEQUEST_SAAS_SERVER_ERROR.getDescription(mContextWeak.get()), requestId);
                        }
                    }else{
                        MediaListInfo mediaListInfo = MediaListInfo.getInfoFromJson(jsonObject);
                        // The ternary keeps this log line from dereferencing a null result,
                        // printing 0 as the size instead.
                        VcPlayerLog.d(TAG,"0824 GetPlayInfo response mediaListInfo =  " + mediaListInfo + " . size = " + (mediaListInfo == null ? 0 : mediaListInfo.getPlayInfoList().getPlayInfos().size()));

                        // A null result means the parsed JSON held no usable media info, so it is
                        // reported as a data error with the request id.
                        if (mediaListInfo == null) {
                            sendFailResult(AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getCode(), AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getDescription(mContextWeak.get()), requestId);
                        } else {
                            sendSuccessResult(mediaListInfo, requestId);
                        }
                    }
                }
            }catch(JSONException e){
                // Must stay before the general catch, because JSONException is an Exception; a
                // malformed body is reported as a data error.
                VcPlayerLog.e(TAG, "e : " + e.getMessage());
                sendFailResult(AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getCode(), AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getDescription(mContextWeak.get()), "");

            }catch(Exception e){
                VcPlayerLog.e(TAG, "e : " + e.getMessage());
                // Any other failure, including network errors from doGet, is reported as no
                // network with an empty request id.
                sendFailResult(AliyunErrorCode.ALIVC_ERR_NO_NETWORK.getCode(), AliyunErrorCode.ALIVC_ERR_NO_NETWORK.getDescription(mContextWeak.get()), "");

            }
        }
    }

    @Override
    public void stopInner() {
        // Null until runInBackground creates the helper, so a stop that arrives that early does
        // nothing here.
        if(httpClientHelper !=null){
            httpClientHelper.stop();
        }
    }
}
