/*
 * Public-field holder pairing an address and port with a day count, a code string and a path.
 */
package com.dalsabex.CASClient;

public class ST_COLLECTLOG_INFO {
	public int iDays;
	public String szCollectAddr;
	public int iCollectPort;
	public String szAuthCode;
	public String szCollectPath;
}
