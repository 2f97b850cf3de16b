// Stand-in for the native player core's error codes (com.alivc.player.AliyunErrorCode): the
// constants the SDK reports, each with a code (never -1, which means "stopped") and a text.
package com.alivc.player;

import android.content.Context;

public enum AliyunErrorCode {
    ALIVC_SUCCESS(0, "success"),
    ALIVC_ERROR_NO_INPUTFILE(4003, "no input file"),
    ALIVC_ERROR_PLAYAUTH_PARSE_FAILED(4004, "play auth parse failed"),
    ALIVC_ERR_AUTH_EXPIRED(4005, "auth expired"),
    ALIVC_ERR_DATA_ERROR(4006, "data error"),
    ALIVC_ERR_REQUEST_ERROR(4007, "request error"),
    ALIVC_ERR_NO_NETWORK(4008, "no network"),
    ALIVC_ERR_QEQUEST_MTS_SERVER_ERROR(4009, "mts server error"),
    ALIVC_ERR_QEQUEST_SAAS_SERVER_ERROR(4010, "vod server error"),
    ALIVC_ERR_INVALID_PARAM(4011, "invalid parameter"),
    ALIVC_ERR_DOWNLOAD_NO_MATCH(4101, "no matching download item"),
    ALIVC_ERR_DOWNLOAD_NO_PERMISSION(4102, "download is switched off for this video"),
    ALIVC_ERR_DOWNLOAD_INVALID_SAVE_PATH(4103, "invalid save path"),
    ALIVC_ERR_DOWNLOAD_ALREADY_ADDED(4104, "already added"),
    ALIVC_ERR_DONWLOAD_NO_SPACE(4105, "no space left"),
    ALIVC_ERR_DOWNLOAD_NO_ENCRYPT_FILE(4106, "no encryption file");

    private final int code;
    private final String description;

    AliyunErrorCode(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription(Context context) {
        return description;
    }
}
