package com.dalsabex.CASClient;

/**
 * iFileSize is an int, so it cannot hold a size above 2147483647 bytes (2^31 - 1).
 */
public class ST_FINDFILE_V17 {	

	public String szDevSerial;			///<设备序列号	
	public int iFileType; 				///<录像文件类型	
	public String szFileName;			///<录像文件名	
	public String szStartTime;			///<录像文件开始时间	
	public String szStopTime; 			///<录像文件停止时间	
	public String szCheckSum; 			///<录像文件摘要	
	public int iFileSize;  				///<录像文件长度	
	public int nChannelIndex;			///<通道号	
	public int nChannelType;			///<通道类型	
	public int iIsCrypt; 				///<是否加密
}
