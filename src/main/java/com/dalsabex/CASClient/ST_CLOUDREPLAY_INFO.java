/*
 * Public-field data holder of four int type codes and eight strings. The begin, end and offset
 * times are kept as text that nothing here parses or checks, and unset fields default to 0 or
 * null.
 */
package com.dalsabex.CASClient;

public class ST_CLOUDREPLAY_INFO {

	public int iFrontType;
	public int iFileType;
	public int iStreamType;
	public int iPlayType;
	public String szFileID;
	public String szTicketToken;
	public String szAuthorization;
	public String szCamera;
	public String szClientSession;
	public String szBeginTime;
	public String szEndTime;
	public String szOffsetTime;
}
