package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stand-in for afinal's FinalHttp (net.tsz.afinal, a jar no registry serves): an asynchronous
 * HTTP client that hands the requests on to OkHttp and calls the AjaxCallBack on the main
 * thread, with the body text on success and (error, HTTP status or 0, message) on failure.
 */
public class FinalHttp {
    private static final OkHttpClient BASE = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Defaults to 30 seconds; afinal's FinalHttp defaults to 10.
     */
    private int timeout = 30 * 1000;

    public FinalHttp() {
    }

    /** Connect, read and write timeout in milliseconds. */
    public void configTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void get(String url, AjaxCallBack<String> callBack) {
        send(new Request.Builder().url(url).get().build(), callBack);
    }

    public void post(String url, AjaxParams params, AjaxCallBack<String> callBack) {
        AjaxParams p = params != null ? params : new AjaxParams();
        send(new Request.Builder().url(url).post(p.getEntity()).build(), callBack);
    }

    private void send(Request request, final AjaxCallBack<String> callBack) {
        OkHttpClient client = BASE.newBuilder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                MAIN.post(() -> {
                    if (callBack != null) callBack.onFailure(e, 0, e.getMessage());
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                final int code = response.code();
                final String message = response.message();
                String text;
                try (ResponseBody body = response.body()) {
                    text = body != null ? body.string() : "";
                } catch (final IOException e) {
                    MAIN.post(() -> {
                        if (callBack != null) callBack.onFailure(e, code, e.getMessage());
                    });
                    return;
                }
                final String result = text;
                MAIN.post(() -> {
                    if (callBack == null) return;
                    if (code >= 200 && code < 300) {
                        callBack.onSuccess(result);
                    } else {
                        callBack.onFailure(new IOException("HTTP " + code + " " + message), code, result);
                    }
                });
            }
        });
    }
}
