/*
 * Public-field holder of stream connection parameters: device, server and STUN addresses with
 * their ports, a session, a key, an operation code, an encrypt type and a stream type. Ports
 * default to 0 and strings to null until set.
 */
package com.dalsabex.CASClient;

public class ST_STREAM_INFO {
    
    public String szDevSerial;
    public int iChannel;
    public String szClientSession;
    public String szDevIP;
    public int iDevStreamPort;
    public int iDevCmdPort;
    public String szServerIP;
    public int iServerPort;
    public String szStunIP;
    public int iStunPort;
    public String szKey;
    public String szOperationCode;
    public int enEncryptType; 
    public int iStreamType;
    public String szPermanetkey;
}
