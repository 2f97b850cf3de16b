/*
 * Holds the RequestId and DownloadSwitch strings read from a video-config JSON reply.
 */
package com.aliyun.vodplayer.core.downloader.bean;

import com.aliyun.vodplayer.utils.JsonUtil;

import org.json.JSONObject;

public class VideoConfig {
	private String RequestId = null;
	private String DownloadSwitch = null;

	/**
	 * Returns null for a null object; absent keys are left to JsonUtil.getString.
	 */
	public static VideoConfig getInfoFromJson(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}

		VideoConfig videoConfig = new VideoConfig();
		videoConfig.RequestId = JsonUtil.getString(jsonObject, "RequestId");
		videoConfig.DownloadSwitch = JsonUtil.getString(jsonObject, "DownloadSwitch");
		return videoConfig;
	}
	
	/**
	 * Exposes the DownloadSwitch value as read from the reply.
	 */
	public String getDownloadMode() {
		return DownloadSwitch;
	}
}
