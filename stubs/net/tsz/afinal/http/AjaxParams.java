package net.tsz.afinal.http;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * Stand-in for afinal's AjaxParams (net.tsz.afinal, not served): the form fields of a POST,
 * sent url-encoded in the order they were put; a null key or value is left out.
 */
public class AjaxParams {
    private final Map<String, String> params = new LinkedHashMap<>();

    public AjaxParams() {
    }

    public void put(String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
    }

    /** The url-encoded form body, used by FinalHttp. */
    public RequestBody getEntity() {
        // Returns an OkHttp RequestBody, whereas afinal's getEntity returns an Apache HttpEntity.
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            builder.add(e.getKey(), e.getValue());
        }
        return builder.build();
    }
}
