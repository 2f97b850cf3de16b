/*
 * Callback interface that receives data buffers and signal results, each tagged with a user value
 * and a handle.
 */
package com.dalsabex.streamclient;

public interface StreamClientCallback {
	 
	 void onFnPopRecvData(long pUser, int ulHandle, int DataType, byte[] DataBuff, int dataLen); 
	 void onFnGetSignalProccessResult(long pUser, int ulHandle, int signalType);
}
