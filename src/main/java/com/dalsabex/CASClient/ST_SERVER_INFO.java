/*
 * Public-field holder of a server IP string and port, with the port 0 until set.
 */
package com.dalsabex.CASClient;

public class ST_SERVER_INFO {
    
    public String szServerIP;
    public int nServerPort;
}
