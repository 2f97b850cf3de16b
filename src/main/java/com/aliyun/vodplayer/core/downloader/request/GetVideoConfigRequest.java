/*
 * Runs one signed GetVideoConfig call against the regional VOD endpoint and reports a VideoConfig
 * or an error code through BaseRequest's result methods. runInBackground builds the signed URL
 * from public parameters and the action parameters. It checks wantStop once, performs the GET
 * through HttpClientHelper and parses the JSON reply. stopInner stops that helper if it has been
 * created.
 */
package com.aliyun.vodplayer.core.downloader.request;

import android.content.Context;
import android.text.TextUtils;

import com.alivc.player.AliyunErrorCode;
import com.alivc.player.VcPlayerLog;
import com.aliyun.vodplayer.core.downloader.bean.VideoConfig;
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
 * This is the class for getting video config, download mode
 * 
 */
public class GetVideoConfigRequest extends BaseRequest {
	private final static String TAG = GetVideoConfigRequest.class.getSimpleName();

	private String mVid = null;
	private String mAccessKey = null;
	private String mAccessSecret = null;
	private String mAuthInfo = null;
	private String mRegion = null;
	private String mSecurityToken = null;
	/**
	 * Kept as a field so that stopInner can stop it; it stays null until runInBackground reaches
	 * the network call.
	 */
	private HttpClientHelper httpClientHelper;

	/**
	 * Used only to fetch localized error descriptions; get() may return null after the context is
	 * collected.
	 */
	private WeakReference<Context> mContextWeak;

	public GetVideoConfigRequest(Context context, String authInfo,String accessKey,String accessSecret,String region,String securityToken,String vid,BaseRequest.OnRequestListener l) {
		super(context,l);
		this.mContextWeak = new WeakReference<Context>(context);
		this.mVid = vid;
		this.mAuthInfo = authInfo;
		this.mAccessKey = accessKey;
		this.mAccessSecret = accessSecret;
		this.mRegion = region;
		this.mSecurityToken = securityToken;
	}

	@Override
	public void runInBackground() {
		PublicParams publicParams = new PublicParams(mAccessKey, mAccessSecret);
		GetVideoConfigParams getVideoConfigParams = new GetVideoConfigParams(mAuthInfo,mSecurityToken,mVid);
		ParamsUtil paramsUtil = new ParamsUtil(mAccessKey, mAccessSecret);
		Map<String, String> publicParamsMap = publicParams.getParams();
		// The API version is added to the public map, so it is signed together with the other
		// parameters.
		publicParamsMap.put("Version","2017-03-21");
		// The host is built from the region. ParamsUtil signs the GET using both parameter maps.
		String url = paramsUtil.getFinalUrl("https://vod."+mRegion+".aliyuncs.com/", "GET", publicParamsMap, getVideoConfigParams.getParams());
		// the signed url carries auth info and security token, so only the region is logged
		VcPlayerLog.d(TAG, "GetVideoConfigRequest region = " + mRegion);
		VcPlayerLog.e("devtag0417_2", "GetVideoConfigRequest  runInBackground().... wantStop = " + wantStop);
		// wantStop is checked only here, before the network call. A stop requested later relies on
		// stopInner aborting the helper.
		if (wantStop == true) {
			sendFailResult(-1, "", "");
			VcPlayerLog.e("devtag0417_2", "GetVideoConfigRequest  runInBackground().... return ");
			return;
		}
		try {
			// 得到服务回应协议串数据
			httpClientHelper = new HttpClientHelper(url);
			String response = httpClientHelper.doGet();
			VcPlayerLog.d(TAG, "GetVideoConfigRequest url response = " + response);
			// A null or empty body is reported as DATA_ERROR with an empty requestId.
			if (TextUtils.isEmpty(response)) {
				sendFailResult(AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getCode(),
						AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getDescription(mContextWeak.get()), "");
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(response);
				// RequestId is read before the error check so that server error replies also carry
				// it.
				String requestId = JsonUtil.getString(jsonObject, "RequestId");
				// A body carrying both StatusCode and ResponseStr is treated as an error reply,
				// not as a config.
				if (jsonObject.has("StatusCode") && jsonObject.has("ResponseStr")) {// 数据生成错误
					sendFailResult(AliyunErrorCode.ALIVC_ERR_REQUEST_ERROR.getCode(),
							AliyunErrorCode.ALIVC_ERR_REQUEST_ERROR.getDescription(mContextWeak.get()), requestId);
				} else {
					VideoConfig videoConfig = VideoConfig.getInfoFromJson(jsonObject);
					sendSuccessResult(videoConfig, requestId);
				}
			} catch (JSONException e) {
				VcPlayerLog.e(TAG, "e : " + e.getMessage());
				// Malformed JSON is reported as DATA_ERROR.
				sendFailResult(AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getCode(),
						AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getDescription(mContextWeak.get()),"");
			}
		} catch (Exception e) {
			VcPlayerLog.e(TAG, "e : " + e.getMessage());
			// Any other exception, including one thrown by doGet, is reported as NO_NETWORK.
			sendFailResult(AliyunErrorCode.ALIVC_ERR_NO_NETWORK.getCode(),
					AliyunErrorCode.ALIVC_ERR_NO_NETWORK.getDescription(mContextWeak.get()), "");
		}
	}

	/**
	 * To stop operation inner, DO NOT CALL IT
	 */
	@Override
	public void stopInner() {
		VcPlayerLog.e("devtag0417_2", "GetVideoConfigRequest  stopInner().... " + "httpClientHelper =  " + httpClientHelper);
		// The null check covers a stop that arrives before runInBackground has created the helper.
		if (httpClientHelper != null) {
			VcPlayerLog.e("devtag0417_2", "GetVideoConfigRequest  stopInner().... " + "httpClientHelper.stop()");
			httpClientHelper.stop();
		}
	}

}
