package com.tencent;

/**
 * Stand-in for Tencent IM's user (com.tencent, IM SDK 2.x, not served; a remote service): the
 * account that TIMManager.login signs in.
 */
public class TIMUser {
    private String accountType;
    private String appIdAt3rd;
    private String identifier;

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setAppIdAt3rd(String appIdAt3rd) {
        this.appIdAt3rd = appIdAt3rd;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}
