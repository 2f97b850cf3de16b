/*
 * Shared helpers for the player and downloader tests: fixed ids and credentials that the local VOD
 * server's data must match, builders for the STS and play-auth sources, and a poll loop over the
 * main looper. VID has downloads allowed and VID_NO_DOWNLOAD does not, which the download tests
 * rely on.
 */
package com.aliyun.vodplayer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.aliyun.vodplayer.core.requestflow.vidsts.GetPlayAuthRequest;
import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.aliyun.vodplayer.media.AliyunVidSts;
import com.aliyun.vodplayer.utils.BaseRequest;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import vodserver.VodServer;

/** The VOD stand-in server's data (stubs/vodserver/videos.json) and waits on the main looper. */
public class VodTestSupport {
    public static final String VID = "vod-drill-01";
    public static final String VID_NO_DOWNLOAD = "vod-notice-02";
    public static final String KEY_ID = "STS.demoKeyId", KEY_SECRET = "demoKeySecret", TOKEN = "demoSecurityToken";
    public static final String MEDIA_URL = "https://vod.cn-shanghai.aliyuncs.com/media/drill_ld.mp4";

    public static void startServer() throws Exception {
        VodServer.start();
    }

    /**
     * Uses the default credentials. The five-argument form lets a test pass others, such as
     * credentials the server treats as expired.
     */
    public static AliyunVidSts sts(String vid, String quality) {
        return sts(vid, quality, KEY_ID, KEY_SECRET, TOKEN);
    }

    public static AliyunVidSts sts(String vid, String quality, String keyId, String secret, String token) {
        AliyunVidSts sts = new AliyunVidSts();
        sts.setVid(vid);
        sts.setQuality(quality);
        sts.setAcId(keyId);
        sts.setAkSceret(secret);
        sts.setSecurityToken(token);
        return sts;
    }

    /** A play auth from the server's GetVideoPlayAuth, as an app server would hand it out. */
    public static AliyunPlayAuth playAuth(String vid, String quality) {
        // A one-element array so the anonymous listener can store its result from inside a final
        // local.
        final String[] auth = new String[1];
        GetPlayAuthRequest request = new GetPlayAuthRequest(RuntimeEnvironment.getApplication(), vid, KEY_ID,
                KEY_SECRET, TOKEN, new BaseRequest.OnRequestListener<String>() {
            @Override
            public void onSuccess(String data, String requestId) {
                auth[0] = data;
            }

            @Override
            public void onFail(int code, String msg, String requestId) {
                fail("GetVideoPlayAuth: " + code + " " + msg);
            }
        });
        // auth[0] is read right after get() returns, so the request is set not to run in a thread
        // of its own.
        request.setRuninThread(false);
        request.get();
        AliyunPlayAuth.AliyunPlayAuthBuilder builder = new AliyunPlayAuth.AliyunPlayAuthBuilder();
        builder.setPlayAuth(auth[0]);
        builder.setVid(vid);
        builder.setQuality(quality);
        return builder.build();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // 1000 rounds with a 10 ms sleep give the limit of about 10 s, and the time spent idling
        // the looper adds to it.
        for (int i = 0; i < 1000; i++) {
            // Runs whatever is queued on Robolectric's main looper, so callbacks posted there can
            // fire before each check. A condition that already holds returns in the first round
            // without sleeping.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out waiting for " + what);
    }
}
