package com.dalsabex.CASClient;

/**
 * nMs is declared double, not int, so it can carry fractional values.
 */
public class ST_PLAYINFO_V17 {

	public int bPreConn;							///<是否预连接	
	public int nMsgType;					    	///<返回消息类型	
	public int nRes; 								///<预留	
	public int nErr;								///<错误码	
	public double nMs;								///<分配时长 
}
