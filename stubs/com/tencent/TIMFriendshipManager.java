package com.tencent;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Tencent IM's profile manager (com.tencent, IM SDK 2.x, not served; a remote IM
 * service): setFaceUrl keeps the avatar URL of the signed-in user and answers onSuccess on the
 * main thread, or onError when no one is signed in.
 */
public class TIMFriendshipManager {
    /** The error code of a call made before login. */
    public static final int ERR_NOT_LOGGED_IN = 6014;

    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile String faceUrl;

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    public void setFaceUrl(final String url, final TIMCallBack callBack) {
        main.post(() -> {
            if (TIMManager.getInstance().getLoginUser() == null) {
                callBack.onError(ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            // Kept only in this object; Tencent IM saves the avatar to the user's profile on its
            // service.
            faceUrl = url;
            callBack.onSuccess();
        });
    }
}
