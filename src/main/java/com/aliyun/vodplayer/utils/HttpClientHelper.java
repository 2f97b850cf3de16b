/*
 * Performs one blocking GET with 15-second timeouts and returns text in every non-exception case.
 * While doGet runs, the connection sits in a volatile field, so stop() called on another thread
 * can disconnect it mid-request. The static doGet builds a throwaway instance, so nothing can stop
 * that request.
 */
package com.aliyun.vodplayer.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One GET. A 2xx reply gives its body. Any other status gives the JSON text
 * {"StatusCode":status,"ResponseStr":body}. An I/O failure throws. stop() aborts the connection.
 */
public class HttpClientHelper {
    /**
     * The timeout applies to connecting and to each read separately, so a slow body can take
     * longer than this in total.
     */
    private static final int TIMEOUT_MS = 15000;

    private final String mUrl;
    private volatile HttpURLConnection mConnection;

    public HttpClientHelper(String url) {
        mUrl = url;
    }

    public static String doGet(String url) throws Exception {
        return new HttpClientHelper(url).doGet();
    }

    public String doGet() throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
        mConnection = conn;
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("GET");
            // This call sends the request. The integer division groups statuses by hundreds, so
            // 204 / 100 = 2 returns the body, while 304 / 100 = 3 is wrapped.
            int status = conn.getResponseCode();
            if (status / 100 == 2) {
                return read(conn.getInputStream());
            }
            InputStream err = conn.getErrorStream();
            JSONObject wrapped = new JSONObject();
            wrapped.put("StatusCode", status);
            // getErrorStream can be null, for example when the server sends no body, and then
            // ResponseStr is empty.
            wrapped.put("ResponseStr", err == null ? "" : read(err));
            return wrapped.toString();
        } catch (JSONException e) {
            throw new IOException(e);
        } finally {
            // This runs on every path, including after stop() has already disconnected. Clearing
            // the field afterwards turns a later stop() into a no-op.
            conn.disconnect();
            mConnection = null;
        }
    }

    public void stop() {
        HttpURLConnection conn = mConnection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Reads until the end of the stream. Bytes are collected before decoding, so a
            // multi-byte UTF-8 character split across two 4096-byte reads stays whole.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
