/*
 * Builds the action-specific query parameters for a GetVideoConfig call from an auth string, a
 * security token and a video id.
 */
package com.aliyun.vodplayer.core.downloader.request;

import java.util.HashMap;
import java.util.Map;

public class GetVideoConfigParams {
	private String mAuthInfo = "";
	private String mVideoId = "";
	private String mSecurityToken = "";

	/**
	 * @param authInfo 秘钥信息
	 */
	public GetVideoConfigParams(String authInfo,String securityToken,String vid){
		this.mAuthInfo = authInfo;
		this.mVideoId = vid;
		this.mSecurityToken = securityToken;
	}


	/**
	 * Creates a new map on each call, with Action fixed to GetVideoConfig and the other three
	 * values taken from the constructor.
	 */
	public Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("Action", "GetVideoConfig");
		params.put("VideoId", mVideoId);
		params.put("AuthInfo", mAuthInfo);
		params.put("SecurityToken", mSecurityToken);
		return params;
	}
}
