package com.dalsabex.streamclient;

import android.text.TextUtils;

public class StreamClient {

	/**
	 * A client handle equal to 0 means no instance, so check creatStreamClient's result against
	 * this value before use.
	 */
	public static final int STREAM_CLN_INVALID_HANDLE = 0;
	/**
	 * CLIENT_STREAM_SVR_INFO_LEN (36) is a separate buffer size and is not derived from this 127.
	 */
	public static final int CLIENT_STREAM_SVR_ADDR_LEN = 127; //流媒体服务器地址名称长度
	public static final int STREAM_DEV_SERIAL_LEN = 32; //设备序列号长度
	public static final int STREAM_TOKEN_LEN = 128;
	public static final int STREAM_KEY_LEN = 32;
	public static final int STREAM_IPADDR_LEN = 16;         //视频服务器IP长度
	
	public static final int CLIENT_STREAM_SVR_INFO_LEN = 36; //流媒体服务器地址与名称的缓存大小
	public static final int STREAM_HEAD_LEN = 64;
	
	//播放业务类型
	// 空闲
	public static final int CLN_BUSINESS_TYPE_IDLE = 0;
	// 直接切片
	public static final int CLN_BUSINESS_TYPE_DIRECT = 1;
	// 预览
	public static final int CLN_BUSINESS_TYPE_PREVIEW = 2;
	// demo
	public static final int CLN_BUSINESS_TYPE_DEMO = 3;
	// 业务类型个数
	public static final int CLN_BUSINESS_TYPE_COUNT = 4;
	//微信
	public static final int CLN_BUSINESS_TYPE_WEIXIN = 5;
			
	// 开始直播响应，时间复制
	public static final int CLN_TIME_LEN = 4;                 // 时间占用4个字段
		/**
		 * Indices 0 to 3 address the four slots counted by CLN_TIME_LEN.
		 */
		public static final int CLN_TIME_VTM_HOST = 0;
		public static final int CLN_TIME_VTM_PROCESS = 1;
		public static final int CLN_TIME_VTDU_HOST = 2;
		public static final int CLN_TIME_VTDU_PROCESS = 3;
		
		//流转接收类型
		public static final int CLN_STREAM_TYPE_IDLE = 0;
		public static final int CLN_STREAM_TYPE_HEADER = 1;
		public static final int CLN_STREAM_TYPE_DATA = 2;

	private static StreamClient mStreamClient = null;

	private static String mLoadLibraryAbsPath = null;

	/**
	 * This only takes effect before the first getInstance(), since loading happens once in the
	 * constructor. The path is concatenated with each file name without adding a separator, so it
	 * must end with one.
	 */
	public static void setLoadLibraryAbsPath(String path) {
		mLoadLibraryAbsPath = path;
	}

	// 进行库加载操作
	private StreamClient() {
		// Order matters: gnustl_shared, hpr and protobuf-lite load before StreamClientSDK so its
		// dependencies are already present. If any load fails, the error is printed and the
		// remaining loads in that block are skipped. The instance is still created, and native
		// calls later throw UnsatisfiedLinkError.
		if (TextUtils.isEmpty(mLoadLibraryAbsPath)) {
			try {
				System.loadLibrary("gnustl_shared");
				System.loadLibrary("hpr");
				System.loadLibrary("protobuf-lite");
				System.loadLibrary("StreamClientSDK");
			} catch (UnsatisfiedLinkError e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		} else {
			try {
				System.load(mLoadLibraryAbsPath + "libgnustl_shared.so");
				System.load(mLoadLibraryAbsPath + "libhpr.so");
				System.load(mLoadLibraryAbsPath + "libprotobuf-lite.so");
				System.load(mLoadLibraryAbsPath + "libStreamClientSDK.so");
			} catch (UnsatisfiedLinkError e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns one shared instance. After the first call, a changed library path is ignored because
	 * the constructor never runs again.
	 */
	public static StreamClient getInstance() {
		if (mStreamClient == null) {
			mStreamClient = new StreamClient();
		}

		return mStreamClient;
	}
	// 设置打印文件
	public native boolean setLogPrint(boolean isDebug);

	/**
	 * Unlike TTSClient's static version, this is an instance method, so it requires getInstance().
	 */
	public native boolean initCrashReport();

	// 函数名		：creatStreamClient 
	// 函数描述 	：创建流转发客户端实例函数
	// 参数说明 	：fnStreamClientCallback[in]:数据与信令回调
	// 返回		：流转发客户端实例句柄
	public native long creatStreamClient (StreamClientCallback fnStreamClientCallback);
	
	// 函数名		：deleteStreamClient  
	// 函数描述 	：销毁流转发客户端实例函数
	// 参数说明 	：hStreamClnHandle [in]: 流转发客户端实例句柄
	// 返回		：void
	public native void deleteStreamClient (long hStreamClnHandle);
	
	// 函数名		：queryRealStreamSrvInfo  
	// 函数描述 	：根据信令流向选择不同运营商流转信息 
	// 参数说明 	：hStreamClnHandle [in]: 流转发客户端实例句柄
	//				businessType[in]:业务类型
	// 返回		：流转信息
	public native String queryRealStreamSrvInfo (long hStreamClnHandle, int businessType);
	
	// 函数名		：startRealStream  
	// 函数描述 	：开始预览
	// 参数说明 	：hStreamClnHandle [in]: 流转发客户端实例句柄
	//				bIsImmediate[in]:是否立即连接
	//				startReq[in]:阅请求参数
	// 返回		：实例句柄
	public native int startRealStream (long hStreamClnHandle, boolean bIsImmediate, CLN_REALSTREAM_INFO_S startReq);
	
	// 函数名	：startRecordStream  
	// 函数描述 	：开始回放
	// 参数说明 	：hStreamClnHandle [in]: 流转发客户端实例句柄
	//				bIsImmediate[in]:是否立即连接
	//				startReq[in]:阅请求参数
	public native int startRecordStream (long hStreamClnHandle, boolean bIsImmediate, CLNSTARTRECORDREQ_INFO_S startReq);
	
	// 函数名		：stopRealStream  
	// 函数描述 	：停止阅
	// 参数说明 	：hStreamClnHandle [in]: 流转发客户端实例句柄
	//				ulChanHandle[in]:会话ID
	// 返回		：0成功，-1失败
	public native int stopRealStream (long hStreamClnHandle, int ulChanHandle);
	
	// 函数		：queryStreamClnCountTime
	// 描述		：查询统计时间
	// 参数		：hStreamClnHandle [in]: 流转发客户端实例句柄
	//				statType[in]: 类型
	//				times[out]: 返回时间
	// 返回		：0成功，-1失败
	public native int queryStreamClnCountTime (long hStreamClnHandle, int statType, long[] times);

}
