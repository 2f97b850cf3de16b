/*
 * Public-field holder of device identity and version strings plus channel and alarm counts, which
 * stay 0 until filled.
 */
package com.dalsabex.CASClient;

public class ST_DEV_BASIC_INFO {
    
	public String szDevSerial;
    public String szDevName;
    public String szDevType;
    public String szAudioEncodeType;
    public int iChanSum;
    public int iIPChanSum;
    public int iAlarmInSum;
    public int iAlarmOutSum;
    public String szFirmwareVersion;
}
