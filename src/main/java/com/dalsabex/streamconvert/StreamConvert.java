/*
 * Exposes a native stream conversion engine through one lazily created instance whose constructor
 * loads two native libraries, either by system name or from an absolute directory set beforehand.
 * Each conversion call is a native method keyed by a channel number, and converted output comes
 * back through an OutputDataCB registered for each channel.
 */
package com.dalsabex.streamconvert;

import android.text.TextUtils;

/***音视频转换码流类
 *
 */
public class StreamConvert {

	private static StreamConvert mInstance = null;
	/**
	 * Read only by the constructor, so it must be set before the first getInstance. A non-empty
	 * value is joined directly to the file name, so "/data/app/lib/" loads
	 * "/data/app/lib/libSystemTransform.so", and a missing trailing slash breaks the path.
	 */
	private static String mLoadLibraryAbsPath = null;
	public static final int TRANS_SYSTEM_NULL = 0;
    public static final int TRANS_SYSTEM_HIK = 1;
    public static final int TRANS_SYSTEM_MPEG2_PS = 2;
    public static final int TRANS_SYSTEM_MPEG2_TS = 3;
    public static final int TRANS_SYSTEM_RTP = 4;
    public static final int TRANS_SYSTEM_MPEG4 = 5;
    public static final int TRANS_SYSTEM_ASF = 6;
    public static final int TRANS_SYSTEM_AVI = 7;
    public static final int TRANS_SYSTEM_RAW = 16;
    
    public static final int SECRET_NONE = 0;
    public static final int SECRET_AES = 1;
    
    /**
     * These match the dwDataType values the output callback reports: 0 for multimedia data and 1
     * for audio.
     */
    public static final int MULTI_DATA = 0;
	public static final int AUDIO_DATA = 1;
	
	/**
	 * Synchronized so that concurrent first calls create the instance, and load the libraries,
	 * only once.
	 */
	public static synchronized StreamConvert getInstance() {
		if (mInstance == null) {
			mInstance = new StreamConvert();
		}
		return mInstance;
	}
	
	/***静态LibraryLibraryAbsPath设置
	 * @param strLoadLibraryAbsPath     strLoadLibraryAbsPath="" 则使用System方式、否则为加载绝对路径
	 */
	public static void setLoadLibraryAbsPath(String strLoadLibraryAbsPath){
		mLoadLibraryAbsPath = strLoadLibraryAbsPath;
		return;
	}
	
	
	private StreamConvert()
	{
		if (TextUtils.isEmpty(mLoadLibraryAbsPath)) {	
			try {
				System.loadLibrary("SystemTransform");	
				System.loadLibrary("streamconvert");
			} catch (UnsatisfiedLinkError e) {  
				e.printStackTrace();
			} catch (SecurityException e) {  
				e.printStackTrace();
			} 
		}else{	
			try {
				System.load(mLoadLibraryAbsPath + "libSystemTransform.so");	
				System.load(mLoadLibraryAbsPath + "libstreamconvert.so");	
			} catch (UnsatisfiedLinkError e) {  
				e.printStackTrace();
			} catch (SecurityException e) {  
				e.printStackTrace();
			}
		}	
	}	
	
	public native int Create(byte[] pHeadData, int iHeadDataLen, int iSourceSysType);
	public boolean SetAudioDecParam(int iChan, HK_TRACK_AUDIO audioinfo)
	{
		return true;
	}		
	public native int RegisterOutputDataCB(int iChan, StreamConvertCB.OutputDataCB cb, byte[] oInfo);
	public native boolean Start(int iChan, String strInputPath, String strOutputPath);
    public native boolean SetEncryptKey(int iChan, int iEncryptType, byte[] strSecretKey, int iSecretkeyLen);
    public native boolean InputData(int iChan, int iDataType, byte[] pInputData, int iInputDataLen);
    public native boolean ManualSwitch(int iChan, String strFileName);
    public native boolean Stop(int iChan);
    public native int getLastError();
	public native boolean Release(int iChan);
}
