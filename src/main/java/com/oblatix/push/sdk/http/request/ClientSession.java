/*
 * Holds the appKey, clientId and call values and turns them into a parameter map for a POST body.
 */
package com.oblatix.push.sdk.http.request;

import java.util.HashMap;
import java.util.Map;

public class ClientSession {

	private String appKey;

	private String clientId;

	private String call;


	public String getCall() {
		return call;
	}

	public void setCall(String call) {
		this.call = call;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}


	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	/**
	 * Returns a new map on each call; fields that were never set are included with null values.
	 */
	public Map toMap() {
		Map mapParam = new HashMap();
		mapParam.put("appKey", getAppKey());
		mapParam.put("clientId", getClientId());
		mapParam.put("call", getCall());
		return mapParam;
	}
}
