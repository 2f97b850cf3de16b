package com.umeng.message;

/**
 * Stand-in for Umeng push's register callback (com.umeng.message, a remote push service): told
 * the device token, or why registering failed.
 */
public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String errCode, String errDesc);
}
