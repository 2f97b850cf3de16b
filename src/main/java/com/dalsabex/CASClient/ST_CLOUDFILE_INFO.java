/*
 * Public-field data holder of two int codes and five strings, defaulting to 0 or null.
 */
package com.dalsabex.CASClient;

public class ST_CLOUDFILE_INFO {

	public int iFrontType;
	public int iFileType;
	public String szFileID;
	public String szTimestamp;
	public String szAuthorization;
	public String szClientSession;
	public String szFileName;
}
