package com.tencent;

/**
 * Stand-in for Tencent IM's callback (com.tencent, IM SDK 2.x, not served; a remote service):
 * the answer of a TIMManager or TIMFriendshipManager call.
 */
public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
