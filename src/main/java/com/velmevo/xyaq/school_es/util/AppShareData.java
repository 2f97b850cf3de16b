package com.velmevo.xyaq.school_es.util;

/**
 * The logged-in user's data, read from the preferences that the login stores and cached until
 * clear(); a setter saves its value too, and a null resets the cache.
 */
public class AppShareData {

    private static String host;
    private static String identity;
    private static String avatarUrl;

    private static String pref(String key) {
        return PrefsHelper.getPrefsHelper().getPref(key, "");
    }

    public static String getHost() {
        if (host == null) {
            host = pref("xg_IPhost");
        }
        return host;
    }

    public static void setHost(String value) {
        host = value;
        if (value != null) {
            PrefsHelper.getPrefsHelper().savePref("xg_IPhost", value);
        }
    }

    public static String getIdentity() {
        if (identity == null) {
            identity = pref("xg_user_identity");
        }
        return identity;
    }

    public static void setIdentity(String value) {
        identity = value;
        if (value != null) {
            PrefsHelper.getPrefsHelper().savePref("xg_user_identity", value);
        }
    }

    public static String getAvatarUrl() {
        if (avatarUrl == null) {
            avatarUrl = pref("xg_avatar_url");
        }
        return avatarUrl;
    }

    public static void setAvatarUrl(String value) {
        avatarUrl = value;
        if (value != null) {
            PrefsHelper.getPrefsHelper().savePref("xg_avatar_url", value);
        }
    }

    public static String getEnterpriseId() {
        return pref("xg_enterprise_id");
    }

    public static String getUserId() {
        return pref("xg_user_id");
    }

    public static String getLoginName() {
        return pref("xg_login_name");
    }

    public static String getLoginPwd() {
        return pref("xg_login_pwd");
    }

    public static String getUsername() {
        return pref("xg_username");
    }

    public static String getNickName() {
        return pref("xg_nickname_new");
    }

    public static String getJob() {
        return pref("xg_post_new");
    }

    public static String getSchoolName() {
        return pref("xg_enterprise_name");
    }

    public static void loginOut() {
        PrefsHelper.getPrefsHelper().savePref("xg_IsLogin", "0");
    }

    public static void clear() {
        host = null;
        identity = null;
        avatarUrl = null;
    }
}
