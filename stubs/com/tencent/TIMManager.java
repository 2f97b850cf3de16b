package com.tencent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Tencent IM's TIMManager (com.tencent, IM SDK 2.x, not served; native library and
 * a remote IM service): init keeps the application; login answers on the main thread, onSuccess
 * for a non-empty identifier and signature (the user is then signed in) and onError otherwise;
 * the status listener is kept.
 */
public class TIMManager {
    /** The error code of a login without identifier or signature. */
    public static final int ERR_INVALID_PARAMETERS = 6017;

    private static final TIMManager INSTANCE = new TIMManager();
    private final Handler main = new Handler(Looper.getMainLooper());
    private TIMUserStatusListener userStatusListener;
    private volatile String loginUser;
    private Context context;

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    /** Called once at application start. */
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Checks only that identifier and signature are non-empty; Tencent IM verifies the signature
     * with its service.
     */
    public void login(int sdkAppId, final TIMUser user, final String userSig, final TIMCallBack callBack) {
        main.post(() -> {
            String id = user == null ? null : user.getIdentifier();
            if (id == null || id.isEmpty() || userSig == null || userSig.isEmpty()) {
                if (callBack != null) callBack.onError(ERR_INVALID_PARAMETERS, "identifier or userSig is empty");
                return;
            }
            loginUser = id;
            if (callBack != null) callBack.onSuccess();
        });
    }

    /** The identifier signed in, or null. */
    public String getLoginUser() {
        return loginUser;
    }

    /**
     * Never called here; Tencent IM calls it on forced logout or expired signature.
     */
    public void setUserStatusListener(TIMUserStatusListener listener) {
        this.userStatusListener = listener;
    }
}
