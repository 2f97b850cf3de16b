/*
 * Public-field holder of search criteria: a serial, year and month, start and stop time strings,
 * and channel, record and search type codes.
 */
package com.dalsabex.CASClient;

public class ST_SEARCH_RECORD_INFO {
	public String szDevSerial;
	public int iYear;
	public int iMonth;
	public String szStartTime;
	public String szStopTime;
	public int iRecordType;
	public String szRes;
	public int iChannelNo;
	public int iSearchType;
	public int iChannelType;
}
