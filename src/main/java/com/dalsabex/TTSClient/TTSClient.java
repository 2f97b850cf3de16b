/*
 * Loads the native talk libraries and exposes their JNI entry points. getInstance lazily builds
 * one instance, and its constructor loads three shared libraries, either by name or as files under
 * a directory given earlier through setLoadLibraryAbsPath. That path only takes effect if it is
 * set before the first getInstance call. Instance methods share an int handle from createTalk, and
 * the constants name audio encode types and command codes.
 */
package com.dalsabex.TTSClient;

import android.text.TextUtils;

public class TTSClient {
	private static TTSClient mTTSClient = null;

	private static String mLoadLibraryAbsPath = null;

	public static void setLoadLibraryAbsPath(String path) {
		mLoadLibraryAbsPath = path;
	}

	// 进行库加载操作
	private TTSClient() {
		// isEmpty treats null and "" alike, so either one falls back to loading by library name.
		if (TextUtils.isEmpty(mLoadLibraryAbsPath)) {
			try {
				System.loadLibrary("gnustl_shared");
				System.loadLibrary("hpr");
				System.loadLibrary("TTSClientSDK");
			} catch (UnsatisfiedLinkError e) {
				// Load failures are only printed, so construction still returns and a later native
				// call fails with UnsatisfiedLinkError.
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		} else {
			try {
				// The path is concatenated directly, so it needs a trailing separator:
				// "/data/libs/" gives "/data/libs/libhpr.so", while "/data/libs" gives
				// "/data/libslibhpr.so".
				System.load(mLoadLibraryAbsPath + "libgnustl_shared.so");
				System.load(mLoadLibraryAbsPath + "libhpr.so");
				System.load(mLoadLibraryAbsPath + "libTTSClientSDK.so");
			} catch (UnsatisfiedLinkError e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
	}

	public static TTSClient getInstance() {
		if (mTTSClient == null) {
			mTTSClient = new TTSClient();
		}

		return mTTSClient;
	}

	public static final int AUDIO_CODE_TYPE_G722_1 				= 0; 		//G722.1 
	public static final int AUDIO_CODE_TYPE_G711_MU 			= 1; 		//G711 
	public static final int AUDIO_CODE_TYPE_G711_A 				= 2; 		//G711A 
	public static final int AUDIO_CODE_TYPE_G723 				= 3; 		//G723 
	public static final int AUDIO_CODE_TYPE_MP1L2 				= 4; 		//MP1L2 
	public static final int AUDIO_CODE_TYPE_MP2L2 				= 5; 		//MP2L2 
	public static final int AUDIO_CODE_TYPE_G726 				= 6; 		//G726 
	public static final int AUDIO_CODE_TYPE_AAC 				= 7; 		//AAC 
	public static final int AUDIO_CODE_TYPE_RAW 				= 99; 		//pcm 
	public static final int TTS_DATA_NOMAL_CMD 					= 0x4100;	//正常发送数据(普通模式)
	public static final int TTS_DATA_PRESS_CMD 					= 0x4200;	//按压开始时,发送新建通道命令到设备
	public static final int TTS_DATA_UNPRESS_CMD 				= 0x4201;	//抬起，发送结束通道命令到设备
	public static final int TTS_START_BASE_CODE 				= 1000; 	//开始码流回调函数msgType基础值 

	public static native boolean initLib();

	public static native boolean finiLib();
	
	public static native boolean setLogPrint(boolean enablePrint);
	
	public static native boolean initCrashReport();
	
	/**
	 * Returns the int talk handle that the start, stop, input and destroy methods take as their
	 * first argument.
	 */
	public native int createTalk(TTSClientCallback ttsClientCallback);

	public native boolean destroyTalk(int talkHandle);

	public native int startTalk(int talkHandle, String ttsInfo);

	public native boolean stopTalk(int talkHandle);

	public native boolean inputAudioData(int talkHandle, byte[] pAudioData, int iLen);

	public native int startTalkEx(int talkHandle, String ttsInfoEx);

	public native boolean inputAudioDataEx(int talkHandle, byte[] pAudioData, int iLen, int nEncodeType);

	
}
