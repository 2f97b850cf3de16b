/*
 * getFinalUrl merges both parameter maps into a sorted TreeMap, builds the canonical query, signs
 * it and appends the signature. The same canonical string is both signed and sent, so the receiver
 * can rebuild exactly what was signed. percentEncode is public so other callers can use the same
 * encoding.
 */
package com.aliyun.vodplayer.request;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 签名工具: the OpenAPI RPC signature. Public and action parameters (null values left out) are
 * sorted by key and percent-encoded into the canonical query; the string to sign is
 * method&%2F&encode(query), signed with HMAC-SHA1 under secret + "&".
 */
public class ParamsUtil {
    private final String mAccessKeyId;
    private final String mAccessKeySecret;

    public ParamsUtil(String accessKeyId, String accessKeySecret) {
        mAccessKeyId = accessKeyId;
        mAccessKeySecret = accessKeySecret;
    }

    public String getFinalUrl(String baseUrl, String method, Map<String, String> publicParams,
                              Map<String, String> actionParams) {
        TreeMap<String, String> all = new TreeMap<>();
        // Action params are added second, so on a shared key they overwrite the public value.
        putAll(all, publicParams);
        putAll(all, actionParams);
        StringBuilder canon = new StringBuilder();
        // Keys come out in String.compareTo order. Example: AccessKeyId before Action before
        // Format.
        for (Map.Entry<String, String> e : all.entrySet()) {
            if (canon.length() > 0) {
                canon.append('&');
            }
            canon.append(percentEncode(e.getKey())).append('=').append(percentEncode(e.getValue()));
        }
        // Example: method GET and canonical query a=1 give GET&%2F&a%3D1.
        String stringToSign = method + "&" + percentEncode("/") + "&" + percentEncode(canon.toString());
        // The key is the secret followed by &. The Base64 result is percent-encoded again when it
        // goes into the URL.
        String signature = hmacSha1(mAccessKeySecret + "&", stringToSign);
        return baseUrl + "?" + canon + "&Signature=" + percentEncode(signature);
    }

    private static void putAll(Map<String, String> to, Map<String, String> from) {
        if (from != null) {
            for (Map.Entry<String, String> e : from.entrySet()) {
                // Null keys and values are skipped, which also keeps TreeMap from throwing on a
                // null key.
                if (e.getKey() != null && e.getValue() != null) {
                    to.put(e.getKey(), e.getValue());
                }
            }
        }
    }

    /** RFC 3986: space as %20, * as %2A, ~ kept. */
    public static String percentEncode(String value) {
        try {
            // URLEncoder does form encoding, so three of its outputs are rewritten afterwards.
            // Example: "a b*~" becomes a%20b%2A~.
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this branch only rethrows the checked exception as
            // unchecked.
            throw new IllegalStateException(e);
        }
    }

    private static String hmacSha1(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
            return Base64.encodeToString(mac.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
