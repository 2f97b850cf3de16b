/*
 * Builds GET request URLs for the server API. Endpoint paths are kept as constants, and getURL
 * joins the host from AppShareData, a path and the query string from GetParameter.
 */
package com.velmevo.xyaq.school_es.base;

import com.velmevo.xyaq.school_es.util.AppShareData;

import java.util.Map;

/**
 * 服务器Action类
 */
public class ServerAction {
    public static final String API = "/index.php/api/";

    //通用后台图标接口
    public static final String KBMRES = API + "categoryApi/getkbmres";

    //安全教育
    public static final String ACTION_SAFETY_EDUCATION = "/index.php/api/moreinfoApi/educationIndex";


    //构造出get请求的URL
    public static String getURL(String methodName, Map<String, Object> params) {
        return AppShareData.getHost() + methodName + "?" + GetParameter(params);
    }

    //构造Get请求的参数
    public static String GetParameter(Map<String, Object> params) {
        StringBuffer stringBuffer = new StringBuffer();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            stringBuffer.append(entry.getKey() + "=");
            stringBuffer.append(entry.getValue() + "&");
        }

        //去掉末尾多余的&
        return stringBuffer.length() > 0 ? stringBuffer.substring(0, stringBuffer.length() - 1) : "";
    }
}
