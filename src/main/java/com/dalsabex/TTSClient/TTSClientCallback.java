/*
 * Callback interface that receives talk data bytes with their length, and int message types.
 */
package com.dalsabex.TTSClient;

public interface TTSClientCallback {

	public void onDataCallBack(byte[] pTalkBackData, int iLength);
	
	public void onMessageCallBack(int msgType);
}
