package com.dalsabex.stunclient;

import android.text.TextUtils;

/**穿透接口类
 *
 */
public class StunClient {

	private static StunClient mStunClient = null;

	/**
	 * Read only by the constructor, so set it before the first getInstance call.
	 */
	private static String mLoadLibraryAbsPath = null;

	/**
	 * @名称: setLoadLibraryAbsPath
	 * @功能: 设置stun库加载的绝对路径,参数为空默认使用system方式加载
	 * @参数:
	 *     1.strLoadLibraryAbsPath, 加载库的绝对路径.当为空时，按照默认system方式加载库
	 *                              否则，按照绝对路径进行库加载,本地由上层编写获取路径算法
	 *                              例如：/data/data/com.example.hikstreamclientdemo/lib/ 
	 * @返回: 无 
	 */
	public static void setLoadLibraryAbsPath(String strLoadLibraryAbsPath) {
		mLoadLibraryAbsPath = strLoadLibraryAbsPath;
		return;
	}

	/**
	 * Libraries load in the listed order, and one failure skips the rest of that try. Errors are
	 * printed, not thrown, so a later native call fails instead.
	 */
	private StunClient() {
		if (TextUtils.isEmpty(mLoadLibraryAbsPath)) {	
			try {
				System.loadLibrary("gnustl_shared");
				System.loadLibrary("hpr");
				System.loadLibrary("StunClientSDK");
			} catch (UnsatisfiedLinkError e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}else{	
			try {
				// The path must end with a separator because each file name is appended directly.
				System.load(mLoadLibraryAbsPath + "libgnustl_shared.so");	
				System.load(mLoadLibraryAbsPath + "libhpr.so");	
				System.load(mLoadLibraryAbsPath + "libStunClientSDK.so");	
			} catch (UnsatisfiedLinkError e) {  
				e.printStackTrace();
			} catch (SecurityException e) {  
				e.printStackTrace();
			}
		}
	}	

	/**
	 * @名称: getInstance
	 * @功能: 获取单例实例对象
	 * @参数: 
	 *        1.无 
	 * @返回: 单例对象
	 */
	public static StunClient getInstance() {
		if (mStunClient == null) {
			// The static natives also need the libraries, and those load only here, so call
			// getInstance before calling them.
			mStunClient = new StunClient();
		}

		return mStunClient;
	}

	/**
	 * @名称: initCrashReport
	 * @功能: 管理工具中,初始化崩溃日志库,使能NDK抓拍日志
	 * @参数: 
	 *        1.无 
	 * @返回: 是否成功
	 */
	public static native boolean initCrashReport();                   //管理工具中初始化日志库

	/**
	 * @名称: setLogPrint
	 * @功能: 设置Log输出到日志文件信息
	 * @参数: 
	 *        1.bEnable:是否输出Log日志，默认是不输出（false）,需要输出设置为（true）
	 * @返回: 是否成功
	 */                       
	public static native boolean setLogPrint(boolean bEnable);

	/**
	 * @名称: stunInit
	 * @功能: 初始化Stun策略，在登录设备前调用
	 * @参数: 
	 *        1.无 
	 * @返回: 是否成功
	 */ 
	public static native boolean stunInit();

	/** 
	 * @名称: stunFinit
	 * @功能: 反初始化Stun库
	 * @参数: 
	 *        1.无
	 * @返回: 是否成功
	 */ 
	public static native boolean stunFinit(); 

	//------------------------设备映射使用-----------------------//

	/**
	 * @名称: stunGetNATType
	 * @功能: 获取设备所在的网络类型
	 * @参数: 
	 *       1.stun_ip: stun服务器IP的地址，当多个同时查询时 用";"分割，例
	 *         如"xx.xx.xx.xx;xx.xx.xx.xx"
	 *       2.local_ip:本地IP的地址
	 *       3.stun_port：映射端口类型，当值为100，是stun服务器端口是3478；
	 *         当值是200时， stun服务器端口是16000.,一般为0
	 *       4.szMatchAddress:进行绑定的绑定地址.(一般为设备client的地址)
	 *       5.wMatchPort:进行绑定的端口(一般为设备client的端口)  
	 * @返回: 网络类型, 失败为GET_MAT_TYPE_FAIL
	 */
	public native int stunGetNATType(String stun_ip, String local_ip, short stun_port, String szMatchAddress, short wMatchPort);

	/**
	 * @名称: stunGetNATIP
	 * @功能: 获取公网IP
	 * @参数: 
	 *        1.无 
	 * @返回: 公网IP
	 */ 
	public native String stunGetNATIP();

	/**
	 * These are the codes returned by stunGetNATType. They are not in order: UNKNOWN_NAT is 8 and
	 * failure is -1.
	 */
	public final static int    UNKNOWN_NAT = 0x08;
	public final static int	   OPEN_INTERNET = 0x05;
	public final static int SYMMETRIC_FIREWALL = 0x06;
	public final static int UDP_BLOCKED = 0x07;
	public final static int   FULL_CONE_NAT = 0x01;
	public final static int RESTRICTED_CONE_NAT  = 0x02;
	public final static int RESTRICTED_PORT_NAT = 0x03;
	public final static int SYMMETRIC_NAT   = 0x04;
	public final static int GET_MAT_TYPE_FAIL = -1;

}
