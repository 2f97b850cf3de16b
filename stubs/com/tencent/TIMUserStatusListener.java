package com.tencent;

/**
 * Stand-in for Tencent IM's user status listener (com.tencent, IM SDK 2.x, not served; a remote
 * service): told when the account is signed in elsewhere or its signature expires.
 */
public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
