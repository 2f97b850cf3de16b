package com.velmevo.xyaq.school_es.util;

/**
 * Fixed values of the app. The server addresses are placeholders: a run reaches its server
 * through the app's settings (pref testLoginIp / xg_IPhost, AppShareData.getHost()).
 */
public class Constants {

    /** The default school server (online mode). */
    public static final String URL_ONLINE = "http://school.example";

    /** The operations platform's login, which answers with the school server's address. */
    public static final String URL_LOGIN_FRIST = "http://platform.example/api/user/login";

    /** The SMS code that the server sent last (compared on the client). */
    public static String SmsCpde = "0";

    /** The video-call server (host, and host:port of its API), set at login. */
    public static String CAll_URL = "";
    public static String CAll_URL_api = "";

    /** Prefix of the Baidu face group: groupID + server id + "_" + enterprise id. */
    public static final String groupID = "school_es_";

    /** Tencent IM account type and app id (placeholders of this build). */
    public static final int ACCOUNT_TYPE = 0;
    public static final int SDK_APPID = 0;

    /** Student attendance paths, appended to AppShareData.getHost(). */
    public static final String URL_STUDENT_LIST = "/api/student/student_list";
    public static final String URL_STUDENT_SEAT = "/api/student/student_seat";
    public static final String URL_STUDENT_ATTENDANCE = "/api/student/attendance_list";
    public static final String URL_STUDENT_ATTENDANCE_ADD = "/api/student/attendance_add";
    public static final String URL_STUDENT_CLASS = "/api/student/class_attendance";
    public static final String URL_STUDENT_CLASS_LIST = "/api/student/class_list";
}
