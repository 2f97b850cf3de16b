package com.velmevo.xyaq.school_es.util;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * The addresses of the H5 pages that the app opens (on the school server, with the user's pid and
 * account id), and images as Base64 text for uploads.
 */
public class CommonUtil {

    private static String page(String path) {
        return AppShareData.getHost() + "/h5/" + path + "?pid=" + AppShareData.getUserId()
                + "&account_id=" + AppShareData.getEnterpriseId();
    }

    /** 事故管理 */
    public static String getUrlDangerManager() {
        return page("accident/index.html");
    }

    /** 访客管理 */
    public static String getUrlVisitor() {
        return page("visitor/index.html");
    }

    /** 问卷调查 */
    public static String getUrlUploadMater() {
        return page("questionnaire/index.html");
    }

    /** 任务下发 */
    public static String getUrlTaskPublish() {
        return page("task/index.html");
    }

    /** 学生请假 */
    public static String getUrlLeave() {
        return page("leave/student.html");
    }

    /** 空气检测 */
    public static String getUrlAir() {
        return page("air/index.html");
    }

    /** 安全月报 */
    public static String getUrlMonthReport() {
        return page("report/month.html");
    }

    /** 风险评估 */
    public static String getUrlRisk() {
        return page("risk/index.html");
    }

    /** 安全食堂 */
    public static String getUrlCanteen() {
        return page("canteen/index.html");
    }

    /** 明厨亮灶 */
    public static String getUrlLucency() {
        return page("canteen/lucency.html");
    }

    /** 陪餐管理 */
    public static String getUrlAccompany() {
        return page("canteen/accompany.html");
    }

    /** 每周菜单 */
    public static String getUrlEveryDay() {
        return page("canteen/menu.html");
    }

    /** 食品食材 */
    public static String getUrlFoodMaterial() {
        return page("canteen/material.html");
    }

    /** 食品留样 */
    public static String getUrlFoodSample() {
        return page("canteen/sample.html");
    }

    /** 抽样检测 */
    public static String getUrlFoodCheck() {
        return page("canteen/check.html");
    }

    /** 用电安全 */
    public static String getUrlDeviceList() {
        return page("electric/index.html");
    }

    /** 重点关怀 */
    public static String getUrlEspecialStudent() {
        return page("student/especial.html");
    }

    /** 安全地图 */
    public static String getUrlSafeMap() {
        return page("map/index.html");
    }

    /** 突发上报 */
    public static String getUrlSuddenReport() {
        return page("sudden/index.html");
    }

    /** 体温检测 */
    public static String getUrlTemperatureList() {
        return page("temperature/index.html");
    }

    /** 教师请假 */
    public static String getUrlTeacherLeave() {
        return page("leave/teacher.html");
    }

    /** 晨午检填报 */
    public static String getUrlmnChcek() {
        return page("check/morning.html");
    }

    /** 体温异常统计 */
    public static String getUrlTemperatureStat() {
        return page("temperature/stat.html");
    }

    /** The image as JPEG in Base64, the form the server's upload fields take; no image gives "". */
    public static String getImageContent(Bitmap bitmap) {
        return encode(bitmap, 80);
    }

    /** The image as full-quality JPEG in Base64, for the face search. */
    public static String getFaceImageContent(Bitmap bitmap) {
        return encode(bitmap, 100);
    }

    private static String encode(Bitmap bitmap, int quality) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
