/*
 * Integer page statistics codes grouped by hundreds: more pages at 3100 to 3111, device pages at
 * 3200 to 3220, video list at 3400 to 3402, login and registration at 3500 to 3517, sharing at
 * 3600 to 3603, and a few codes in the 3700s. Only static final int fields appear, with no methods
 * or shared state. Within a group the source order does not always follow the numeric order.
 */
package com.videogo.stat;

/**
 * 页面统计常量
 */
public class HikStatPageConstant {
	/**
	 * 3500 to 3509 form one unbroken run covering the login, registration and password-reset
	 * steps.
	 */
	public static final int HIK_STAT_PAGE_LOGIN = 3500;
	public static final int HIK_STAT_PAGE_LOGIN_AGAIN = 3501;
	public static final int HIK_STAT_PAGE_REG_STEP_ONE = 3502;
	public static final int HIK_STAT_PAGE_REG_STEP_TWO = 3503;
	public static final int HIK_STAT_PAGE_REG_SETP_THREE = 3504;
	public static final int HIK_STAT_PAGE_REG_SELECT_USERTYPE = 3505;
	public static final int HIK_STAT_PAGE_RET_PWD_STEP_ONE = 3506;
	public static final int HIK_STAT_PAGE_RET_PWD_STEP_TWO = 3507;
	public static final int HIK_STAT_PAGE_RET_PWD_STEP_THREE = 3508;
	public static final int HIK_STAT_PAGE_REG_DEAL = 3509;

	/**
	 * Numbering resumes at 3511, so 3510 is not assigned anywhere in this class, and the run then
	 * continues to 3517.
	 */
	public static final int HIK_STAT_PAGE_NEWREG_STEP_ONE = 3511;
	public static final int HIK_STAT_PAGE_NEWREG_STEP_TWO = 3512;
	public static final int HIK_STAT_PAGE_NEWREG_STEP_THREE = 3513;
	public static final int HIK_STAT_PAGE_NEWRET_PWD_STEP_ONE = 3514;
	public static final int HIK_STAT_PAGE_NEWRET_PWD_STEP_TWO = 3515;
	public static final int HIK_STAT_PAGE_NEWRET_PWD_STEP_THREE = 3516;
	public static final int HIK_STAT_PAGE_SERVICE_SWITCH = 3517;

	/**
	 * These two codes sit at 3721 and 3722, apart from the 3500 block they follow in the source
	 * and next to 3711 and 3712 declared in the more section.
	 */
	public static final int HIK_STAT_PAGE_AUTO_WIFI_NET_CONFIG = 3721;
	public static final int HIK_STAT_PAGE_AUTO_WIFI_DEVICE_CONNECT = 3722;

	/**
	 * share相关
	 */
	public static final int HIK_STAT_PAGE_SHARE_MY_SHARE_INFO = 3600;
	public static final int HIK_STAT_PAGE_SHARE_PASSWORD_SET = 3601;
	public static final int HIK_STAT_PAGE_SHARE_SETTING = 3602;
	public static final int HIK_STAT_PAGE_SHARE_ACHIEVE = 3603;

	/**
	 * dev类相关常量
	 */
	//摄像头详细信息
	public static final int HIK_STAT_PAGE_DEV_DETAIL = 3200;
	//防护模式列表
	public static final int HIK_STAT_PAGE_DEV_DEFENCE_MODE = 3205;
	//布防撤防声音模式
	public static final int HIK_STAT_PAGE_DEV_DEFENCE_WARN_TONE = 3206;
	//设备设置页点击添加强联网设备按钮
	public static final int HIK_STAT_PAGE_DEV_UP_ONE = 3207;
	//弹出联动推荐界面并点击立即添加
	public static final int HIK_STAT_PAGE_DEV_SERIES_ADD = 3208;
	//关闭布防时间开启报警推送
	public static final int HIK_STAT_PAGE_DEV_ALARM_TIME_OPEN = 3209;
	//修改报警时间段
	public static final int HIK_STAT_PAGE_DEV_ALARM_TIME_SET = 3210;
	//选择报警星期日期界面
	public static final int HIK_STAT_PAGE_DEV_ALARM_DATE_SET = 3211;
	//输入摄像头密码页面点击其它wifi按钮
	public static final int HIK_STAT_PAGE_DEV_OTHER_WIFI = 3213;
	//选择联网添加设备列表界面
	public static final int HIK_STAT_PAGE_DEV_WIFI_LIST = 3212;
	//摄像头添加引导页
	public static final int HIK_STAT_PAGE_DEV_ADD_CAMERA_GUIDE = 3214;
	//修改设备名
	public static final int HIK_STAT_PAGE_DEV_MODIFY_NAME = 3215;
	//输入设备密码
	public static final int HIK_STAT_PAGE_DEV_INPUT_PWD = 3216;
	//存储卡状态
	public static final int HIK_STAT_PAGE_DEV_STORAGE = 3217;
	//联网失败
	public static final int HIK_STAT_PAGE_DEV_NETWORK_ERROR = 3218;
	//加密密码
	public static final int HIK_STAT_PAGE_DEV_ENCRYPT_PWD = 3220;

	/**
	 * more 相关常量
	 */
	public static final int HIK_STAT_PAGE_MORE_ABOUT = 3100;
	/**
	 * Together with HIK_STAT_PAGE_MORE_ABOUT these cover 3100 to 3111 without gaps, while the two
	 * safe-mode codes that close the section use 3711 and 3712 instead.
	 */
	public static final int HIK_STAT_PAGE_MORE_IMG_MGT = 3101;
	public static final int HIK_STAT_PAGE_MORE_DEMO = 3102;
	public static final int HIK_STAT_PAGE_MORE_ACC_MGT = 3103;
	public static final int HIK_STAT_PAGE_MORE_SET = 3104;
	public static final int HIK_STAT_PAGE_MORE_WIFI_CONFIG = 3105;
	public static final int HIK_STAT_PAGE_MORE_FLOW = 3106;
	public static final int HIK_STAT_PAGE_MORE_HELP = 3107;
	public static final int HIK_STAT_PAGE_MORE_SUGG = 3108;
	//网络告警
	public static final int HIK_STAT_PAGE_MORE_NET_WARN = 3109;
	//服务切换
	public static final int HIK_STAT_PAGE_MORE_SERVICE = 3110;
	//密码安全(包括修改手机号和密码)
	public static final int HIK_STAT_PAGE_MORE_PWD_SEC = 3111;
	//修改安全码旧页面
	public static final int HIK_STAT_PAGE_MODIFY_SAFEMODE_OLD = 3711;
	//修改安全码新页面
	public static final int HIK_STAT_PAGE_MODIFY_SAFEMODE_NEW = 3712;

	/**
	 * 视频列表相关常量
	 */
	public static final int HIK_STAT_PAGE_SHIPIN7_REALPLAYER = 3401;
	/**
	 * 3400 is the lowest of the three video list codes even though it is declared second, and 3401
	 * and 3402 complete the run.
	 */
	public static final int HIK_STAT_PAGE_SHIPIN7_LOCAL_RECORD = 3400;
	public static final int HIK_STAT_PAGE_SHIPIN7_REMOTE_PLAY = 3402;

}
