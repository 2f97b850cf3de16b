package com.videogo.stat;

/**
 * 业务相关 常量
 */
public class HikStatNetConstant {
	/**
	 * USER 类常量
	 */
	//用户验证
	public static final int HIK_STAT_NET_USER_VERIFY = 4100;
	//短信验证码校验
	public static final int HIK_STAT_NET_USER_SMS_CHECK = 4102;
	//注册
	public static final int HIK_STAT_NET_USER_REGIST = 4101;
	//登录
	public static final int HIK_STAT_NET_USER_LOGIN = 4103;
	//获取公告
	public static final int HIK_STAT_NET_USER_NOTICES_GET = 4104;
	//密码重置
	public static final int HIK_STAT_NET_USER_PASSWORD_RESET = 4105;
	//修改密码
	public static final int HIK_STAT_NET_USER_PASSWORD_MODIFY = 4106;
	//登出
	public static final int HIK_STAT_NET_USER_LOGOUT = 4107;
	//获取用户信息
	public static final int HIK_STAT_NET_USER_GET = 4108;
	//更新用户信息
	public static final int HIK_STAT_NET_USER_UPDATE = 4109;
	//修改头像
	public static final int HIK_STAT_NET_USER_AVATAR_UPLOAD = 4110;
	//获取用户token
	public static final int HIK_STAT_NET_USER_GET_TOKENS = 4111;
	/**
	 * cam类常量
	 */
	//获取摄像头列表
	public static final int HIK_STAT_NET_CAM_LIST = 4300;
	//更新视频清晰度
	public static final int HIK_STAT_NET_CAM_SET_VIDEO_LEVEL = 4301;
	//上传设备封面。
	public static final int HIK_STAT_NET_CAM_UPLOAD_PIC = 4302;
	//修改摄像头名称
	public static final int HIK_STAT_NET_CAM_UPDATE_NAME = 4303;

	//获取分析图片列表
	public static final int HIK_STAT_NET_ANALYZE_IMAGE_LIST = 4800;
	//上传分析图片
	public static final int HIK_STAT_NET_ANALYZE_IMAGE_UPLOAD = 4801;
	//提交分析任务
	public static final int HIK_STAT_NET_ANALYZE_TASK_COMMIT = 4802;

	/**
	 * 其他类常量
	 */
	//请求短信验证码
	public static final int HIK_STAT_NET_OTHER_SMS_CODE_REGIST = 4700;
	//请求短信验证码
	public static final int HIK_STAT_NET_OTHER_SMS_CODE_RESET = 4701;
	//请求短信验证码
	public static final int HIK_STAT_NET_OTHER_SMS_CODE_BIND = 4702;
	//请求短信验证码
	public static final int HIK_STAT_NET_OTHER_SMS_CODE_DEVICEOP = 4703;
	//验证验证码是否正确
	public static final int HIK_STAT_NET_OTHER_CHECK_CODE = 4704;
	//获取demo
	public static final int HIK_STAT_NET_OTHER_DEMOS_GET = 4705;
	//检测客户端版本号
	public static final int HIK_STAT_NET_OTHER_VERSION_CHECK = 4706;
	//数据上报
	public static final int HIK_STAT_NET_OTHER_DATA_REPORT = 4707;
	//上传用户行为数据
	public static final int HIK_STAT_NET_OTHER_DATA_CLIENT_REPORT = 4708;
	//其他
	public static final int HIK_STAT_NET_OTHER = 4709;

	/**
	 * 服务器相关常量
	 */
	//获取所有的服务器信息
	public static final int HIK_STAT_NET_SERVER_INFO_GET = 4500;
	//根据SERVER_TYPE获取服务器信息
	public static final int HIK_STAT_NET_SERVER_INFO_GETBYTYPE = 4501;


	/**
	 * 分享常量
	 */
	//获取所有的分享列表
	public static final int HIK_STAT_NET_SOCIAL_ALLSHARE_GET = 4550;
	//根据设备分享列表
	public static final int HIK_STAT_NET_SOCIAL_SHARE_GET = 4551;
	//获取分享历史信息
	public static final int HIK_STAT_NET_SOCIAL_HISTORY_GET = 4552;
	//创建用户对该设备的分享
	public static final int HIK_STAT_NET_SOCIAL_SHARE_GREATE = 4553;
	//修改用户对设备的分享
	public static final int HIK_STAT_NET_SOCIAL_SHARE_MODIFY = 4554;
	//删除用户对设备的分享
	public static final int HIK_STAT_NET_SOCIAL_SHARE_DELETE = 4555;
	//绑定OAUTH令牌
	public static final int HIK_STAT_NET_SOCIAL_OAUTH_BIND = 4556;
	//获取设备当前可分享至广场的分享
	public static final int HIK_STAT_NET_SOCIAL_CAMERA_GET_ALL_SHARE = 4557;
	//获取设备已经分享到广场的分享
	public static final int HIK_STAT_NET_SOCIAL_CAMERA_SQUARE_SHARE = 4558;
	//删除当前分享广场
	public static final int HIK_STAT_NET_SOCIAL_SQUARE_DELETE = 4559;
	//邀请设备分享用户的结交
	public static final int HIK_STAT_NET_SOCIAL_ALL_INVITE = 4560;
	//拒绝邀请设备分享用户的结交
	public static final int HIK_STAT_NET_SOCIAL_REJECT_INVITE = 4561;
	//接收设备分享用户的结交邀请
	public static final int HIK_STAT_NET_SOCIAL_ACCEPT_INVITE = 4562;
	//退出分享结交
	public static final int HIK_STAT_NET_SOCIAL_QUIT_INVITE = 4563;
	//分享至广场
	public static final int HIK_STAT_NET_SOCIAL_SQUARE_SHARE = 4564;
	//更新广场分享
	public static final int HIK_STAT_NET_SOCIAL_SQUARE_UPDATE = 4565;
	//获取广场分享评论列表
	public static final int HIK_STAT_NET_SOCIAL_SQUARE_COMMENT_LIST = 4566;
	//广场分享点赞
	public static final int HIK_STAT_NET_SOCIAL_SQUARE_ADDLIKE = 4567;
	//保存广场分享评论
	public static final int HIK_STAT_NET_SOCIAL_SQUARE_COMMENT_SAVE = 4568;

	/**
	 * 摄像头相关常量
	 */
	//搜索设备
	public static final int HIK_STAT_NET_DEV_SEARCH = 4200;
	//获取设备信息
	public static final int HIK_STAT_NET_DEV_GET = 4201;
	//获取设备列表
	public static final int HIK_STAT_NET_DEV_LIST = 4202;
	//获取设备类型和状态
	public static final int HIK_STAT_NET_DEV_GET_STATUS = 4203;
	//获取智能探测器列表
	public static final int HIK_STAT_NET_DEV_DETECTORS = 4204;
	//根据设备序列号获取模拟摄像头列表
	public static final int HIK_STAT_NET_DEV_CAMERAS_ANALOG = 4205;
	//根据设备序列号获取数字摄像头列表
	public static final int HIK_STAT_NET_DEV_CAMERAS_DIGITAL = 4206;
	//根据设备序列号设置设备名称
	public static final int HIK_STAT_NET_DEV_UPDATE_NAME = 4207;
	//根据设备序列号设置设备加密
	public static final int HIK_STAT_NET_DEV_UPDATE_ENCRYPT = 4208;
	//添加设备
	public static final int HIK_STAT_NET_DEV_ADD = 4209;
	//删除设备
	public static final int HIK_STAT_NET_DEV_DELETE = 4210;
	//获取设备升级信息
	public static final int HIK_STAT_NET_DEV_UPGRADE_INFO_GET = 4211;
	//通知状态更新
	public static final int HIK_STAT_NET_DEV_NOTIFY_SWITCH = 4212;
	//获取布防计划
	public static final int HIK_STAT_NET_DEV_DEFENCE_PLAN = 4213;
	//更新探测器
	public static final int HIK_STAT_NET_DEV_DETECTOR_UPDATE = 4214;

	/**
	 * 云存储相关常量
	 */
	//根据时间区获取云存储列表
	public static final int HIK_STAT_NET_CLOUD_FILES_GET = 4600;
	//启用设备云存储
	public static final int HIK_STAT_NET_CLOUD_DEVICE_ENABLE = 4601;
	//根据设备序列号获取推流服务器
	public static final int HIK_STAT_NET_CLOUD_STREAM_SERVER_GET = 4602;
	//获取云设备信息
	public static final int HIK_STAT_NET_CLOUD_CLOUDDEVICE_GET = 4603;
	//查询有云存储记录的日期
	public static final int HIK_STAT_NET_CLOUD_HASDATETIME_SEARCH = 4604;
	//按天搜索云存储记录
	public static final int HIK_STAT_NET_CLOUD_ONEDAY_SEARCH = 4605;
	//获取云文件片断搜索信息
	public static final int HIK_STAT_NET_CLOUD_CLOUDFILES_FIND = 4606;
	//获取所有推流服务器
	public static final int HIK_STAT_NET_CLOUD_STREAMSERVER_GETALL = 4607;


	/**
	 * 消息相关
	 */
	//获取消息大类的未读消息数
	public static final int HIK_STAT_NET_MSG_UNREAD_COUNT = 4400;
	//获取告警消息
	public static final int HIK_STAT_NET_MSG_ALARMS_GET = 4401;
	//设置消息为已读
	public static final int HIK_STAT_NET_MSG_ALARM_READ = 4402;
	//读取推送告警
	public static final int HIK_STAT_NET_MSG_ALARM_READ_PUSH = 4403;
	//设置账号下所有消息为已读
	public static final int HIK_STAT_NET_MSG_ALARM_READ_ALL = 4404;
	//删除告警消息
	public static final int HIK_STAT_NET_MSG_ALARMS_DELETE = 4405;
	//删除指定ID的告警消息
	public static final int HIK_STAT_NET_MSG_ALARM_DELETE = 4406;
	//清空告警消息
	public static final int HIK_STAT_NET_MSG_ALARMS_EMPTY = 4407;
	//获取留言
	public static final int HIK_STAT_NET_MSG_LEAVES_GET = 4408;
	//获取单个留言
	public static final int HIK_STAT_NET_MSG_LEAVE_GET = 4409;
	//设置留言为已读
	public static final int HIK_STAT_NET_MSG_LEAVE_READ = 4410;
	//消息
	public static final int HIK_STAT_NET_MSG = 4411;
	//增加留言
	public static final int HIK_STAT_NET_MSG_LEAVE_SAVE = 4412;
	//删除留言
	public static final int HIK_STAT_NET_MSG_LEAVE_DELETE = 4413;
	//获取公告
	public static final int HIK_STAT_NET_MSG_BULLENTINS_GET = 4414;
	//设置公告为已读
	public static final int HIK_STAT_NET_MSG_BULLENTIN_READ = 4415;
	//按页获取告警消息
	public static final int HIK_STAT_NET_MSG_ALARMS_GETPAGE = 4416;
	//分享文件通知
	public static final int HIK_STAT_NET_MSG_SHAREDFILE_NOTIFY = 4417;
	//根据序列号获取留言信息
	public static final int HIK_STAT_NET_MSG_LEAVES_GETBYSERIAL = 4418;
}
