/*
 * Builds the public parameter set of a signed request. ParamsUtil.getFinalUrl takes it as
 * publicParams and merges it with the action's own parameters.
 */
package com.aliyun.vodplayer.request;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * 公共参数 of the OpenAPI RPC calls. The Version is MTS's; VOD callers put their own.
 */
public class PublicParams {
    private static final String MTS_VERSION = "2014-06-18";

    private final String mAccessKeyId;
    private final String mAccessKeySecret;

    public PublicParams(String accessKeyId, String accessKeySecret) {
        mAccessKeyId = accessKeyId;
        mAccessKeySecret = accessKeySecret;
    }

    /** A new, mutable map on each call, with a fresh nonce and timestamp. */
    public Map<String, String> getParams() {
        // A new formatter on each call, because SimpleDateFormat is not thread-safe. With UTC and
        // a literal Z, the timestamp is in ISO 8601 form.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Map<String, String> params = new HashMap<>();
        params.put("Format", "JSON");
        params.put("Version", MTS_VERSION);
        params.put("AccessKeyId", mAccessKeyId);
        params.put("SignatureMethod", "HMAC-SHA1");
        params.put("SignatureVersion", "1.0");
        // A random UUID per call, so two requests built in the same second still differ.
        params.put("SignatureNonce", UUID.randomUUID().toString());
        params.put("Timestamp", format.format(new Date()));
        return params;
    }
}
