/*
 * Sends a form-style POST to baseUrl plus a relative address and parses the reply body as a JSON
 * object. Each map entry becomes key=value, joined with &, and a non-empty token goes into the
 * Authorization header. Null comes back for an empty address, a malformed URL, any IOException or
 * a body that is not JSON.
 */
package com.oblatix.push.sdk.http;

import android.text.TextUtils;

import com.oblatix.push.sdk.core.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Post 请求封装
 * 
 * 
 */
public class HttpUtils2 {

	public static String baseUrl = "https://api.example";

	/**
	 * Post 方式请求服务
	 * 
	 * @param address
	 * @param params
	 * @param accessToken
	 * @return
	 */
	public static JSONObject post(String address, Map params,
			String accessToken) {
		Logger.log("httpconnection", "url  = " + address);
		JSONObject jObj = null;
		if (TextUtils.isEmpty(address)) {
			return jObj;
		}
		URL url = null;
		try {
			url = new URL(baseUrl + address);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return jObj;
		}
		StringBuffer content = new StringBuffer();
		if (params != null && params.size() > 0) {
			Set<Map.Entry> mapSet = (Set<Map.Entry>) params
					.entrySet();
			// Entries are written through their toString, in HashMap iteration order. A null value
			// appears as "null", so {a=1, b=null} gives "a=1&b=null&" before the last & is
			// removed.
			for (Map.Entry entry : mapSet) {
				content.append(entry.getKey()).append("=")
						.append(entry.getValue()).append("&");
			}
			if (content.length() > 0) {
				// 去掉 最后的 &
				content.deleteCharAt(content.length() - 1);
			}
		}

		StringBuffer responseResult = new StringBuffer();
		try {
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			if (!TextUtils.isEmpty(accessToken)) {
				conn.setRequestProperty("Authorization", accessToken);
			}
			// The header is set from the length of the body string.
			conn.setRequestProperty("Content-Length",
					String.valueOf(content.length()));
			conn.setRequestMethod("POST");
			// 30-second connect timeout.
			conn.setConnectTimeout(30000);
			conn.setDoOutput(true);
			PrintWriter out = new PrintWriter(conn.getOutputStream());
			out.write(content.toString());
			out.flush();
			BufferedReader in = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));
			String reStr = null;
			// readLine drops line breaks, so a multi-line reply is parsed as one joined string.
			while ((reStr = in.readLine()) != null) {
				responseResult.append(reStr);
			}
			Logger.log("httpconnection",
					"responseResult  = " + responseResult.toString());
			try {
				jObj = new JSONObject(responseResult.toString().trim());
			} catch (JSONException e) {
				e.printStackTrace();
				// A body that is not valid JSON gives null.
				return jObj;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return jObj;
	}
}
