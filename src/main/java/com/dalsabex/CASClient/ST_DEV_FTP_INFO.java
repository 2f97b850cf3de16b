/*
 * Public-field holder of an FTP host, port, user name and password.
 */
package com.dalsabex.CASClient;

public class ST_DEV_FTP_INFO {
	public String szFtpIP;
	public int iFtpPort;
	public String szUserName;
	public String szPassword;
}
