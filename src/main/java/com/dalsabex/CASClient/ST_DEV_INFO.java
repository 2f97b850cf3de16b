/*
 * Public-field holder of an int encrypt type code with serial, key and operation code strings.
 */
package com.dalsabex.CASClient;

public class ST_DEV_INFO {
    
	public int enEncryptType;
	public String szDevSerial;
    public String szKey;
    public String szOperationCode;
}
