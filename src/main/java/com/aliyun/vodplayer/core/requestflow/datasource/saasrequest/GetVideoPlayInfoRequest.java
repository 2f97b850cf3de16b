/*
 * Runs one GetVideoPlayInfo request on a background thread for the BaseRequest flow.
 * runInBackground builds a signed GET URL from the public parameters and GetVideoPlayInfoParams,
 * fetches it through HttpClientHelper, parses the reply into a VideoPlayInfo, and reports the
 * outcome through sendSuccessResult or sendFailResult. stopInner shares the httpClientHelper field
 * with runInBackground, so a fetch that is already running can be stopped from outside.
 */
package com.aliyun.vodplayer.core.requestflow.datasource.saasrequest;

import android.content.Context;
import android.text.TextUtils;

import com.alivc.player.AliyunErrorCode;
import com.alivc.player.VcPlayerLog;
import com.aliyun.vodplayer.core.requestflow.datasource.saasrequest.bean.VideoPlayInfo;
import com.aliyun.vodplayer.media.AliyunDataSource;
import com.aliyun.vodplayer.request.ParamsUtil;
import com.aliyun.vodplayer.request.PublicParams;
import com.aliyun.vodplayer.utils.BaseRequest;
import com.aliyun.vodplayer.utils.HttpClientHelper;
import com.aliyun.vodplayer.utils.JsonUtil;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *点播请求类
 */
public class GetVideoPlayInfoRequest extends BaseRequest {

    private static final String TAG = GetVideoPlayInfoRequest.class.getSimpleName();

    /**
     * All four credentials default to empty strings, so a null source leaves them empty rather
     * than null when they reach the parameter builders.
     */
    private String vid = "";
    private String accessKey = "";
    private String accessSecret = "";
    private String apiKey = "";

    /** 上下文 */
    private WeakReference<Context> mContextWeak;

    /**
     * Kept as a field only so that stopInner can reach the helper created in runInBackground; it
     * stays null until the fetch starts.
     */
    private HttpClientHelper httpClientHelper;

    public GetVideoPlayInfoRequest(Context context, AliyunDataSource source, OnRequestListener listener) {
        super(context, listener);
        mContextWeak = new WeakReference<>(context);
        if (source != null) {
            this.vid = source.getVideoId();
            this.accessKey = source.getAccessKeyId();
            this.accessSecret = source.getAccessKeySecret();
            this.apiKey = source.getPlayKey();
        }
    }

    @Override
    public void runInBackground() {

        PublicParams publicParams = new PublicParams(accessKey, accessSecret);
        final GetVideoPlayInfoParams getVideoPlayInfoParams = new GetVideoPlayInfoParams(vid, apiKey);

        ParamsUtil paramsUtil = new ParamsUtil(accessKey, accessSecret);
        Map<String, String> publicParamsMap = publicParams.getParams();

        // playInfo接口 version
        publicParamsMap.put("Version", "2017-03-21");

        // ParamsUtil combines the credentials, the public parameters (now carrying Version) and
        // the play parameters into the final URL for the Shanghai endpoint.
        String url = paramsUtil.getFinalUrl("https://vod.cn-shanghai.aliyuncs.com/", "GET", publicParamsMap, getVideoPlayInfoParams.getParams());
        VcPlayerLog.d(TAG, "vod.cn-shanghai url = " + url);

        // The stop flag is checked once, after the URL is built and before any network call; after
        // this point a stop can only cut the fetch through stopInner.
        if (wantStop) {
            VcPlayerLog.e(TAG," fail : stop..");
            sendFailResult(-1, "", "");
        } else {
            // 发送请求
            try {
                httpClientHelper = new HttpClientHelper(url);
                String responseStr = httpClientHelper.doGet();

                // 响应中含有临时密钥，只记录长度
                VcPlayerLog.d(TAG, "vod.cn-shanghai responseStr length = " + (responseStr == null ? 0 : responseStr.length()));

                // A null or empty body is reported as a data error with no request id.
                if (TextUtils.isEmpty(responseStr)) {
                    sendFailResult(AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getCode(),
                            AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getDescription(mContextWeak.get()),
                            "");
                } else {

                    JSONObject responseJson = new JSONObject(responseStr);
                    String requestId = JsonUtil.getString(responseJson, "RequestId");
                    // A reply that has both StatusCode and ResponseStr is treated as a service
                    // error and reported as a request error, together with the RequestId read just
                    // before.
                    if (responseJson.has("StatusCode") && responseJson.has("ResponseStr")) {

                        // 请求接口获取播放信息失败
                        VcPlayerLog.e(TAG, "vod response fail : " + JsonUtil.getString(responseJson, "ResponseStr"));
                        sendFailResult(AliyunErrorCode.ALIVC_ERR_REQUEST_ERROR.getCode(),
                                AliyunErrorCode.ALIVC_ERR_REQUEST_ERROR.getDescription(mContextWeak.get()),
                                requestId);

                    } else {

                        VideoPlayInfo videoPlayInfo = VideoPlayInfo.getInfoFromJson(responseJson);

                        if (videoPlayInfo == null) {

                            sendFailResult(AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getCode(),
                                    AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getDescription(mContextWeak.get()),
                                    requestId);
                        } else {

                            sendSuccessResult(videoPlayInfo, requestId);
                        }
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON in the body lands here and is reported as a data error.
                VcPlayerLog.e(TAG, "e : " + e.getMessage());
                sendFailResult(AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getCode(),
                        AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getDescription(mContextWeak.get()),
                        "");

            } catch (Exception e) {
                // Every other exception thrown in the block is reported as a network error.
                VcPlayerLog.e(TAG, "e : " + e.getMessage());

                sendFailResult(AliyunErrorCode.ALIVC_ERR_NO_NETWORK.getCode(),
                        AliyunErrorCode.ALIVC_ERR_NO_NETWORK.getDescription(mContextWeak.get()),
                        "");
            }
        }
    }

    @Override
    public void stopInner() {
        // Does nothing if runInBackground has not yet created the helper.
        if (httpClientHelper != null) {
            httpClientHelper.stop();
        }
    }
}
